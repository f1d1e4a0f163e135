/*
 * Keeps a polyline shifted so its bounding box starts at zero, and draws it as joined segments
 * clipped to the paint rectangle. setPoints shifts the points and sizes the widget bounds to their
 * box. scale multiplies the points together with the widget.
 */
package unnamed;

import java.util.Vector;

/**
 * Draws a polyline from points stored relative to the widget origin, using strokeColor as the
 * colour.
 */
public class HighlightPath extends Widget {
    /**
     * Holds the caller's own Vector: setPoints keeps that Vector and changes its Point objects in
     * place. Null means there is nothing to draw.
     */
    public Vector points = null;
    public int strokeColor = -1;

    public void paint(GraphicsContext g, Rect b) {
        // The caller's clip is saved and restored at the end, so the clip set to b does not
        // persist after paint.
        Rect saved = GraphicsUtil.getClip(g);

        GraphicsUtil.setClip(b, g);

        // strokeColor -1 means there is no colour, so nothing is drawn.
        if (strokeColor != -1 && points != null && points.size() > 0) {
            g.setColor(strokeColor);

            Point p1 = null;
            Point p2 = null;

            // n points give n-1 segments, each joining point i to point i+1. A single point draws
            // nothing.
            for (int i = 0; i < points.size() - 1; i++) {
                p1 = (Point)points.elementAt(i);
                p2 = (Point)points.elementAt(i+1);

                g.drawLine(super.bounds.origin.x + p1.x, super.bounds.origin.y + p1.y, super.bounds.origin.x + p2.x, super.bounds.origin.y + p2.y);
            }
        }

        GraphicsUtil.setClip(saved, g);
    }

    /**
     * Example: points (10,20) and (30,50) with b at (5,5) become (0,0) and (20,30), and the bounds
     * become (5,15,21,31), whose size counts both end pixels.
     */
    public void setPoints(Vector points, Rect b) {
        int minX = 0;
        int minY = 0;
        int maxX = 0;
        int maxY = 0;

        Point p = null;

        // With null or fewer than two points, min and max stay 0, so the bounds become
        // (-b.origin.x, -b.origin.y, 1, 1). b must not be null either way.
        if (points != null && points.size() > 1) {
            // An odd count loses its last point, removed from the caller's Vector; 5 points become
            // 4.
            if (points.size() % 2 != 0) {
                points.removeElementAt(points.size() - 1);
            }

            for (int i = 0; i < points.size(); i++) {
                p = (Point)points.elementAt(i);

                if (i == 0) {
                    minX = p.x;
                    maxX = p.x;
                    minY = p.y;
                    maxY = p.y;
                }
                else {
                    if (p.x < minX) {
                        minX = p.x;
                    }

                    if (p.x > maxX) {
                        maxX = p.x;
                    }

                    if (p.y < minY) {
                        minY = p.y;
                    }

                    if (p.y > maxY) {
                        maxY = p.y;
                    }
                }
            }

            this.points = points;

            for (int i = 0; i < this.points.size(); i++) {
                ((Point)this.points.elementAt(i)).x = ((Point)this.points.elementAt(i)).x - minX;
                ((Point)this.points.elementAt(i)).y = ((Point)this.points.elementAt(i)).y - minY;
            }
        } else {
            // Too few points for a line: the old path is dropped.
            this.points = null;
        }

        // Width and height are max minus min plus one, so a path spanning 10 to 30 is 21 wide.
        setBounds(new Rect(minX - b.origin.x, minY - b.origin.y, maxX - (minX - 1), maxY - (minY - 1)));
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Points are scaled by the same factors as the widget, and the int cast truncates toward zero;
     * x 21 with s 0.5 becomes 10.
     */
    public void scale(double s, double n) {
        super.scale(s, n);

        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                int newX = (int)(((Point)points.elementAt(i)).x * s);
                int newY = (int)(((Point)points.elementAt(i)).y * n);

                ((Point)points.elementAt(i)).x = newX;
                ((Point)points.elementAt(i)).y = newY;
            }
        }
    }
}
