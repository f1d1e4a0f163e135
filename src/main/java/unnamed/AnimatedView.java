/*
 * Draws a widget whose look and periodic refresh come from an attached Renderer. The first
 * setSelected(true) starts a fixed-rate task on the inherited timer that keeps telling the
 * renderer its parent has focus. Deselection or loss of focus cancels that task, and both paths
 * change it under one shared lock. paint draws a rounded accent-colored fill when selected,
 * otherwise the renderer's icon or a border-colored fill, then lets the renderer paint on top,
 * restoring the caller's clip afterwards.
 */
package unnamed;

import java.util.TimerTask;

public class AnimatedView extends Widget {
	/**
	 * Milliseconds between refresh runs, passed as the period to scheduleAtFixedRate; static, so
	 * one value serves every instance and is read only when a task starts.
	 */
	public static int refreshPeriod = 200;

	public Renderer frame = null;

	/**
	 * Non-null while a refresh task is scheduled; this class sets and clears it only while holding
	 * lock.
	 */
	public TimerTask refreshTask = null;

	private Object lock = new Object();

	public void setFrame(Renderer value) {
		this.frame = value;
	}

	public void setSelected(boolean value) {
		super.setSelected(value);

		// Without a renderer only the superclass state changes and no refresh task can start.
		if (frame != null)
			synchronized (lock) {
				frame.setSelected(value);
				// A task starts only when none is running, so repeated setSelected(true) keeps the
				// existing one.
				if (value && refreshTask == null) {
					refreshTask = new TimerTask() {
						public void run() {
							// Exceptions are swallowed here because an exception escaping a
							// java.util.Timer task ends the timer's thread and stops every task on
							// it.
							try {
								frame.onFocusChanged(parent, true);
							} catch (Exception e) {
							}
						}
					};
					// Delay 0 runs the first refresh at once, then one every refreshPeriod
					// milliseconds.
					timer.scheduleAtFixedRate(refreshTask, 0, refreshPeriod);
				} else if (!value && refreshTask != null) {
					// The renderer hears about lost focus once, just before the running task is
					// cancelled below.
					frame.onFocusChanged(parent, false);
				}

				if (refreshTask != null && !value) {
					refreshTask.cancel();
					refreshTask = null;
				}
			}
	}

	public void setFocused(boolean value) {
		super.setFocused(value);

		synchronized (lock) {
			// Losing focus stops the refresh but, unlike deselection, does not notify the
			// renderer.
			if (refreshTask != null && !value) {
				refreshTask.cancel();
				refreshTask = null;
			}
		}

	}

	public void paint(GraphicsContext g, Rect clip) {
		if (frame != null) {
			Rect clipStore = GraphicsUtil.getClip(g);

			GraphicsUtil.setClip(clip, g);
			if (selected) {
				g.setColor(frame.getAccentColor());
				// The corner arc is the square root of the preferred height, truncated: a height
				// of 40 gives 6.
				g.fillRoundRect(bounds.origin.x, bounds.origin.y, frame.getPreferredSize().width,
								frame.getPreferredSize().height,
								(int) Math.sqrt(frame.getPreferredSize().height),
								(int) Math.sqrt(frame.getPreferredSize().height));
			} else if (frame.getIcon() != null) {
				// localX and localY locate the clip inside the widget and serve as the source
				// offset in the icon; with bounds x 10 and clip x 25, localX is 15 and the width
				// drawn is capped at icon width minus 15.
				int localX = clip.origin.x - bounds.origin.x;
				int localY = clip.origin.y - bounds.origin.y;
				int width = Math.min(clip.size.width, frame.getIcon().getWidth() - localX);
				int height = Math.min(clip.size.height, frame.getIcon().getHeight() - localY);
				try {
					// anchor 20: top left
					g.drawRegion(frame.getIcon(), localX, localY, width, height, 0, clip.origin.x, clip.origin.y, 20);
				} catch (Exception e) {
				}
			} else {
				g.setColor(frame.getBorderColor());
				g.fillRoundRect(bounds.origin.x, bounds.origin.y, frame.getPreferredSize().width,
								frame.getPreferredSize().height,
								(int) Math.sqrt(frame.getPreferredSize().height),
								(int) Math.sqrt(frame.getPreferredSize().height));
			}
			// The renderer paints over the background in all three branches.
			frame.paintFrame(bounds, g);

			GraphicsUtil.setClip(clipStore, g);
		}
	}

}
