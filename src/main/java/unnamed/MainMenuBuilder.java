/*
 * Builds the option-list panel for the currently selected tab of a MainController and wires each
 * list entry to a handler. buildScreen first looks up the position of each of the controller's
 * five tab fields in its tabs vector. It then picks a layout by comparing the given index with
 * those positions, enables or disables entries from the two mode flags, and may add a scroll
 * track. Each handler factory returns an anonymous ListHandler that reads menuModel and the index
 * fields when an item fires, not when it is built, so a later buildScreen call retargets handlers
 * already handed out. buildScreen must run before selectItem or any handler, since menuModel
 * starts out null.
 */
package unnamed;

public class MainMenuBuilder {
    /**
     * Positions of the controller's tabs within menuModel.tabs, refreshed on every buildScreen
     * call; they stay 0 until the first call.
     */
    private int mainIndex = 0;
    private int viewingIndex = 0;
    private int tvChannelsIndex = 0;
    private int favoritesIndex = 0;
    private int epgIndex = 0;
    /**
     * Index passed to the last buildScreen call; selectItem reopens the tab at this position.
     */
    private int selectedIndex;
    private MainController menuModel = null;
    /**
     * True when the display manager runs in mode 0; in that mode the favorites entry of the main and
     * viewing lists is disabled.
     */
    public boolean isDefaultMode = DisplayManager.MODE == 0;
    /**
     * True when the setup offers no TV stream; every use then disables the third
     * (TV channels) entry when it is true.
     */
    public boolean hasTvCapability = ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelUrl() == null;

    /**
     * Returns a hidden panel, so showing it is left to the caller. The index fields come from
     * Vector.indexOf, which yields -1 for a tab not in the vector, so several missing tabs all
     * share -1. The branches are tested in a fixed order (main, viewing, favorites, epg, TV
     * channels), and when two fields resolve to the same index the earlier branch wins.
     */
    public Panel buildScreen(int selectedIndex, MainController menuModel) {
        this.selectedIndex = selectedIndex;
        this.menuModel = menuModel;
        // The pairing of fields to tabs is not in name order: viewingIndex takes thirdTab,
        // tvChannelsIndex fourthTab, favoritesIndex fifthTab and epgIndex secondTab.
        this.mainIndex = menuModel.tabs.indexOf(menuModel.firstTab);
        this.viewingIndex = menuModel.tabs.indexOf(menuModel.thirdTab);
        this.tvChannelsIndex = menuModel.tabs.indexOf(menuModel.fourthTab);
        this.favoritesIndex = menuModel.tabs.indexOf(menuModel.fifthTab);
        this.epgIndex = menuModel.tabs.indexOf(menuModel.secondTab);
        
        SelectablePanel panel = new SelectablePanel();
        panel.setBounds(UiLayout.listRect);
        panel.setVisible(false);
        panel.setBackgroundColor(0xFFE30000);
        // The list screen is handed this builder; its items exist only after the build or rebuild
        // call in each branch, so listeners must be set after that call.
        ItemListScreen itemList = new ItemListScreen(this);
        
        // The main and viewing branches wire the same handlers except the fifth entry, which here
        // opens the main-screen help; both may disable the second entry in mode 0.
        if (selectedIndex == mainIndex) {
            itemList.buildFullList();
            itemList.firstItem.setListener(mainItemAction());
            itemList.secondItem.setListener(favoritesItemAction());
            itemList.thirdItem.setListener(tvChannelItemAction());
            itemList.fourthItem.setListener(viewingItemAction());
            itemList.fifthItem.setListener(helpMainAction());
            itemList.sixthItem.setListener(aboutAction());
            itemList.topItem.setListener(backAction());
            if (isDefaultMode) {
                itemList.secondItem.setEnabled(false);
            }
            // Set unconditionally, so the third entry ends up enabled exactly when hasTvCapability
            // is false; the viewing branch can only ever disable it.
            itemList.thirdItem.setEnabled(!hasTvCapability);
        } else if (selectedIndex == viewingIndex) {
            itemList.buildFullList();
            itemList.firstItem.setListener(mainItemAction());
            itemList.secondItem.setListener(favoritesItemAction());
            itemList.thirdItem.setListener(tvChannelItemAction());
            itemList.fourthItem.setListener(viewingItemAction());
            itemList.fifthItem.setListener(helpTvChannelsAction());
            itemList.sixthItem.setListener(aboutAction());
            itemList.topItem.setListener(backAction());
            if (isDefaultMode) {
                itemList.secondItem.setEnabled(false);
            }
            if (hasTvCapability) {
                itemList.thirdItem.setEnabled(false);
            }
        } else if (selectedIndex == favoritesIndex) {
            itemList.rebuildForState(menuModel.getState());
            if (itemList.insertedItemA != null) {
                itemList.insertedItemA.setListener(refreshEpgAction());
            }
            if (itemList.secondItem != null) {
                itemList.secondItem.setListener(favoritesItemAction());
            }
            if (itemList.insertedItemB != null) {
                itemList.insertedItemB.setListener(refreshFavoritesAction());
            }
            itemList.firstItem.setListener(mainItemAction());
            itemList.thirdItem.setListener(tvChannelItemAction());
            itemList.fourthItem.setListener(viewingItemAction());
            itemList.fifthItem.setListener(helpEpgAction());
            itemList.sixthItem.setListener(aboutAction());
            itemList.topItem.setListener(backAction());
            if (hasTvCapability) {
                itemList.thirdItem.setEnabled(false);
            }
        } else if (selectedIndex == epgIndex) {
            itemList.buildFullList();
            itemList.firstItem.setListener(mainItemAction());
            itemList.secondItem.setListener(favoritesItemAction());
            itemList.thirdItem.setListener(tvChannelItemAction());
            itemList.fourthItem.setListener(viewingItemAction());
            itemList.fifthItem.setListener(helpViewingAction());
            itemList.sixthItem.setListener(aboutAction());
            itemList.topItem.setListener(backAction());
            itemList.thirdItem.setEnabled(!hasTvCapability);
        } else if (selectedIndex == tvChannelsIndex) {
            itemList.buildShortList();
            itemList.firstItem.setListener(mainItemAction());
            itemList.secondItem.setListener(favoritesItemAction());
            itemList.thirdItem.setListener(tvChannelItemAction());
            itemList.fourthItem.setListener(viewingItemAction());
            itemList.fifthItem.setListener(helpFavoritesAction());
            itemList.sixthItem.setListener(aboutAction());
            itemList.topItem.setListener(backAction());
        } else {
            // Unknown tab: the list is added as is, without a scroll track
            panel.add(itemList);
            return panel;
        }
        
        // The track is a background strip only. Its Rect is built afresh from the four UiLayout
        // values, so the panel gets its own instance rather than the shared layout rectangle, and
        // it is added before the list.
        if (itemList.isScrollable()) {
            Rect scrollRect = new Rect(
                UiLayout.scrollBarRect.origin.x, 
                UiLayout.scrollBarRect.origin.y, 
                UiLayout.scrollBarRect.size.width, 
                UiLayout.scrollBarRect.size.height
            );
            Panel scrollTrack = new Panel();
            scrollTrack.setBounds(scrollRect);
            scrollTrack.setBackgroundColor(0xFFC9C0C2);
            scrollTrack.setVisible(true);
            panel.add(scrollTrack);
            scrollTrack.invalidate();
        }
        
        panel.add(itemList);
        return panel;
    }

    /**
     * Requests the bundled loading screen first, then the remote help dialog, whose address is the
     * configured base URL followed by a fixed getUserDialog query. All five help factories follow
     * this pattern and differ only in the dialog_id.
     */
    private ListHandler helpMainAction() {
        return new ListHandler() {
            public void onItemSelected(Widget source) {
                ServiceRegistry.getInstance().getLoader().fetchAsync("res://loading.xml");
                ServiceRegistry.getInstance().getLoader().fetchAsync(
                    new StringBuffer()
                        .append(ServiceRegistry.getInstance().getConfig().getSettings().getBaseUrl())
                        .append("/getUserDialog?dialog_id=help.main.screen")
                        .toString()
                );
            }
        };
    }
    
    private ListHandler helpViewingAction() {
        return new ListHandler() {
            public void onItemSelected(Widget source) {
                ServiceRegistry.getInstance().getLoader().fetchAsync("res://loading.xml");
                ServiceRegistry.getInstance().getLoader().fetchAsync(
                    new StringBuffer()
                        .append(ServiceRegistry.getInstance().getConfig().getSettings().getBaseUrl())
                        .append("/getUserDialog?dialog_id=help.viewing.screen")
                        .toString()
                );
            }
        };
    }
    
    private ListHandler helpTvChannelsAction() {
        return new ListHandler() {
            public void onItemSelected(Widget source) {
                ServiceRegistry.getInstance().getLoader().fetchAsync("res://loading.xml");
                ServiceRegistry.getInstance().getLoader().fetchAsync(
                    new StringBuffer()
                        .append(ServiceRegistry.getInstance().getConfig().getSettings().getBaseUrl())
                        .append("/getUserDialog?dialog_id=help.tvchannels")
                        .toString()
                );
            }
        };
    }
    
    private ListHandler helpFavoritesAction() {
        return new ListHandler() {
            public void onItemSelected(Widget source) {
                ServiceRegistry.getInstance().getLoader().fetchAsync("res://loading.xml");
                ServiceRegistry.getInstance().getLoader().fetchAsync(
                    new StringBuffer()
                        .append(ServiceRegistry.getInstance().getConfig().getSettings().getBaseUrl())
                        .append("/getUserDialog?dialog_id=help.favorites")
                        .toString()
                );
            }
        };
    }
    
    private ListHandler helpEpgAction() {
        return new ListHandler() {
            public void onItemSelected(Widget source) {
                ServiceRegistry.getInstance().getLoader().fetchAsync("res://loading.xml");
                ServiceRegistry.getInstance().getLoader().fetchAsync(
                    new StringBuffer()
                        .append(ServiceRegistry.getInstance().getConfig().getSettings().getBaseUrl())
                        .append("/getUserDialog?dialog_id=help.epg")
                        .toString()
                );
            }
        };
    }
    
    /**
     * Opens the bundled about screen directly, with no loading screen requested first.
     */
    private ListHandler aboutAction() {
        return new ListHandler() {
            public void onItemSelected(Widget source) {
                ServiceRegistry.getInstance().getLoader().fetchAsync("res://options_about.xml");
            }
        };
    }
    
    /**
     * Delegates leaving to the controller; menuModel is read when the item fires, so it is the
     * model of the latest buildScreen call.
     */
    private ListHandler backAction() {
        return new ListHandler() {
            public void onItemSelected(Widget source) {
                menuModel.tryExit();
            }
        };
    }
    
    /**
     * Switches to the tab at mainIndex and resets both soft keys. This is the only tab whose right
     * key gets text 8 with rightKeyListener; the other tab actions use text 9 with tabListener.
     * The left key is always text 7 with leftKeyListener, and the soft-key bar is focused last.
     */
    private ListHandler mainItemAction() {
        return new ListHandler() {
            public void onItemSelected(Widget source) {
                menuModel.selectTab((Panel)menuModel.tabs.elementAt(mainIndex));
                menuModel.setRightSoftKey(
                    ServiceRegistry.getInstance().getPersistence().getString(8),
                    menuModel.rightKeyListener
                );
                menuModel.setLeftSoftKey(
                    ServiceRegistry.getInstance().getPersistence().getString(7),
                    menuModel.leftKeyListener
                );
                menuModel.softKeyBar.setFocused(true);
            }
        };
    }

    /**
     * Opens the tab at viewingIndex, the controller's thirdTab, with the tab-level soft keys.
     */
    private ListHandler viewingItemAction() {
        return new ListHandler() {
            public void onItemSelected(Widget source) {
                menuModel.selectTab((Panel)menuModel.tabs.elementAt(viewingIndex));
                menuModel.setRightSoftKey(
                    ServiceRegistry.getInstance().getPersistence().getString(9),
                    menuModel.tabListener
                );
                menuModel.setLeftSoftKey(
                    ServiceRegistry.getInstance().getPersistence().getString(7),
                    menuModel.leftKeyListener
                );
                menuModel.softKeyBar.setFocused(true);
            }
        };
    }
    
    /**
     * Same steps as viewingItemAction, for the tab at tvChannelsIndex, the controller's fourthTab.
     */
    private ListHandler tvChannelItemAction() {
        return new ListHandler() {
            public void onItemSelected(Widget source) {
                menuModel.selectTab((Panel)menuModel.tabs.elementAt(tvChannelsIndex));
                menuModel.setRightSoftKey(
                    ServiceRegistry.getInstance().getPersistence().getString(9),
                    menuModel.tabListener
                );
                menuModel.setLeftSoftKey(
                    ServiceRegistry.getInstance().getPersistence().getString(7),
                    menuModel.leftKeyListener
                );
                menuModel.softKeyBar.setFocused(true);
            }
        };
    }
    
    /**
     * Switches to the guide tab, then shows its day view.
     */
    private ListHandler favoritesItemAction() {
        return new ListHandler() {
            public void onItemSelected(Widget source) {
                // favoritesIndex resolves to the controller's fifthTab; all three guide actions
                // select that same tab.
                menuModel.selectTab((Panel)menuModel.tabs.elementAt(favoritesIndex));
                menuModel.getState().showDayView();
                menuModel.setRightSoftKey(
                    ServiceRegistry.getInstance().getPersistence().getString(9),
                    menuModel.tabListener
                );
                menuModel.setLeftSoftKey(
                    ServiceRegistry.getInstance().getPersistence().getString(7),
                    menuModel.leftKeyListener
                );
                menuModel.softKeyBar.setFocused(true);
            }
        };
    }
    
    /**
     * Shows the guide's week view before switching tabs, the reverse order of favoritesItemAction.
     * Unlike the other actions it does not refocus the soft-key bar.
     */
    private ListHandler refreshEpgAction() {
        return new ListHandler() {
            public void onItemSelected(Widget source) {
                menuModel.getState().showWeekView();
                menuModel.selectTab((Panel)menuModel.tabs.elementAt(favoritesIndex));
                menuModel.setRightSoftKey(
                    ServiceRegistry.getInstance().getPersistence().getString(9),
                    menuModel.tabListener
                );
                menuModel.setLeftSoftKey(
                    ServiceRegistry.getInstance().getPersistence().getString(7),
                    menuModel.leftKeyListener
                );
            }
        };
    }

    /**
     * Shows the guide's month view (the channel directory) before reselecting the guide tab.
     */
    private ListHandler refreshFavoritesAction() {
        return new ListHandler() {
            public void onItemSelected(Widget source) {
                menuModel.getState().showMonthView();
                menuModel.selectTab((Panel)menuModel.tabs.elementAt(favoritesIndex));
                menuModel.setRightSoftKey(
                    ServiceRegistry.getInstance().getPersistence().getString(9),
                    menuModel.tabListener
                );
                menuModel.setLeftSoftKey(
                    ServiceRegistry.getInstance().getPersistence().getString(7),
                    menuModel.leftKeyListener
                );
                menuModel.softKeyBar.setFocused(true);
            }
        };
    }

    /**
     * Reopens the tab chosen in the last buildScreen call; calling it before any buildScreen
     * throws NullPointerException on the null menuModel.
     */
    public void selectItem() {
        menuModel.selectTab((Panel)menuModel.tabs.elementAt(selectedIndex));
    }
}
