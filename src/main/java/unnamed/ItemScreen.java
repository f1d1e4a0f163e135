/*
 * Builds a channel detail popup and keeps it in step with playback. The constructor's four
 * listeners share currentItem. Focus loads the playing channel, the previous and next arrows cycle
 * through the active items with wrap-around, and the thumbnail switches playback to the browsed
 * item. buildView must run before updateHeader, updateDetails or showRank, because it creates the
 * widgets they write into. It also registers listeners so channel and rating changes refresh the
 * view. Images load on background threads while text fills on the calling thread.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ItemScreen {
	public ListHandler selectListener = null;
	public ListHandler prevListener = null;
	public ListHandler nextListener = null;
	public ListHandler refreshListener = null;

	public DelayedAction headerImage = null;
	public DelayedAction footerImage = null;
	/**
	 * The widget fields below stay null until buildView creates them, and the update methods
	 * dereference them.
	 */
	public Widget titleIcon = null;
	public Label timeLabel = null;
	public Label rangeLabel = null;
	public Label nameLabel = null;
	public TextSummary infoField = null;
	public DelayedAction thumbnail = null;
	public Widget rankBox = null;
	public Widget lockIcon = null;

	/**
	 * The channel shown in the details; after prev or next it can differ from the playing channel
	 * until the thumbnail's listener switches to it.
	 */
	public Channel currentItem = null;

	public ItemScreen(final MainController mainScreen) {
		selectListener = new ListHandler() {
			public void onItemSelected(Widget widget) {
			}

			public void onFocusChanged(Widget widget, boolean focused) {
				if (focused) {
					try {
						Channel item = ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent().getChannel();
						if (ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent().getChannel() != null && item != null) {
							// Only a non-null playing channel replaces currentItem, and it
							// refreshes both header and details.
							currentItem = item;
							updateDetails(item);
							updateHeader(item);
						}
						// Runs even when no channel is playing, so the right soft key is set on
						// every focus gain.
						mainScreen.setRightSoftKey(ServiceRegistry.getInstance().getPersistence().getString(9), mainScreen.tabListener);
					} catch (Exception e) {
					}
				}
			}
		};

		prevListener = new ListHandler() {
			public void onItemSelected(Widget widget) {
				try {
					Vector list = ServiceRegistry.getInstance().getConfig().getItemStore().getActiveItems();
					int size = list.size();
					// indexOf gives -1 when currentItem is null or absent, giving -2, which wraps
					// to the last item; with 5 items, index 0 steps back to 4. An empty list makes
					// elementAt throw, and the catch leaves currentItem unchanged.
					int index = list.indexOf(currentItem) - 1;
					if (index < 0)
						index = size - 1;
					currentItem = (Channel) list.elementAt(index);
					updateDetails(currentItem);
				} catch (Exception e) {
				}
			}
		};

		nextListener = new ListHandler() {
			public void onItemSelected(Widget widget) {
				try {
					Vector list = ServiceRegistry.getInstance().getConfig().getItemStore().getActiveItems();
					int size = list.size();
					// From the last of 5 items, index 5 exceeds 4 and wraps to 0; an absent
					// currentItem gives -1 + 1, the first item. An empty list throws and is
					// ignored.
					int index = list.indexOf(currentItem) + 1;
					if (index > size - 1)
						index = 0;
					currentItem = (Channel) list.elementAt(index);
					updateDetails(currentItem);
				} catch (Exception e) {
				}
			}
		};

		refreshListener = new ListHandler() {
			public void onItemSelected(Widget widget) {
				try {
					AppServices config = ServiceRegistry.getInstance().getConfig();
					if (config.getItemStore().getActiveItems() != null) {
						ChannelEvent channelEvent = config.getStreamConfig().getChannelEvent();
						Channel item = channelEvent.getChannel();
						// The comparison is by reference, so playback switches only when the
						// browsed object is not the playing one.
						if (currentItem != null && currentItem != item) {
							channelEvent.switchChannel(currentItem, false);
						}
					}
				} catch (Exception e) {
				}
			}
		};
	}

	public Panel buildView() {

		SelectablePanel root = new SelectablePanel() {
			public boolean handleKey(KeyEvent event) {
				if (event.getType() == 2 &&
					currentItem != null) {
					Channel item = currentItem;
					if (item != null)
						if (!item.isLocked())
						// keys '1'..'9' rate the current item from 1 to 9
						switch (event.getValue()) {
							case 49:
								ServiceRegistry.getInstance().getCacheManager().setRating(item.getId(), 1);
								return true;
							case 50:
								ServiceRegistry.getInstance().getCacheManager().setRating(item.getId(), 2);
								return true;
							case 51:
								ServiceRegistry.getInstance().getCacheManager().setRating(item.getId(), 3);
								return true;
							case 52:
								ServiceRegistry.getInstance().getCacheManager().setRating(item.getId(), 4);
								return true;
							case 53:
								ServiceRegistry.getInstance().getCacheManager().setRating(item.getId(), 5);
								return true;
							case 54:
								ServiceRegistry.getInstance().getCacheManager().setRating(item.getId(), 6);
								return true;
							case 55:
								ServiceRegistry.getInstance().getCacheManager().setRating(item.getId(), 7);
								return true;
							case 56:
								ServiceRegistry.getInstance().getCacheManager().setRating(item.getId(), 8);
								return true;
							case 57:
								ServiceRegistry.getInstance().getCacheManager().setRating(item.getId(), 9);
								return true;
						}
				}
				// Other event types, locked items and keys outside '1'..'9' fall through to the
				// panel's default handling.
				return super.handleKey(event);
			}
		};


                // Follows the playing channel into header and details but does not set
                // currentItem, so prev and next still start from the browsed item.
                EventListener channelListener = new EventListener() {
			public void handle(Event targetOptions) {
				try {
					Channel item = ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent().getChannel();
					updateHeader(item);
					updateDetails(item);
				} catch (Exception e) {
				}
			}
		};

		// Re-reads the rank of currentItem after a rating change; with currentItem null,
		// updateDetails only clears the fields.
		EventListener ratingListener = new EventListener() {
			public void handle(Event targetOptions) {
				try {
					updateDetails(currentItem);
				} catch (Exception e) {
				}
			}
		};

		root.setBounds(UiLayout.popupRect);
		// The root reports focus changes to selectListener, which loads the playing channel.
		root.setListener(selectListener);

		// add header
		Panel header = new Panel();
		header.setBackgroundColor(0xff7f7f7f);
		header.setBounds(UiLayout.popupHeaderRect);
		header.setVisible(true);
		root.add(header);

		// add top icon
		titleIcon = new Widget();
		titleIcon.setBounds(UiLayout.popupIconRect);
		titleIcon.setBackgroundColor(0xffc9c0c2);
		titleIcon.setVisible(true);
		header.add(titleIcon);

		// add lock icon
		lockIcon = new Widget();
		lockIcon.setBounds(new Rect(UiLayout.popupIconSmallRect));
		lockIcon.setIcon(UiLayout.imageChannelBuy);
		lockIcon.setVisible(false);
		header.add(lockIcon);

		// add program title
		timeLabel = new Label();
		timeLabel.setBounds(UiLayout.popupTitleRect);
		timeLabel.setColor(0xfff3dce0);
		timeLabel.setFont(UiLayout.fontBoldMedium);
		timeLabel.setText("");
		header.add(timeLabel);

		// add program time range
		rangeLabel = new Label();
		rangeLabel.setBounds(UiLayout.popupSubtitleRect);
		rangeLabel.setColor(0xfff3dce0);
		rangeLabel.setFont(UiLayout.fontBoldMedium);
		rangeLabel.setText("");
		header.add(rangeLabel);

		Widget body = new RemoteKeyItem();
		body.setBounds(UiLayout.popupBodyRect);
		root.add(body);

		Panel footer = new Panel();
		footer.setBounds(UiLayout.popupFooterRect);
		footer.setBackgroundColor(0xffc9c0c2);
		footer.setVisible(true);
		root.add(footer);

		// add channel image
		thumbnail = new DelayedAction();
		thumbnail.setBounds(UiLayout.popupCheckRect);
		thumbnail.setVisible(true);
		thumbnail.setIcon(null);
		thumbnail.setListener(refreshListener);
		thumbnail.setTarget(-5);
		footer.add(thumbnail);

		// add channel name
		nameLabel = new Label();
		nameLabel.setBounds(UiLayout.popupTextRect);
		nameLabel.setColor(0xff63646d);
		nameLabel.setFont(UiLayout.fontBoldMedium);
		nameLabel.setText("");
		footer.add(nameLabel);

		infoField = new TextSummary();
		infoField.setBounds(UiLayout.popupTextAltRect);
		infoField.setNormalColor(0xff7c7e89);
		infoField.setFont(UiLayout.fontPlain);
		infoField.setText("");

		DelayedAction prev = new DelayedAction();
		prev.setBounds(UiLayout.popupBulletRect);
		prev.setVisible(true);
		prev.setIcon(UiLayout.imageArrowUp);
		prev.setPressedImage(UiLayout.imageArrowUp);
		prev.setTarget(-1);
		prev.setListener(prevListener);
		footer.add(prev);

		DelayedAction next = new DelayedAction();
		next.setBounds(UiLayout.popupBulletAltRect);
		next.setVisible(true);
		next.setIcon(UiLayout.imageArrowDown);
		next.setPressedImage(UiLayout.imageArrowDown);
		next.setTarget(-2);
		next.setListener(nextListener);
		footer.add(next);

		// If registration fails the view is still returned, but it no longer updates on channel or
		// rating changes.
		try {
			ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent().addSystemListener(channelListener);
			ServiceRegistry.getInstance().getConfig().getStreamConfig().addListener(channelListener);
			ServiceRegistry.getInstance().getCacheManager().addListener(ratingListener);
		} catch (Exception e) {
		}
		footer.add(infoField);

		rankBox = new Widget();
		rankBox.setVisible(false);
		rankBox.setBounds(UiLayout.popupMarkerRect);
		// Hides the rank box and clears its icon until a channel's rank is known; rankBox must
		// exist before this call.
		showRank(-1);
		footer.add(rankBox);

		return root;
	}

	/**
	 * Clears the program title and time range and shows the loading icon first, so the previous
	 * channel's data never stays on screen. The icon then loads on a new thread while the schedule
	 * is read on the calling thread.
	 */
	public void updateHeader(final Channel selected) {
		timeLabel.setText("");
		rangeLabel.setText("");
		titleIcon.setIcon(UiLayout.imageLoading);

		if (selected != null) {
			try {

				new Thread() {
					public void run() {
						try{
							// The loading image stays when the channel has no icon URL or the load
							// returns null.
							Image image = UiLayout.imageLoading;
							String url = selected.getIconUrl();
							if (url != null) {
								TitledImage images = ResourceManager.getInstance().load(url);
								if (images != null)
									image = images.getImage();
							}
							titleIcon.setIcon(image);
						} catch(Exception e) {
						}
					}
				}.start();
				try {
					// The first schedule entry is treated as the current program, giving for
					// example a title plus "09:05-10:30".
					Vector programs = ServiceRegistry.getInstance().getConfig().getOnDemandService().loadEntries(selected.getId());
					if (programs.size() > 0) {
						ScheduleEntry entry = (ScheduleEntry) programs.elementAt(0);
						if (entry != null) {
							timeLabel.setText(entry.subject);
							rangeLabel.setText(formatTime(entry.start) + "-" + formatTime(entry.end));
						}
					}
				} catch (Exception e) {
				}
				try {
					// The lock icon shows for a locked item only.
					if (selected.isLocked())
						lockIcon.setVisible(true);
					else
						lockIcon.setVisible(false);
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}
		// These run even for a null channel, so the cleared header is repainted.
		timeLabel.invalidate();
		rangeLabel.invalidate();
		titleIcon.invalidate();
	}

	/**
	 * Resets name, thumbnail and rank, then fills the name and rank at once and loads the
	 * thumbnail on a new thread. Locked channels show the lock image in the rank box in place of a
	 * rank.
	 */
	public void updateDetails(final Channel selected) {
		nameLabel.setText("");
		thumbnail.setIcon(UiLayout.imageLoading);
		showRank(-1);

		if (selected != null) {
			try {
				nameLabel.setText((UiLayout.screenRect.size.width == 176)? selected.getName(): selected.getName());
				// The rank goes through showRank, so any value outside 0..9 hides the box.
				showRank(ServiceRegistry.getInstance().getCacheManager().getRank(selected));
				// This runs after showRank, so the lock image replaces any rank icon and forces
				// the box visible.
				if (selected.isLocked()) {
					rankBox.setIcon(UiLayout.imageChannelBuy);
					rankBox.setVisible(true);
				}
				new Thread() {
					public void run() {
						try {
							Image image = UiLayout.imageLoading;
							String url = selected.getIconUrl();
							if (url != null) {
								TitledImage images = ResourceManager.getInstance().load(url);
								if (images != null) {
									image = images.getImage();
									// Resizes when width or height differs from the thumbnail
									// bounds.
									if (image != null &&
										(image.getWidth() != thumbnail.getBounds().size.width ||
										image.getHeight() != thumbnail.getBounds().size.height))
										image = GraphicsUtil.scaleImage(image, thumbnail.getBounds().size.width, thumbnail.getBounds().size.height);
								}
							}
							thumbnail.setIcon(image);
						} catch (Exception e) {
						} finally {
							// In finally, so the thumbnail repaints whether the image loaded or
							// not.
							thumbnail.invalidate();
							rankBox.invalidate();
						}
					}
				}.start();
				infoField.loadRequest(selected);
			} catch (Exception e) {
			}
		}
		// These repaint the cleared or loading state at once; the loader thread invalidates again
		// once its image is set.
		thumbnail.invalidate();
		rankBox.invalidate();
		infoField.invalidate();
		nameLabel.invalidate();
	}

	/**
	 * Converts the date with Utils.toCentralCalendar, then zero-pads the 24-hour hour and the
	 * minute to two digits, so 9:05 becomes "09:05" and 14:30 stays "14:30".
	 */
	public String formatTime(Date date) {
		Calendar cal = Utils.toCentralCalendar(date);
		String time = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
		if (time.length() < 2)
			time = "0" + time;
		String minute = Integer.toString(cal.get(Calendar.MINUTE));
		if (minute.length() < 2)
			minute = "0" + minute;
		return time + ":" + minute;
	}

	/**
	 * Ranks 0 to 9 show the box with the matching favourite image; any other value, such as -1,
	 * hides it and clears its icon.
	 */
	public void showRank(int rank) {
		switch (rank) {
			case 0:
				rankBox.setVisible(true);
				rankBox.setIcon(UiLayout.imageFav0);
				break;
			case 1:
				rankBox.setVisible(true);
				rankBox.setIcon(UiLayout.imageFav1);
				break;
			case 2:
				rankBox.setVisible(true);
				rankBox.setIcon(UiLayout.imageFav2);
				break;
			case 3:
				rankBox.setVisible(true);
				rankBox.setIcon(UiLayout.imageFav3);
				break;
			case 4:
				rankBox.setVisible(true);
				rankBox.setIcon(UiLayout.imageFav4);
				break;
			case 5:
				rankBox.setVisible(true);
				rankBox.setIcon(UiLayout.imageFav5);
				break;
			case 6:
				rankBox.setVisible(true);
				rankBox.setIcon(UiLayout.imageFav6);
				break;
			case 7:
				rankBox.setVisible(true);
				rankBox.setIcon(UiLayout.imageFav7);
				break;
			case 8:
				rankBox.setVisible(true);
				rankBox.setIcon(UiLayout.imageFav8);
				break;
			case 9:
				rankBox.setVisible(true);
				rankBox.setIcon(UiLayout.imageFav9);
				break;
			default:
				rankBox.setVisible(false);
				rankBox.setIcon(null);
		}
	}

}
