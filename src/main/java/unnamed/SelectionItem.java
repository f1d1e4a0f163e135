package unnamed;

public class SelectionItem extends Widget {
    public int strokeColor = -1;
    public boolean reversed = false;

    public SelectionItem() { }
    
    /**
     * Returns the inclusive rectangle spanned by two corner points. For example, (5,2) and (1,4)
     * give origin (1,2) with size 5×3. It also sets `reversed`, which chooses the diagonal in
     * paint.
     */
    public Rect boundsOf(Point p2, Point p1)
    {
        Point upperLeft = new Point();
        Size size = new Size();
        
        //get the upper left x pixel
        if (p1.x <= p2.x)
        {
            upperLeft.x = p1.x;
            size.width = (p2.x - p1.x) + 1;
        }
        else
        {
            upperLeft.x = p2.x;
            size.width = (p1.x - p2.x) + 1;
        }
        
        //get the upper left y pixel
        if (p1.y <= p2.y)
        {
            upperLeft.y = p1.y;
            size.height = (p2.y - p1.y) + 1;
        }
        else
        {
            upperLeft.y = p2.y;
            size.height = (p1.y - p2.y) + 1;
        }
        
        //check if we reversed the points for selection
        if ((upperLeft.x == p1.x && upperLeft.y == p1.y) ||
            (upperLeft.x == p2.x && upperLeft.y == p2.y))
        {
            reversed = true;
        }
        else
        {
            reversed = false;
        }
        
        return new Rect(upperLeft.x, upperLeft.y, size.width, size.height);
    }
    
    public void setStrokeColor(int c)
    {
        strokeColor = c;
    }

    /**
     * Draws one diagonal across the bounds in the stroke color, and nothing while
     * strokeColor is -1. The caller's clip is restored afterwards.
     */
    public void paint(GraphicsContext g, Rect paintRect)
    {
        Rect savedClip = GraphicsUtil.getClip(g);
        GraphicsUtil.setClip(paintRect, g);
        
        if (strokeColor != -1)
        {
            // strokeColor is used directly as the color value.
            g.setColor(strokeColor);
            
            //draw top left to bottom right line
            if (reversed)
            {
                g.drawLine(super.bounds.origin.x, super.bounds.origin.y, 
                    super.bounds.origin.x + super.bounds.size.width - 1, 
                    super.bounds.origin.y + super.bounds.size.height - 1);
            }
            else
            {
                g.drawLine(super.bounds.origin.x,
                    super.bounds.origin.y + super.bounds.size.height - 1,
                    super.bounds.origin.x + super.bounds.size.width - 1, 
                    super.bounds.origin.y);
            }
        }
        
        GraphicsUtil.setClip(savedClip, g);
    }
}
