/*
 * Shows a sequence of image paths one after another in an image item, driven by a java.util.Timer.
 * The constructor prepares a task that walks the path vector, and start schedules it. Each tick
 * shows the next path while the item is focused. At the end the task either restarts, marking the
 * show wrapped, or cancels itself. Images come from jar resources, a per-slideshow cache or the
 * ResourceManager on a background thread, and release returns cached images to the
 * ResourceManager.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Slideshow extends ImageItem {

	public boolean wrapped = false;
	public Vector items = null;
	public Hashtable cache = null;
	public boolean repeat = false;
	public boolean active = false;
	public int interval = 0;
	public Timer slideTimer = null;
	public TimerTask task = null;

	public Slideshow(Vector items, int interval, boolean repeat, Rect bounds, Image placeholder) {
		super(bounds, null);

		this.interval = interval;

		this.items = items;
		this.cache = new Hashtable();

		this.repeat = repeat;

		this.image = placeholder;

		this.slideTimer = new Timer();

		this.task = new TimerTask() {
			public Enumeration iterator = null;

			{
				// The enumeration is taken when the task is built, so items must be assigned
				// first, as it is above.
				iterator = Slideshow.this.items.elements();
			}

			public void run() {
				try {
					if (iterator.hasMoreElements()) {
						String value = (String) iterator.nextElement();

						if (focused) {
							// Loading is allowed only on the first pass; once wrapped, only images
							// already cached are shown.
							show(value, !wrapped);
						}
					} else {
						if (Slideshow.this.repeat) {
							wrapped = true;

							iterator = Slideshow.this.items.elements();

							if (iterator.hasMoreElements() && focused) {
								show((String) iterator.nextElement(), !wrapped);
							}
						} else {
							this.cancel();

							task.cancel();
						}
					}
				} catch (Exception e) {
					;
				}
			}
		};
	}

	public void show(String path, boolean allowLoad) {
		if ((path != null) && path.startsWith("res://")) {
			try {
				this.setImage(javax.microedition.lcdui.Image.createImage("/" + path.substring("res://".length())));
				invalidate();

				return;
			} catch (IOException e) {
				;
			}
		}

		if (path != null) {
			// A cache hit is applied on the calling thread; a miss starts a new thread so loading
			// does not block the caller.
			if ((cache != null) && cache.containsKey(path)) {
				setImageResult((TitledImage) cache.get(path));

				invalidate();
			} else {
				new Thread() {
					public void run() {
						try {
							TitledImage titled = ResourceManager.getInstance().getCached(path);

							if (titled != null) {
								setImageResult(titled);

								invalidate();
							} else {
								if (allowLoad) {
									titled = ResourceManager.getInstance().load(path);
									
									if (titled != null) {
										cache.put(path, titled);

										setImageResult(titled);

										invalidate();
									}
								}
							}
						} catch (Exception e) {
							;
						}
					}
				}.start();
			}
		}
	}

	public void start() {
		// Timer rejects a task that is already scheduled or cancelled, so this works once and not
		// after release.
		slideTimer.schedule(task, 0, interval);
	}

	public void release() {
		task.cancel();

		slideTimer.cancel();
		
		Enumeration iterator = items.elements();

		while (iterator.hasMoreElements()) {
			TitledImage titled = ResourceManager.getInstance().getCached((String) iterator.nextElement());

			if (titled != null) {
				ResourceManager.getInstance().store(titled);
			}
		}

		if (cache != null) {
			cache.clear();
			cache = null;
		}
	}

	public void setFocused(boolean focused) {
		super.setFocused(focused);
	}
}
