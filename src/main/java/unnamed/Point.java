/*
 * Mutable integer point with copy construction, value equality on x and y, component-wise add and
 * subtract that return new points, and a hit test against a Rect.
 */
package unnamed;

public class Point {
   /**
    * ORIGIN's fields stay writable, so assigning ORIGIN.x changes it for every user.
    */
   public static final Point ORIGIN = new Point (0, 0);
   public int x, y;

   public Point () {
   }

   public Point (Point p) {
      x = p.x;
      y = p.y;
   }

   public Point (int x, int y) {
      this.x = x;
      this.y = y;
   }

   public String toString() {
      return x+"x"+y;
   }


   /**
    * Both edges count as inside: for a rect at 0,0 sized 10x10, the point 10,10 returns true.
    */
   public boolean contains (Rect rect) {
      if (x >= rect.origin.x && x <= rect.origin.x + rect.size.width
         && y >= rect.origin.y && y <= rect.origin.y + rect.size.height)
         return true;
      else
         return false;
   }

   public static Point add (Point p1, Point p2) {
      return new Point (p1.x + p2.x, p1.y + p2.y);
   }

   public static Point subtract (Point p1, Point p2) {
      return new Point (p1.x - p2.x, p1.y - p2.y);
   }

   public boolean equals (Object o) {
      if (o instanceof Point &&
            ((Point)o).x == x &&
            ((Point)o).y == y) {
         return true;
      }
      return false;
   }
}
