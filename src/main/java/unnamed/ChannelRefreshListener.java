/*
 * Rebuilds the channel list from the catalog each time a model it listens to fires. The new
 * ChannelListView is swapped into the panel in place of the old one, and focus, key selection,
 * selected id and scroll offset carry over. handle is synchronized, so two rebuilds never
 * interleave.
 */
package unnamed;

import java.util.Vector;

public class ChannelRefreshListener implements EventListener {
    private final ChannelScreen owner;
    private SelectableList list;
    private SelectablePanel panel;

    public ChannelRefreshListener(ChannelScreen owner, SelectableList list, SelectablePanel panel, final MainController mainScreen) {
        this.owner = owner;
        this.list = list;
        this.panel = panel;
    }

    public synchronized void handle(Event source) {
        Vector catalog = ServiceRegistry.getInstance().getConfig().getCatalog().getChannels();

        // With an empty catalog, or with no list to replace, nothing changes and the old list
        // stays.
        if (catalog.size() > 0 && this.list != null) {
            Panel parent = this.list.getParent();

            parent.remove(this.list);

            // Focus, key selection, id and scroll are read before focus is cleared, so they can be
            // restored on the new list.
            boolean listFocused = this.list.isFocused();
            boolean listSelected = this.list.isSelected();
            int id = this.list.getSelectedId();
            int index = this.list.getScrollOffset();

            this.list.setFocused(false);

            ChannelListView list = new ChannelListView(owner, parent, UiLayout.smallPadding, catalog, 4);

            // The new list takes the old list's place in the panel, and this.list is updated so
            // the next refresh removes the new one rather than the stale one.
            this.panel.replaceItem(this.list, list);

            this.list = list;

            this.list.setFocused(listFocused);

            // Selection is restored by id, so the same channel stays highlighted even if its
            // position in the catalog moved.
            this.list.selectById(id, index);
            this.list.setSelected(listSelected);

            this.list.invalidate();
        }
    }
}
