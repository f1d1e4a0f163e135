/*
 * Builds and refreshes a menu panel that lists the sorted items from the configured item store.
 * Clicking a row hands that item to the controller as a Channel and asks it to refresh the day
 * view. The panel is built only on the first getScreen call. Each getScreen call reads the store
 * again into a new entries vector, gives the list a new item source over it, and reloads the list.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class ListScreen
{
    public ListScreen(CalendarController app, Panel screen)
    {
        this.app = app;
        entries = new Vector();
    }

    public void buildScreen()
    {
        screen = new Panel();
        screen.setBounds(new Rect(UiLayout.menuBodyRect));
        Widget titleBar = new Widget();
        titleBar.setVisible(true);
        titleBar.setBounds(new Rect(0, 0, UiLayout.menuTitleRect.size.width, UiLayout.menuTitleRect.size.height));
        titleBar.setBackgroundColor(0xff7f7f7f);
        screen.add(titleBar);
        //Label
        Label sub = new Label();
        screen.add(sub);
        sub.setBackgroundColor(0xffe30000);
        sub.setBounds(new Rect(UiLayout.menuSubRect));
        sub.setColor(0xfff3dce0);
        sub.setAlignment(0);
        sub.setFont(UiLayout.fontPlain);
        sub.setText(ServiceRegistry.getInstance().getPersistence().getString(17));

        ItemStore result = ServiceRegistry.getInstance().getConfig().getItemStore();

        // A store that returns no enumeration leaves entries empty rather than throwing.
        for (Enumeration e = result.getSortedItems(); (e != null) && e.hasMoreElements();)
        {
            Object obj = (Object)e.nextElement();
            entries.addElement(obj);
        }

        list = new ScrollableItemList()
        {
            public void setSelected(boolean selected)
            {
                super.setSelected(selected);
            }

            // Focusing the list reloads its rows before focus is passed on, so the rows reflect
            // the current item source.
            public void setFocused(boolean focused)
            {
                reload();
                super.setFocused(focused);
            }
        };

        list.setBounds(new Rect(UiLayout.menuListRect));
        screen.add((Widget)list);
        list.setItemClass(SelectorItem.class);
        list.setListener(listener);
        list.reload();

        list.setItemProvider(new ItemSource()
        {
            public int count(ScrollableItemList list)
            {
                return entries.size();
            }

            public Object getItem(ScrollableItemList list, int startOffset, int listIndex)
            {
                return entries.elementAt(listIndex);
            }

            public boolean hasHeaderRow()
            {
                return false;
            }
        });
    }

    public Panel getScreen()
    {
        if (screen == null)
            buildScreen();

        ItemStore result = ServiceRegistry.getInstance().getConfig().getItemStore();
        // The source and the click listener both read the entries field when they are called, so
        // replacing it switches them over together. On the first call the store is read twice,
        // once in buildScreen and again here.
        entries = new Vector();

        for (Enumeration e = result.getSortedItems(); e.hasMoreElements();)
        {
            Object obj = (Object)e.nextElement();
            entries.addElement(obj);
        }

        list.setItemProvider(new ItemSource()
        {
            public int count(ScrollableItemList list)
            {
                return entries.size();
            }

            public Object getItem(ScrollableItemList list, int startOffset, int listIndex)
            {
                return entries.elementAt(listIndex);
            }

            public boolean hasHeaderRow()
            {
                return false;
            }
        });

        list.reload();
        return screen;
    }

    private ListHandler listener = new ListHandler()
    {
        public void onItemClicked(ScrollableItemList list, int index)
        {
            // index is the row's position in entries. The cast throws if the store holds anything
            // that is not a Channel.
            app.setData((Channel)entries.elementAt(index));
            app.refreshDayView();
        }

        public void onItemSelected(Widget widget)
        {
        }
    };

    private CalendarController app = null;
    private Vector entries = null;
    private Panel screen = null;
    private ScrollableItemList list = null;
};
