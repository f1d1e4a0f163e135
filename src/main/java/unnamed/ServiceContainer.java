/*
 * Holds one instance of each application service. The item store, catalog and stream config are
 * created in the constructor and settings when the field is initialised; every other service is
 * created on its getter's first call and then reused.
 */
package unnamed;

public class ServiceContainer implements AppServices 
{
    private ItemStore		itemStore		= null;
    private StreamConfig	streamConfig 	= null;
    private TextSlots		textSlots		= null;
    private OnDemandService	onDemandService	= null;
    private Catalog			catalog 		= null;
    private RefreshTask		refreshTask		= null;
    private DataView        dataView		= null;
    private ItemListModel   itemListModel   = null;
    private ClientSettings  settings        = new ClientSettings();
    private Session         session         = null;
	
    public ServiceContainer () 
    {
        // Initialize services we know that we need. Initialize others when they are requested.
        itemStore = new ItemStore();
        // These services are created eagerly, so their getters never return null.
        catalog = new Catalog();
        streamConfig = new StreamConfig();
    }

    public ItemStore getItemStore() 
    {
        return itemStore;
    }

    public StreamConfig getStreamConfig() 
    {
        return streamConfig;
    }
        
    public RefreshTask getRefreshTask() 
    {
		if (this.refreshTask == null) {
			this.refreshTask = new RefreshTask();
		}
        return this.refreshTask;
    }

    public TextSlots getTextSlots() 
    {
		if (this.textSlots == null) {
			this.textSlots = new TextSlots();
		}
        return this.textSlots;
    }

	public OnDemandService getOnDemandService() 
	{
		if (this.onDemandService == null) {
			this.onDemandService = new OnDemandService();
		}
		return this.onDemandService;
	}

	public Catalog getCatalog() {
	    return this.catalog;
	}

    public DataView getDataView() 
    {
		if (this.dataView == null) {
			this.dataView = new DataView();
		}
        return this.dataView;
    }

    public ClientSettings getSettings()
    {
        return this.settings;
    }

    public Session getSession()
    {
		if (this.session == null) {
			this.session = new Session();
		}
        return this.session;
    }

	public ItemListModel getItemListModel() 
	{
	    if (itemListModel == null) {
	        // The list model is built on the item store and catalog made in the constructor, so it
	        // works on the same instances that the other getters return.
	        itemListModel = new ItemListModel(itemStore, catalog);
	    }
		return itemListModel;
	}
}
