package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers shared by the widgets: clip rectangles, SVG colours, text that must fit a
 * width, image scaling, and the GraphicsContext the view draws through.
 */
public class GraphicsUtil {

	/**
	 * A context for the screen; with DisplayManager.MODE 1 it draws through the phone's direct
	 * graphics, which keep the alpha of a colour.
	 */
	public static GraphicsContext create() {
		return DisplayManager.MODE == 1 ? new DirectGraphicsContext() : new GraphicsContext();
	}

	public static GraphicsContext create(Graphics graphics) {
		GraphicsContext context = create();
		context.setGraphics(graphics);
		return context;
	}

	public static Rect getClip(GraphicsContext g) {
		return new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
	}

	/**
	 * Replaces the clip; a null rectangle leaves it as it is.
	 */
	public static void setClip(Rect clip, GraphicsContext g) {
		if (clip != null) {
			g.setClip(clip.origin.x, clip.origin.y, clip.size.width, clip.size.height);
		}
	}

	/**
	 * An SVG colour, "#rgb", "#rrggbb", "rgb(r,g,b)" or a basic colour name, as 0xAARRGGBB with
	 * the given opacity from 0.0 to 1.0. An unknown colour is black.
	 */
	public static int parseColor(String color, double opacity) {
		int rgb = 0;
		String c = color == null ? "" : color.trim().toLowerCase();
		try {
			if (c.startsWith("#") && c.length() == 4) {
				for (int i = 1; i < 4; i++) {
					int v = Integer.parseInt(c.substring(i, i + 1), 16);
					// Each hex digit is doubled by multiplying by 17, e.g. "#f80" gives 0xff, 0x88
					// and 0x00, so 0xff8800.
					rgb = (rgb << 8) | (v * 17);
				}
			} else if (c.startsWith("#")) {
				// Only the low 24 bits are kept, so alpha always comes from opacity.
				rgb = Integer.parseInt(c.substring(1), 16) & 0xffffff;
			} else if (c.startsWith("rgb(") && c.endsWith(")")) {
				String parts = c.substring(4, c.length() - 1);
				int first = parts.indexOf(',');
				int second = parts.indexOf(',', first + 1);
				rgb = (Integer.parseInt(parts.substring(0, first).trim()) << 16)
					| (Integer.parseInt(parts.substring(first + 1, second).trim()) << 8)
					| Integer.parseInt(parts.substring(second + 1).trim());
			} else {
				String[] names = {"white", "red", "green", "blue", "yellow", "gray", "grey"};
				int[] values = {0xffffff, 0xff0000, 0x008000, 0x0000ff, 0xffff00, 0x808080, 0x808080};
				for (int i = 0; i < names.length; i++) {
					if (names[i].equals(c)) {
						rgb = values[i];
					}
				}
			}
		} catch (RuntimeException e) {
			// A bad digit or a missing comma gives black, with the requested opacity.
			rgb = 0;
		}
		// Opacity is clamped to 0..1 and rounded, e.g. 0.5 gives 128.
		int alpha = (int) (Math.max(0.0, Math.min(1.0, opacity)) * 255 + 0.5);
		return (alpha << 24) | rgb;
	}

	/**
	 * The longest start of the text that fits the width; with ellipsis, "..." is added to a text
	 * that had to be cut, within the same width.
	 */
	public static String truncateText(String text, int width, Font font, boolean ellipsis) {
		// A null text is returned as it is; font must not be null.
		if (text == null || font.stringWidth(text) <= width) {
			return text;
		}
		String tail = ellipsis ? "..." : "";
		int end = text.length();
		// If even the ellipsis alone is too wide, end reaches 0 and "..." is returned wider than
		// width.
		while (end > 0 && font.stringWidth(text.substring(0, end) + tail) > width) {
			end--;
		}
		return text.substring(0, end) + tail;
	}

	/**
	 * The image scaled to the size by nearest pixel, keeping its transparency.
	 */
	public static Image scaleImage(Image image, int width, int height) {
		// A null image or a non-positive size returns the input unscaled.
		if (image == null || width <= 0 || height <= 0) {
			return image;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		int[] source = new int[w * h];
		image.getRGB(source, 0, w, 0, 0, w, h);
		int[] target = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Integer scaling picks the nearest lower source pixel, e.g. scaling width 100 to
				// 50 maps target x 10 to source x 20.
				target[y * width + x] = source[(y * h / height) * w + x * w / width];
			}
		}
		return Image.createRGBImage(target, width, height, true);
	}
}
