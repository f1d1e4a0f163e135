/*
 * Paints an ellipse filling its bounds, drawn only inside the given clip, with the previous clip
 * restored afterwards. A color of 0xffffffff means "none": fill or outline set to it is skipped,
 * so the defaults draw nothing.
 */
package unnamed;

public class ArcComponent extends Widget {
	public int fillColor = 0xffffffff;
	public int outlineColor = 0xffffffff;

	public void paint(GraphicsContext g, Rect clip) {
		Rect clipStore = GraphicsUtil.getClip(g);

		GraphicsUtil.setClip(clip, g);
		if (fillColor != 0xffffffff) {
			g.setColor(fillColor);
			g.fillArc(bounds.origin.x, bounds.origin.y, bounds.size.width, bounds.size.height, 0, 360);
		}
		if (outlineColor != 0xffffffff) {
			g.setColor(outlineColor);
			g.drawArc(bounds.origin.x, bounds.origin.y, bounds.size.width, bounds.size.height, 0, 360);
		}

		GraphicsUtil.setClip(clipStore, g);
	}

	public void setOutlineColor(int value) {
		this.outlineColor = value;
	}

	public void setFillColor(int value) {
		this.fillColor = value;
	}

}
