/*
 * Draws a focusable button that can show an outline, a state-dependent image, a second icon, a
 * text label and a border, and reports activation to a ListHandler. Setters that change geometry
 * (layout, alignment, gap, text, font, icon2) call layoutContents, which stores icon2 and text
 * offsets in iconPos and textPos relative to the widget bounds. paint adds those offsets to
 * bounds.origin on every repaint. Colour setters only store values that paint reads on the next
 * repaint. Layout has no effect until bounds is set. onLoad toggles the pressed text colour with
 * alternateTextColor through swapColors.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class ButtonItem extends Widget
{
	public static final int MODE_NONE = 0;

	public static final int MODE_ICON_ABOVE = 1;

	public static final int MODE_ICON_LEFT = 2;

	public static final int MODE_ICON_BELOW = 3;

	public static final int STATE_FOCUSED = 1;

	public static final int STATE_NORMAL = 0;

	public static final int STATE_PRESSED = 2;

	/**
	 * Second icon, placed by layoutContents at iconPos; unlike the inherited icon it is drawn even
	 * when visible is false.
	 */
	public Image icon2 = null;

	/**
	 * Offset of icon2 from bounds.origin, overwritten in place by layoutContents.
	 */
	public Point iconPos = new Point(0, 0);

	public String text = null;

	public Font font = Font.getDefaultFont();

	/**
	 * Offset of the text's top-left corner from bounds.origin, overwritten in place by
	 * layoutContents.
	 */
	public Point textPos = new Point(0, 0);

	public int focusedTextColor = 0;

	public int pressedTextColor = 0;

	public int textColor = 0;

	/**
	 * Exchanged with pressedTextColor by swapColors; starts at -1.
	 */
	public int alternateTextColor = -1;

	/**
	 * For this colour and the three border colours, -1 means that element is not drawn.
	 */
	public int pressedOutlineColor = -1;

	public int focusedBorderColor = -1;

	public int pressedBorderColor = -1;

	public int borderColor = -1;

	public Image pressedImage = null;

	public ListHandler actionListener = null;

	/**
	 * Arrangement used by layoutContents: 1 puts icon2 above the text, 3 below it, and 2 or any
	 * other value to its left.
	 */
	public int layout = 0;

	/**
	 * 0 centres, 2 places against the right edge less gap, and any other value starts gap pixels
	 * from the left.
	 */
	public int alignment = 0;

	/**
	 * Pixels between icon2 and text, and the margin used by non-centred alignments.
	 */
	public int gap = 3;

	/**
	 * Starts visible and unselected, so paint uses the inherited icon and backgroundColor until
	 * selected is set.
	 */
	public ButtonItem()
	{
		setVisible(true);
		super.selected = false;
	}

	public void setListener(ListHandler listener)
	{
		this.actionListener = listener;
	}

	public void setLayout(int mode)
	{
		this.layout = mode;
		layoutContents();
	}

	public void setAlignment(int mode)
	{
		this.alignment = mode;
		layoutContents();
	}

	public void setGap(int gap)
	{
		this.gap = gap;
		layoutContents();
	}

	public void setText(String text)
	{
		this.text = text;
		layoutContents();
	}

	public void setFont(Font font)
	{
		this.font = font;
		layoutContents();
	}

	public void setFocusedTextColor(int color)
	{
		this.focusedTextColor = color;
	}

	public void setPressedTextColor(int color)
	{
		this.pressedTextColor = color;
	}

	public void setTextColor(int color)
	{
		this.textColor = color;
	}

	public void setIcon2(Image icon)
	{
		this.icon2 = icon;
		layoutContents();
	}

	public void setPressedOutlineColor(int color)
	{
		this.pressedOutlineColor = color;
	}

	public void setFocusedBorderColor(int color)
	{
		this.focusedBorderColor = color;
	}

	public void setPressedBorderColor(int color)
	{
		this.pressedBorderColor = color;
	}

	public void setBorderColor(int color)
	{
		this.borderColor = color;
	}

	public void setPressedImage(Image icon)
	{
		this.pressedImage = icon;
	}

	/**
	 * Recomputes positions, which is needed after the bounds change because the setters lay out
	 * only when bounds is non-null.
	 */
	public void update()
	{
		layoutContents();
	}

	public void paint(GraphicsContext gc, Rect area)
	{
		if (super.displayed)
		{
			// The clip is narrowed to area for all drawing and restored at the end, so nothing is
			// drawn outside the repaint region.
			Rect savedClip = GraphicsUtil.getClip(gc);

			GraphicsUtil.setClip(area, gc);

			if (super.visible)
			{
				// Selected picks pressedImage and pressedOutlineColor; otherwise the inherited
				// icon and backgroundColor are used.
				Image icon = super.selected ? this.pressedImage : this.icon;
				int outlineColor = super.selected ? this.pressedOutlineColor : this.backgroundColor;

				if (outlineColor != -1)
				{
					gc.setColor(outlineColor);
					gc.fillRoundRect(area.origin.x, area.origin.y, area.size.width,
							area.size.height, 6, 6);
				}

				if (icon != null)
				{
					// x and y are the area's offset inside bounds, used as the source offset into
					// the image, and the destination centres the image on the bounds size measured
					// from area.origin. Example: bounds 40x20 at 0,0, icon 24x12, full repaint:
					// source 0,0, destination 8,4, size 24x12.
					int x = area.origin.x - super.bounds.origin.x;
					int y = area.origin.y - super.bounds.origin.y;
					int offsetX = area.origin.x + (super.bounds.size.width - icon.getWidth()) / 2;
					int offsetY = area.origin.y + (super.bounds.size.height - icon.getHeight()) / 2;
					int w = Math.min(area.size.width, icon.getWidth()) - x;
					int h = Math.min(area.size.height, icon.getHeight()) - y;

					// A negative destination is clamped to 0, and the source start moves by the
					// same amount.
					if (offsetX < 0)
					{
						x -= offsetX;
						offsetX = 0;
					}

					if (offsetY < 0)
					{
						y -= offsetY;
						offsetY = 0;
					}

					// Nothing is drawn when the computed size is empty, and exceptions from
					// drawRegion are ignored so the rest of the button still paints.
					if ((w > 0) && (h > 0))
						try
						{
							// Anchor 20 is TOP | LEFT, as in the other drawing calls here.
							gc.drawRegion(icon, x, y, w, h, 0, offsetX, offsetY, 20);
						}
						catch (Exception e)
						{
						}
				}

				// Enabled buttons use the pressed border when selected and the focused border
				// otherwise, and disabled buttons use borderColor. The text colour below follows
				// the same rule.
				int borderColor = super.enabled ? super.selected ? this.pressedBorderColor
						: this.focusedBorderColor : this.borderColor;

				if (borderColor != -1)
				{
					gc.setColor(borderColor);
					gc.drawRect(area.origin.x, area.origin.y, area.size.width,
							area.size.height);
				}
			}

			// icon2 and the text are drawn outside the visible check, so they appear even when
			// visible is false.
			if (this.icon2 != null)
			{
				int x = super.bounds.origin.x + this.iconPos.x;
				int y = super.bounds.origin.y + this.iconPos.y;
				int w = Math.min(area.size.width, this.icon2.getWidth());
				int h = Math.min(area.size.height, this.icon2.getHeight());

				gc.drawRegion(this.icon2, 0, 0, w, h, 0, x, y, 20);
			}

			if (this.text != null)
			{
				int color = super.enabled ? super.selected ? this.pressedTextColor
						: this.focusedTextColor : this.textColor;
				int x = super.bounds.origin.x + this.textPos.x;
				int y = super.bounds.origin.y + this.textPos.y;

				// Disabled buttons draw their text in UiLayout.fontItalic instead of font.
				gc.setFont(super.enabled ? this.font : UiLayout.fontItalic);
				gc.setColor(color);
				gc.drawString(this.text, x, y, 20);
			}

			GraphicsUtil.setClip(savedClip, gc);
		}
	}

	public boolean handleKey(KeyEvent event)
	{
		// Acts only on an event of type 1 with value -5 while focused, enabled and selected, and
		// it consumes the key even when no listener is set.
		if ((event.getType() == 1) && (event.getValue() == -5)
				&& (super.focused) && (super.enabled) && (super.selected))
		{
			if (this.actionListener != null)
				this.actionListener.onItemSelected(this);

			return true;
		}

		return false;
	}

	/**
	 * Calling it twice restores the original pair of colours.
	 */
	private void swapColors()
	{
		int temp = this.pressedTextColor;
		this.pressedTextColor = this.alternateTextColor;
		this.alternateTextColor = temp;
	}

	/**
	 * Computes iconPos and textPos from the bounds size, icon2 size and font metrics, and leaves
	 * the position of an absent element unchanged.
	 */
	private void layoutContents()
	{
		if (super.bounds != null)
		{
			if ((this.icon2 != null) && (this.text != null))
			{
				int settingsHeight = this.font.getHeight();
				int textWidth = this.font.stringWidth(this.text);

				switch (this.layout)
				{
					// Icon first, then the text after it: the pair is centred, right-aligned or
					// left-aligned by alignment 0, 2 or other.
					case 2:
					{
						// Example with alignment 0, width 100, icon 16, text 40 and gap 3:
						// iconPos.x = (100 - 56) / 2 = 22 and textPos.x = 22 + 16 + 3 = 41, so the
						// pair ends at 81 because gap is not part of the centred width.
						int index = this.icon2.getWidth() + textWidth;

						switch (this.alignment)
						{
							case 0:
								this.iconPos.x = ((super.bounds.size.width - index) / 2);
								break;
							case 2:
								// Right alignment leaves gap pixels at the right edge, but the gap
								// between icon and text is not counted, so the text runs past it
								// by gap.
								this.iconPos.x = ((super.bounds.size.width - index) - this.gap);
								break;
							default:
								this.iconPos.x = this.gap;
						}

						this.textPos.y = ((super.bounds.size.height - settingsHeight) / 2);
						this.textPos.x = (this.iconPos.x + this.icon2.getWidth() + this.gap);
						this.iconPos.y = ((super.bounds.size.height - this.icon2.getHeight()) / 2);

						break;
					}
					// Text on top, icon2 below it: the stack of icon height plus font height is
					// centred vertically, then gap is added between the two, so the gap is not in
					// the centred height.
					case 3:
					{
						int index = this.icon2.getHeight() + this.font.getHeight();

						switch (this.alignment)
						{
							case 0:
								this.iconPos.x = ((super.bounds.size.width - this.icon2.getWidth()) / 2);
								this.textPos.x = ((super.bounds.size.width - textWidth) / 2);
								break;
							case 2:
								this.iconPos.x = ((super.bounds.size.width - this.icon2.getWidth()) - this.gap);
								this.textPos.x = ((super.bounds.size.width - textWidth) - this.gap);
								break;
							default:
								this.iconPos.x = this.gap;
								this.textPos.x = this.gap;
						}

						this.textPos.y = ((super.bounds.size.height - index) / 2);
						this.iconPos.y = (this.textPos.y + settingsHeight + this.gap);

						break;
					}
					// icon2 on top and text below, with the same centring as case 3 but the order
					// reversed.
					case 1:
					{
						int index = this.icon2.getHeight() + settingsHeight;

						switch (this.alignment)
						{
							case 0:
								this.iconPos.x = ((super.bounds.size.width - this.icon2.getWidth()) / 2);
								this.textPos.x = ((super.bounds.size.width - textWidth) / 2);
								break;
							case 2:
								this.iconPos.x = ((super.bounds.size.width - this.icon2.getWidth()) - this.gap);
								this.textPos.x = ((super.bounds.size.width - textWidth) - this.gap);
								break;
							default:
								this.iconPos.x = this.gap;
								this.textPos.x = this.gap;
						}

						this.iconPos.y = ((super.bounds.size.height - index) / 2);
						this.textPos.y = (this.iconPos.y + this.icon2.getHeight() + this.gap);

						break;
					}
					// Same arithmetic as case 2, so layout 0 and unknown values also place the
					// icon left of the text.
					default:
					{
						int index = this.icon2.getWidth() + textWidth;

						switch (this.alignment)
						{
							case 0:
								this.iconPos.x = ((super.bounds.size.width - index) / 2);
								break;
							case 2:
								this.iconPos.x = ((super.bounds.size.width - index) - this.gap);
								break;
							default:
								this.iconPos.x = this.gap;
						}

						this.iconPos.y = ((super.bounds.size.height - this.icon2.getHeight()) / 2);
						this.textPos.x = (this.iconPos.x + this.icon2.getWidth() + this.gap);
						this.textPos.y = ((super.bounds.size.height - settingsHeight) / 2);
					}
				}
			}
			else if (this.icon2 != null)
			{
				// Icon only: the horizontal position comes from alignment alone and the icon is
				// centred vertically.
				switch (this.alignment)
				{
					case 0:
						this.iconPos.x = ((super.bounds.size.width - this.icon2.getWidth()) / 2);
						break;
					case 2:
						this.iconPos.x = (super.bounds.size.width - this.icon2.getWidth() - this.gap);
						break;
					default:
						this.iconPos.x = this.gap;
				}

				this.iconPos.y = ((super.bounds.size.height - this.icon2.getHeight()) / 2);
			}
			else if (this.text != null)
			{
				// Text only: the horizontal position uses the string width and the vertical
				// centring uses the font height.
				switch (this.alignment)
				{
					case 0:
						this.textPos.x = ((super.bounds.size.width - this.font.stringWidth(this.text)) / 2);
						break;
					case 2:
						this.textPos.x = (super.bounds.size.width - this.font.stringWidth(this.text) - this.gap);
						break;
					default:
						this.textPos.x = this.gap;
				}

				this.textPos.y = ((super.bounds.size.height - this.font.getHeight()) / 2);
			}
		}
	}

	/**
	 * When the button is focused at load time, this swaps the pressed and alternate text colours
	 * at once and schedules one task 100 ms later that swaps them back if the button is still
	 * focused. Example: pressedTextColor 5 and alternateTextColor -1 become -1 and 5, then 5 and
	 * -1 again.
	 */
	public void onLoad()
	{
		TimerTask tick = new TimerTask()
		{
			public void run()
			{
				try
				{
					// Exceptions are ignored so that the shared timer thread is not ended by this
					// task.
					if (focused)
					{
						swapColors();
						invalidate();
					}
				}
				catch (Exception e)
				{
				}
			}
		};
		if (super.focused)
		{
			swapColors();
			invalidate();
		}

		Widget.timer.schedule(tick, 100L);
	}
}
