/*
 * Mutable rectangle made of an origin and a size, with the geometry the UI needs: growing to cover
 * another rect, overlap tests, vertical containment and intersection. A rect whose width or height
 * is zero or less counts as empty, and then intersects and containsY return false.
 */
package unnamed;

public class Rect {
    public Point origin;

    public Size size;

    public static final Rect EMPTY;

    public Rect() {
        this.origin = new Point();
        this.size = new Size();
    }

    public Rect(Rect rect) {
        this.origin = new Point(rect.origin);
        this.size = new Size(rect.size);
    }

    public Rect(int x, int y, int w, int h) {
        this.origin = new Point(x, y);
        this.size = new Size(w, h);
    }

    /**
     * Stores the given object itself, so later changes to it show in this rect; setOrigin does the
     * same.
     */
    public void setSize(Size size) {
        this.size = size;
    }

    public void setOrigin(Point origin) {
        this.origin = origin;
    }

    public String toString() {
        return this.origin.toString() + "x" + this.size.toString();
    }

    public void expandToInclude(Rect another) {
        // The right and bottom edges are taken before the origin moves, because the new size is
        // measured from the new origin. Example: (0,0,10,10) covering (5,5,10,10) keeps origin 0,0
        // and grows to 15 by 15.
        int w1 = this.origin.x + this.size.width;
        int h1 = this.origin.y + this.size.height;

        this.origin.x = this.origin.x < another.origin.x ? this.origin.x : another.origin.x;
        this.origin.y = this.origin.y < another.origin.y ? this.origin.y : another.origin.y;

        int w2 = another.origin.x + another.size.width;
        this.size.width = w2 > w1 ? w2 - this.origin.x : w1 - this.origin.x;

        int h2 = another.origin.y + another.size.height;
        this.size.height = h2 > h1 ? h2 - this.origin.y : h1 - this.origin.y;
    }

    /**
     * Grows this rect in place to cover the given one, as expandToInclude(Rect) does.
     */
    public void expandToInclude(int x, int y, int w, int h) {
        Rect rect = new Rect(x, y, w, h);
        this.expandToInclude(rect);
    }

    public boolean intersects(Rect another) {
        if(this.isEmpty() || another.isEmpty())
            return false;

        // Comparisons are strict, so rects that only share an edge, such as x 0–10 and x 10–20,
        // don't intersect.
        if(this.origin.x + this.size.width > another.origin.x && this.origin.x < another.origin.x + another.size.width && this.origin.y + this.size.height > another.origin.y && this.origin.y < another.origin.y + another.size.height) {
            return true;
        } else {
            return false;
        }
    }

    public boolean containsY(Rect another) {
        if(this.isEmpty() || another.isEmpty())
            return false;

        // Only y is compared, so a rect beside another still counts if it fits vertically; the
        // 2-pixel allowance lets this rect's bottom overhang by up to 2.
        if(another.origin.y <= this.origin.y && (this.origin.y + this.size.height - 2) <= another.origin.y + another.size.height)
            return true;

        return false;
    }

    public Rect intersection(Rect another) {
        if(another.intersects(this)) {
            int x = this.origin.x < another.origin.x ? another.origin.x : this.origin.x;
            int y = this.origin.y < another.origin.y ? another.origin.y : this.origin.y;
            int right = this.origin.x + this.size.width > another.origin.x + another.size.width ? another.origin.x + another.size.width : this.origin.x + this.size.width;
            int bottom = this.origin.y + this.size.height > another.origin.y + another.size.height ? another.origin.y + another.size.height : this.origin.y + this.size.height;
            return new Rect(x, y, right - x, bottom - y);
        }

        // Every miss returns the same shared EMPTY instance, so callers must not change its public
        // fields.
        return EMPTY;
    }

    public boolean isEmpty() {
        if(this.size.width <= 0 || this.size.height <= 0)
            return true;
        else
            return false;
    }

    /**
     * Two rects are equal when all four numbers match.
     */
    public boolean equals(Object obj) {
        if(obj instanceof Rect) {
            if (((Rect) obj).origin.x == this.origin.x && ((Rect) obj).origin.y == this.origin.y && ((Rect) obj).size.width == this.size.width && ((Rect) obj).size.height == this.size.height)
                return true;
        }
        return false;
    }

    static {
        EMPTY = new Rect(0, 0, 0, 0);
    }
}
