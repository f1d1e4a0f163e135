/*
 * Shows one day of a channel's schedule as a scrollable list, under a header with two labels, an
 * icon, a date and a clock that updates every minute. buildScreen, reached through getScreen, must
 * run before loadSchedule, updateNavigation or updateHeader, because those use its widgets.
 * loadSchedule fetches the day's entries from the on-demand service and rebuilds the list. The
 * arrow buttons move the controller's selected date and reload. Clicking an entry fills a detail
 * overlay, adds it to the parent panel and disables the list; showEntryScreen removes the overlay
 * again. The entries Vector is shared by the list's item provider, the click handler and
 * selectCurrentEntry.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Calendar view that shows the selected day's schedule entries and a weather header. It is
 * registered as a listener on the programme guide in buildScreen, so handle() rebuilds the entry
 * list whenever the guide notifies.
 */
public class CalendarScreen implements EventListener {
   /**
    * Source of the selected date and of the channel data used by loadSchedule and the header.
    */
   private CalendarController model;
   private Panel parentScreen;
   /**
    * Root panel built lazily; it stays null until buildScreen runs, which getScreen checks.
    */
   private Panel screen;

   private LabelWidget temperatureItem;
   private Widget iconItem;
   private LabelWidget conditionItem;
   private LabelWidget dateItem;
   /**
    * Last schedule opened by loadSchedule; handle() rereads its entries and does nothing while
    * this is still null.
    */
   private Schedule schedule;
   
   /**
    * Shared click handler for the entry list; it indexes into entries, so list positions and
    * entries must stay aligned.
    */
   private ListHandler entryHandler;
   
   private ButtonItem prevDayButton;
   private ButtonItem nextDayButton;

   /**
    * Entries of the selected day, replaced on each load; the item provider reads this field at
    * call time, so a reload is enough to show a new Vector.
    */
   private Vector entries;
   private ScrollableItemList entryList;
   private LabelWidget timeItem;
   /**
    * Detail overlay that is added to parentScreen, not to screen, on click and removed in
    * showEntryScreen.
    */
   private Panel entryScreen;
   private LabelWidget timeRangeItem;
   private TextElement subjectText;
   private TextElement noteText;
   private ScrollablePanel entryPanel;

   public CalendarScreen(CalendarController model, Panel parentScreen) {
      screen = null;
      temperatureItem = null;
      iconItem = null;
      conditionItem = null;
      dateItem = null;
      schedule = null;
      entryHandler = new ListHandler() {
         private final CalendarScreen thisOuter;
         
         {
            thisOuter = CalendarScreen.this;
         }
         
         public void onItemSelected(Widget widget) {
         }
         
         public void onItemClicked(ScrollableItemList list, int index) {
            // The clicked index maps straight into entries because the item provider serves
            // entries by the same index.
            ScheduleEntry entry = (ScheduleEntry) thisOuter.entries.elementAt(index);
            thisOuter.showEntry(entry);
            // Disabling the list while the overlay is shown keeps its key handling inactive;
            // showEntryScreen re-enables it.
            list.setEnabled(false);
            thisOuter.parentScreen.add(thisOuter.entryScreen);
            thisOuter.parentScreen.invalidate();
         }
      };
      prevDayButton = null;
      nextDayButton = null;
      entries = null;
      entryList = null;
      timeItem = null;
      entryScreen = null;
      noteText = null;
      this.model = model;
      this.parentScreen = parentScreen;
      // Starts as an empty Vector rather than null, so selectCurrentEntry has an object to lock
      // and a size to read before any schedule is loaded.
      this.entries = new Vector();
   }

   /**
    * Builds all header widgets, the day-navigation arrows and the detail overlay. It starts a
    * clock timer and registers this screen as a guide listener. Each call schedules another timer
    * task, which is why getScreen only builds once.
    */
   public Panel buildScreen() {
      screen = new Panel();
      screen.setBounds(new Rect(UiLayout.epgFullRect));
      Widget widget = new Widget();
      widget.setVisible(true);
      widget.setBounds(new Rect(0, 0, UiLayout.popupHeaderRect.size.width, UiLayout.popupHeaderRect.size.height));
      widget.setBackgroundColor(0xff7f7f7f);
      screen.add(widget);
      temperatureItem = new LabelWidget();
      screen.add(temperatureItem);
      temperatureItem.setBounds(new Rect(UiLayout.menuTitleRectAlt));
      temperatureItem.setNormalColor(0xfff3dce0);
      temperatureItem.setAlignment(0);
      temperatureItem.setFont(UiLayout.fontEpgBody);
      iconItem = new Widget();
      iconItem.setVisible(true);
      iconItem.setBounds(new Rect(UiLayout.epgIconRect));
      iconItem.setIcon(UiLayout.imageLoading);
      screen.add(iconItem);
      conditionItem = new LabelWidget();
      screen.add(conditionItem);
      conditionItem.setBounds(new Rect(UiLayout.menuSubRectAlt));
      conditionItem.setNormalColor(0xfff3dce0);
      conditionItem.setAlignment(0);
      conditionItem.setFont(UiLayout.fontEpgBody);
      dateItem = new LabelWidget();
      screen.add(dateItem);
      dateItem.setBounds(new Rect(UiLayout.searchRect));
      dateItem.setNormalColor(0xff63646d);
      dateItem.setAlignment(1);
      dateItem.setFont(UiLayout.fontBoldMedium);
      timeItem = new LabelWidget();
      screen.add(timeItem);
      timeItem.setBounds(new Rect(UiLayout.searchButtonRect));
      timeItem.setNormalColor(0xfff3dce0);
      timeItem.setAlignment(0);
      timeItem.setFont(UiLayout.fontBoldMedium);
      timeItem.setText(currentTime());
      TimerTask timerTask = new TimerTask() {
         private final CalendarScreen thisOuter;
         
         {
            thisOuter = CalendarScreen.this;
         }
         
         public void run() {
            // Exceptions are swallowed because one thrown from run would end the timer's thread
            // and stop every task scheduled on Widget.timer.
            try {
               thisOuter.timeItem.setText(thisOuter.currentTime());
               thisOuter.timeItem.invalidate();
            }
            catch (Exception e) {}
         }
      };
      // The first run is immediate, then every 60000 ms, so the clock is at most a minute behind.
      Widget.timer.scheduleAtFixedRate(timerTask, 0L, 60000L);
      Calendar calendar = Utils.toCentralCalendar(model.getSelectedDate());
      // Calendar fields 7, 2 and 5 are day of week, month and day of month; the label reads day
      // name, a dash, month name and the day number.
      dateItem.setText(new StringBuffer().append(Utils.getDayName(calendar.get(7))).append(" - ").append(Utils.getMonthName(calendar.get(2))).append(" ").append(calendar.get(5)).toString());
      prevDayButton = new ButtonItem() {
         private final CalendarScreen thisOuter;
         
         {
            thisOuter = CalendarScreen.this;
         }
         
         public boolean handleKey(KeyEvent event) {
            // Reacts only to type-1 events with value -3, and only while enabled, which
            // updateNavigation controls; other keys return false so they can be handled elsewhere.
            if (event.getType() == 1 && event.getValue() == -3 && isEnabled()) {
               thisOuter.previousDay();
               return true;
            }
            return false;
         }
      };
      prevDayButton.setIcon(UiLayout.imageArrowLeft);
      screen.add(prevDayButton);
      prevDayButton.setBounds(new Rect(UiLayout.epgArrowLeftRect));
      // Starts disabled; updateNavigation later enables it only when the selected day is after
      // today.
      prevDayButton.setEnabled(false);
      prevDayButton.setSelected(false);
      nextDayButton = new ButtonItem() {
         private final CalendarScreen thisOuter;
         
         {
            thisOuter = CalendarScreen.this;
         }
         
         public boolean handleKey(KeyEvent event) {
            if (event.getType() == 1 && event.getValue() == -4 && isEnabled()) {
               thisOuter.nextDay();
               return true;
            }
            return false;
         }
      };
      nextDayButton.setIcon(UiLayout.imageArrowRight);
      screen.add(nextDayButton);
      nextDayButton.setBounds(new Rect(UiLayout.epgArrowRightRect));
      entryScreen = new Panel() {
         private final CalendarScreen thisOuter;
         
         {
            thisOuter = CalendarScreen.this;
         }
         
         public boolean handleKey(KeyEvent event) {
            // Any type-1 key except -1 and -2 closes the overlay; those two go to the panel's
            // default handling.
            if (event.getType() == 1 && event.getValue() != -2 && event.getValue() != -1) {
               thisOuter.showEntryScreen();
               return true;
            }
            return super.handleKey(event);
         }
      };
      entryScreen.setBounds(new Rect(UiLayout.searchBodyRect));
      entryScreen.setIcon(UiLayout.imageEpgPopup);
      entryScreen.setBackgroundColor(0xff63646d);
      entryScreen.setVisible(true);
      entryPanel = new ScrollablePanel();
      entryPanel.setBackgroundColor(0xffebe0e2);
      entryPanel.setVisible(true);
      entryPanel.setBounds(new Rect(UiLayout.searchPanelRect));
      entryScreen.add(entryPanel);
      // This registration is what makes handle() run on service notifications; each buildScreen
      // call adds another one.
      ServiceRegistry.getInstance().getConfig().getOnDemandService().addListener(this);
      return screen;
   }

   /**
    * Rebuilds the overlay for one entry: a 15-pixel time row at the top, the subject below it and
    * the note below the subject, each as wide as the panel minus 10. The old widgets are removed
    * first so repeated clicks do not stack them.
    */
   private void showEntry(ScheduleEntry entry) {
      entryPanel.remove(noteText);
      entryPanel.remove(timeRangeItem);
      entryPanel.remove(subjectText);
      entryPanel.clearContent();
      int width = UiLayout.searchPanelRect.size.width - 10;
      timeRangeItem = new LabelWidget();
      java.util.Calendar calendar = Utils.toCentralCalendar(entry.start);
      java.util.Calendar endCalendar = Utils.toCentralCalendar(entry.end);
      // Fields 11 and 12 are hour of day and minute, so an entry from 9:05 to 10:30 gives
      // "09:05-10:30".
      timeRangeItem.setText(new StringBuffer().append(twoDigits(calendar.get(11))).append(":").append(twoDigits(calendar.get(12))).append("-").append(twoDigits(endCalendar.get(11))).append(":").append(twoDigits(endCalendar.get(12))).toString());
      timeRangeItem.setBounds(new Rect(0, 0, width, 15));
      timeRangeItem.setPadding(0);
      subjectText = new TextElement("");
      subjectText.setFont(UiLayout.fontBoldMedium);
      String subject = entry.subject;
      // The subject height is measured before the bounds are set so the note can start directly
      // under it.
      int subjectHeight = subjectText.measureHeight(subject, width);
      subjectText.setBounds(new Rect(0, 15, width, subjectHeight));
      subjectText.setVerticalCenter(false);
      subjectText.setPadding(0);
      subjectText.setText(subject);
      String note = entry.note;
      // A null or empty note is replaced by persistence string 59.
      if (note == null || "".equals(note))
         note = ServiceRegistry.getInstance().getPersistence().getString(59);
      noteText = new TextElement("");
      noteText.setFont(UiLayout.fontEpgTitle);
      int noteHeight = noteText.measureHeight(note, width);
      noteText.setBounds(new Rect(0, 15 + subjectText.getBounds().size.height, width, noteHeight));
      noteText.setText(note);
      noteText.setTextColor(0xff63646d);
      noteText.setVerticalCenter(false);
      noteText.setPadding(0);
      entryPanel.add(timeRangeItem);
      entryPanel.add(subjectText);
      entryPanel.add(noteText);
   }

   /**
    * Formats server time as zero-padded HH:MM; at 7:04 both fields are below 10, giving "07:04".
    */
   private String currentTime() {
      java.util.Calendar calendar = Utils.getServerCalendar();
      String hours;
      if (calendar.get(11) < 10)
         hours = new StringBuffer().append("0").append(calendar.get(11)).toString();
      else
         hours = String.valueOf(new StringBuffer().append("").append(calendar.get(11)));
      String minutes;
      if (calendar.get(12) < 10)
         minutes = String.valueOf(new StringBuffer().append("0").append(calendar.get(12)));
      else
         minutes = String.valueOf(new StringBuffer().append("").append(calendar.get(12)));
      String time = String.valueOf(new StringBuffer().append(hours).append(":").append(minutes));
      return time;
   }

   /**
    * Moves the selection back one day, reloads entries for the controller's channel data and
    * refreshes the date label in the same format buildScreen uses.
    */
   private void previousDay() {
      model.previousDay();
      if (entryList != null)
         entryList.reload();
      loadSchedule(model.getData(), model.getSelectedDate());
      screen.invalidate();
      Calendar calendar = Utils.toCentralCalendar(model.getSelectedDate());
      dateItem.setText(new StringBuffer().append(Utils.getDayName(calendar.get(7))).append(" - ").append(Utils.getMonthName(calendar.get(2))).append(" ").append(calendar.get(5)).toString());
   }

   /**
    * Same steps as previousDay, moving forward one day.
    */
   private void nextDay() {
      model.nextDay();
      if (entryList != null)
         entryList.reload();
      screen.invalidate();
      loadSchedule(model.getData(), model.getSelectedDate());
      Calendar calendar = Utils.toCentralCalendar(model.getSelectedDate());
      dateItem.setText(new StringBuffer().append(Utils.getDayName(calendar.get(7))).append(" - ").append(Utils.getMonthName(calendar.get(2))).append(" ").append(calendar.get(5)).toString());
   }

   /**
    * Closes the detail overlay and re-enables the list; entryList must already exist.
    */
   public void showEntryScreen() {
      parentScreen.remove(entryScreen);
      entryList.setEnabled(true);
      parentScreen.invalidate();
   }

   /**
    * Pads values below 10 with one leading zero: 7 becomes "07", 12 stays "12".
    */
   private String twoDigits(int i) {
      if (i < 10) {
         return new StringBuffer().append("0").append(Integer.toString(i)).toString();
      }
      return Integer.toString(i);
   }

   /**
    * Creates the list only once; every call then refreshes the date label, reloads the items from
    * entries and scrolls to the current entry.
    */
   private void buildEntryList() {
      if (entryList == null) {
         entryList = new ScrollableItemList() {
            private final CalendarScreen thisOuter;
            
            {
               thisOuter = CalendarScreen.this;
            }
            
            // Gaining focus also recomputes the arrows and closes any open overlay, including on
            // the initial setFocused(true) below.
            public void setFocused(boolean focused) {
               if (focused) {
                  thisOuter.updateNavigation();
                  thisOuter.showEntryScreen();
               }
               super.setFocused(focused);
            }
         };
         entryList.setBounds(new Rect(UiLayout.epgListRect));
         entryList.setFocused(true);
         entryList.setItemClass(EpgRenderer.class);
         entryList.setListener(entryHandler);
         entryList.reload();
         // The provider reads entries when asked, so replacing the Vector and calling reload shows
         // the new day.
         entryList.setItemProvider(new ItemSource() {
            private final CalendarScreen thisOuter;
            
            {
               thisOuter = CalendarScreen.this;
            }
            
            public Object getItem(ScrollableItemList list, int position, int index) {
               ScheduleEntry entry = (ScheduleEntry) thisOuter.entries.elementAt(index);
               return entry;
            }
            
            public int count(ScrollableItemList list) {
               if (thisOuter.entries == null) {
                  return 0;
               }
               return thisOuter.entries.size();
            }
            
            public boolean hasHeaderRow() {
               return false;
            }
         });
         entryList.setSelected(true);
         screen.add(entryList);
      }
      Calendar calendar = Utils.toCentralCalendar(model.getSelectedDate());
      dateItem.setText(new StringBuffer().append(Utils.getDayName(calendar.get(7))).append(" - ").append(Utils.getMonthName(calendar.get(2))).append(" ").append(calendar.get(5)).toString());
      entryList.reload();
      parentScreen.invalidate();
      selectCurrentEntry();
   }
   
   /**
    * Builds only on the first call, so this path registers the timer task and the listener once.
    */
   public Panel getScreen() {
      if (screen == null) {
         buildScreen();
      }
      
      return screen;
   }
   
   public void loadSchedule(Channel channel, Date date) {
      // The schedule is requested for the start of the given day, so any time within that day
      // selects the same schedule.
      schedule = ServiceRegistry.getInstance().getConfig().getOnDemandService().openSchedule(channel.getId(), new Date(Utils.startOfDay(date)));
      entries = schedule.getEntries();
      // When the service returns no entries, the existing list is left as it was; updateNavigation
      // still runs.
      if (entries != null) {
         buildEntryList();
      }
      updateNavigation();
   }
   
   /**
    * Needs buildScreen to have run first, since it uses both arrow buttons.
    */
   private void updateNavigation() {
      // Both checks compare day starts. If the selected day is today, today < today is false and
      // the back arrow is hidden. With today at T and the selected day at T + 518400000, the
      // forward check T + 518400000 > T + 518400000 is false, so the forward arrow is hidden.
      long today = Utils.startOfDay(Utils.getServerTime());
      boolean canGoBack = today < Utils.startOfDay((model.getSelectedDate()));
      prevDayButton.setEnabled(canGoBack);
      prevDayButton.setDisplayed(canGoBack);
      // forward navigation is limited to six days ahead
      boolean canGoForward = (today + 518400000L) > Utils.startOfDay((model.getSelectedDate()));
      nextDayButton.setEnabled(canGoForward);
      nextDayButton.setDisplayed(canGoForward);
   }
   
   /**
    * Does nothing until the list has been built.
    */
   public void focusEntries() {
      if (entryList != null) {
         entryList.setEnabled(true);
         entryList.setFocused(true);
      }
   }
   
   /**
    * Scrolls to the first entry whose start is strictly before now and whose end is strictly after
    * it, otherwise to the top; an empty list is left unchanged. It locks the entries Vector, so
    * entries must not be null, and entryList must already be built.
    */
   public void selectCurrentEntry() {
      synchronized(entries) {
         Date now = Utils.getServerTime();
         if (entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {
               ScheduleEntry entry = (ScheduleEntry) entries.elementAt(i);
               if (entry.start.getTime() < now.getTime() && entry.end.getTime() > now.getTime()) {
                  entryList.scrollTo(i);
                  return;
               }
            }
            entryList.scrollTo(0);
         }
         return;
      }
   }
   
   /**
    * Copies the controller data's name and description into the two header labels. The icon is
    * fetched through ResourceManager only for a non-empty URL; if loading yields null, the
    * previous icon stays, at first the loading image. Nothing changes while the data is null.
    */
   public void updateHeader() {
      if (model.getData() != null) {
         temperatureItem.setText(model.getData().getName());
         temperatureItem.invalidate();
         conditionItem.setText(model.getData().getDescription());
         conditionItem.invalidate();
         if (!"".equals(model.getData().getIconUrl())) {
            TitledImage image = ResourceManager.getInstance().load(model.getData().getIconUrl());
            if (image != null) {
               iconItem.setIcon(image.getImage());
            }
         }
         iconItem.invalidate();
         
      }
   }

   /**
    * Notification callback that rereads entries from the last opened schedule and rebuilds the
    * list; before any loadSchedule there is no schedule, so nothing happens.
    */
   public void handle(Event event) {
      if(schedule != null) {
         entries = schedule.getEntries();
         buildEntryList();
      }
   }
}
