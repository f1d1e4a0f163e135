/*
 * Label that scrolls its text horizontally while it is focused and enabled. setFocused starts a
 * repeating timer task that advances offset and repaints, and paint draws the text shifted left by
 * offset inside the clip. Losing focus cancels the task. Unfocused or disabled labels paint
 * through LabelWidget.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Font;

public class Label extends LabelWidget
{
	public static long scrollPeriod = 200L;

	public static int scrollStep = 5;

	/**
	 * Pixels the text is shifted left; negative values place it to the right of the bounds origin.
	 */
	public int offset = 0;

	public int startX = 0;

	public TimerTask scrollTask = null;

	/**
	 * Switches the label's font to the bold or plain face of the same size.
	 */
	public void setBold(boolean bold)
	{
		Font current = font == null ? Font.getDefaultFont() : font;
		setFont(Font.getFont(current.getFace(), bold ? Font.STYLE_BOLD : Font.STYLE_PLAIN, current.getSize()));
	}

	public boolean hasText()
	{
		return text != null && text.length() > 0;
	}

	public Label()
	{
		super.dirty = false;
		setPadding(0);
	}

	public void setFocused(boolean focus)
	{
		if (focus != focused)
		{
			if (focus && enabled)
			{
				scrollTask = new TimerTask()
				{
					public void run()
					{
						try
						{
							// Example: width 100, text width 60, startX 0, step 5: offset grows 5,
							// 10, up to 60, then 65 exceeds 60 and offset becomes -100, so the
							// text re-enters at the right edge.
							offset += scrollStep;

							/* Once the text has scrolled out, restart it from the right edge. */
							if (offset > startX + font.stringWidth(text))
								offset = -bounds.size.width;

							if (focused)
								invalidate();
						}
						catch (Exception e)
						{
						}
					}
				};

				Widget.timer.scheduleAtFixedRate(scrollTask, 0L, scrollPeriod);
			}
			else if (scrollTask != null)
			{
				scrollTask.cancel();
				scrollTask = null;
			}

			// focused is updated only after the task is scheduled, and run repaints only once
			// focused is true.
			super.setFocused(focus);
		}
	}

	public void paint(GraphicsContext gc, Rect area)
	{
		if ((focused) && (enabled))
		{
			if (visible)
			{
				if (backgroundColor != -1)
				{
					gc.setColor(backgroundColor);
					gc.fillRect(bounds.origin.x, bounds.origin.y, bounds.size.width,
							bounds.size.height);
				}

				if (icon != null)
				{
					int x = area.origin.x - bounds.origin.x;
					int y = area.origin.y - bounds.origin.y;
					int w = Math.min(area.size.width, icon.getWidth());
					int h = Math.min(area.size.height, icon.getHeight());

					gc.drawRegion(icon, x, y, w, h, 0, area.origin.x, area.origin.y, 20);
				}
			}

			// Centres the text vertically in bounds; the background and icon above are drawn
			// before the clip is narrowed to area.
			int textTop = (bounds.size.height - font.getHeight()) / 2;

			Rect savedClip = GraphicsUtil.getClip(gc);

			GraphicsUtil.setClip(area, gc);

			gc.setColor(normalColor);
			gc.setFont(font);
			gc.drawString(text, -offset + bounds.origin.x, bounds.origin.y + textTop, 20);

			GraphicsUtil.setClip(savedClip, gc);
		}
		else
		{
			super.paint(gc, area);
		}
	}
}
