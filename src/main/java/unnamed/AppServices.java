/*
 * Single access point to the shared services; the code here reaches it through
 * ServiceRegistry.getInstance().getConfig() and reads each model from it.
 */
package unnamed;

public interface AppServices {
    Catalog getCatalog();
    ItemStore getItemStore();
    ItemListModel getItemListModel();
    StreamConfig getStreamConfig();
    RefreshTask getRefreshTask();
    TextSlots getTextSlots();
    OnDemandService getOnDemandService();
    DataView getDataView();
    ClientSettings getSettings();
    Session getSession();
}
