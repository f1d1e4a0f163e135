/*
 * Label that marquees its text while selected if the text is at least as wide as its bounds.
 * setSelected starts a fixed-rate TimerTask that advances scrollOffset and repaints, and cancels
 * it on deselection. paint draws the text shifted left by scrollOffset inside the clip. The timer
 * thread and the UI share scrollTask and scrollOffset under the instance lock. setText measures
 * against bounds, so bounds must be set first.
 */
package unnamed;

import java.util.TimerTask;
import javax.microedition.lcdui.Graphics;

public class ScrollingTextItem extends LabelWidget {
    public static long scrollInterval = 200L;
    public static int scrollStep = 5;
    public int scrollOffset = 0;
    public int scrollGap = 0;
    public TimerTask scrollTask = null;
    private boolean overflowing = false;

    public ScrollingTextItem() {
        dirty = false;
        setPadding(0);
    }

    public void setText(String text) {
        overflowing = font.stringWidth(text) >= bounds.size.width;
        super.setText(text);
    }

    public void setSelected(boolean selected) {
        if (selected != this.selected) {
            // Scrolling starts only when the item is enabled, its text overflows and
            // DisplayManager.scrollEnabled is set; otherwise any running task is stopped and the
            // offset reset.
            if (selected && enabled && overflowing && DisplayManager.scrollEnabled) {
                scrollTask = new TimerTask() {
                    public void run() {
                        // A tick that runs on after the task was cancelled leaves the reset offset.
                        synchronized (ScrollingTextItem.this) {
                            if (scrollTask != this) {
                                return;
                            }
                            try {
                                // Moves 5 pixels every 200 ms; past the text width plus scrollGap
                                // the offset jumps to minus the bounds width, so the text
                                // re-enters from the right. With 100-pixel bounds, 150-pixel text
                                // and gap 0, it wraps at 155 to -100.
                                scrollOffset += ScrollingTextItem.scrollStep;
                                if (scrollOffset > scrollGap + font.stringWidth(text)) {
                                    scrollOffset = -bounds.size.width;
                                }
                                if (focused) {
                                    invalidate();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                };
                timer.scheduleAtFixedRate(scrollTask, 0L, scrollInterval);
            } else if (scrollTask != null) {
                synchronized (this) {
                    scrollTask.cancel();
                    scrollTask = null;
                    scrollOffset = 0;
                }
                invalidate();
            }
            super.setSelected(selected);
        }
    }

    public void paint(GraphicsContext gc, Rect clip) {
        if (!focused || !enabled) {
            super.paint(gc, clip);
            return;
        }

        if (visible) {
            if (backgroundColor != -1) {
                // The background colour fills the bounds, with -1 meaning no background.
                gc.setColor(backgroundColor);
                gc.fillRect(bounds.origin.x, bounds.origin.y, bounds.size.width, bounds.size.height);
            }
            if (icon != null) {
                int offsetX = clip.origin.x - bounds.origin.x;
                int offsetY = clip.origin.y - bounds.origin.y;
                int width = Math.min(clip.size.width, icon.getWidth());
                int height = Math.min(clip.size.height, icon.getHeight());
                // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                gc.drawRegion(icon, offsetX, offsetY, width, height, 0, clip.origin.x, clip.origin.y, 20);
            }
        }

        // Centres text vertically: height 30 with a 14-pixel font gives 8.
        int textY = (bounds.size.height - font.getHeight()) / 2;
        Rect oldClip = GraphicsUtil.getClip(gc);
        GraphicsUtil.setClip(clip, gc);
        gc.setColor(selected ? selectedColor : normalColor);
        gc.setFont(font);
        
        int textWidth = bounds.size.width - padding * 2;
        
        // When idle, the text is cut to the padded width; while scrolling, the full string is
        // drawn and only the clip cuts it.
        if (scrollTask == null) {
            String displayText = GraphicsUtil.truncateText(text, textWidth, font, true);
            gc.drawString(displayText, -scrollOffset + bounds.origin.x, bounds.origin.y + textY, 20);
        } else {
            gc.drawString(text, -scrollOffset + bounds.origin.x, bounds.origin.y + textY, 20);
        }
        
        GraphicsUtil.setClip(oldClip, gc);
    }
}
