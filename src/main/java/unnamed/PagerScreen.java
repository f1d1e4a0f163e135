/*
 * Builds a paged dialog whose page 0 lists the catalog's bundles and whose page n lists the
 * contents of bundle n - 1. An inner PageAdapter supplies rows and titles to a scrollable list and
 * reloads them when the catalog changes. Its ImageLoader thread fetches channel icons in the
 * background and asks the view to repaint. Arrow actions cycle through the pages, clicking a
 * bundle opens its page, and clicking inside a page opens a purchase URL. When a page has nothing
 * to show, a footer label takes the list's place in the root panel.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class PagerScreen {

	public int pageIndex = 0;
	public LabelWidget titleLabel = null;
	public Label hintLabel = null;
	public Panel rootPanel = null;
	public ScrollableItemList pageView = null;
	public LabelWidget footerLabel = null;
	public PageAdapter adapter = null;
	/**
	 * Cleared while updatePage swaps the list and the footer, so their setFocused overrides do not
	 * call resetPage in the middle of the swap.
	 */
	public boolean updating = true;
	
	private ListHandler pageListener = new ListHandler() {
	
		public void onItemSelected( Widget widget ) {
		}
		
		public void onItemClicked( ScrollableItemList list, int line ) {
			// On the bundle list, row k opens page k + 1; on any other page the row goes to
			// showDetails.
			if ( PagerScreen.this.adapter.getSelectedIndex() == 0 ) {
				PagerScreen.this.showPage( line + 1 );
			}
			else {
				PagerScreen.this.adapter.showDetails( line );
			}
		}
	};
	
	public PagerScreen( MainController context ) {
		this.adapter = new PageAdapter( context );
	}
	
	public Panel buildScreen() {
		this.rootPanel = new Panel();
		this.hintLabel = new Label();
		final Panel titlePanel1 = new Panel();
		this.rootPanel.setBounds(UiLayout.dialogRect);
		
		this.hintLabel.setBackgroundColor(0xff7f7f7f);
		this.hintLabel.setBounds(UiLayout.dialogTitleRect);
		this.hintLabel.setVisible( true );
		this.hintLabel.setFont( UiLayout.fontBoldMedium );
		this.hintLabel.setNormalColor( 0xfff3dce0 );
		this.hintLabel.setAlignment( 0 );
		this.hintLabel.setText( ServiceRegistry.getInstance().getPersistence().getString( 56 ) );
		this.hintLabel.setEnabled(false);
		this.rootPanel.add( this.hintLabel );
		
		titlePanel1.setBounds(UiLayout.dialogSubRect);
		this.rootPanel.add( titlePanel1 );
		
		titlePanel1.setBackgroundColor(0xffc9c0c2);
		titlePanel1.setVisible(true);
		
		this.titleLabel = new LabelWidget();
		titlePanel1.add( this.titleLabel );
		
		this.titleLabel.setBounds(UiLayout.dialogMessageRect);
		this.titleLabel.setAlignment(1);
		this.titleLabel.setFont( UiLayout.fontBoldMedium );
		this.titleLabel.setNormalColor(0xff63646d);
		this.titleLabel.setText( this.adapter.getTitle() );
		
		this.pageView = new ScrollableItemList() {
		
			// Gaining focus returns the screen to the bundle list, unless a page swap is in
			// progress.
			public void setFocused( boolean focused ) {
				super.setFocused( focused );
				if ( focused && PagerScreen.this.updating ) {
					PagerScreen.this.resetPage();
				}
			}
		};
		this.pageView.setBounds( new Rect( UiLayout.dialogBodyRect ) );
		this.pageView.setItemProvider( this.adapter );
		this.pageView.setListener( this.pageListener );
		this.adapter.attachView( this.pageView );
		this.rootPanel.add( this.pageView );
		
		this.footerLabel = new LabelWidget() {
		
			public void setFocused( boolean focused ) {
				super.setFocused( focused );
				if ( focused && PagerScreen.this.updating ) {
					PagerScreen.this.resetPage();
				}
			}
		};
		this.footerLabel.setBounds( new Rect( UiLayout.dialogBodyRect ) );
		this.footerLabel.setAlignment( 1 );
		this.footerLabel.setNormalColor( 0xff63646d );
		this.footerLabel.setFont( UiLayout.fontBoldMedium );
		this.footerLabel.setText( ServiceRegistry.getInstance().getPersistence().getString( 57 ) );
		
		DelayedAction delayedAction1 = new DelayedAction();

		delayedAction1.setListener( new ListHandler() {
			public void onItemSelected( Widget source ) {
				PagerScreen.this.previousPage();
			}
		} );

		delayedAction1.setTarget(-3);
		delayedAction1.setIcon(UiLayout.imageArrowLeft);
		delayedAction1.setPressedImage( UiLayout.imageArrowLeft );
		this.rootPanel.add( delayedAction1 );
		delayedAction1.setBounds( UiLayout.dialogLeftArrowRect );
		
		DelayedAction delayedAction2 = new DelayedAction();
		delayedAction2.setListener( new ListHandler() {
			public void onItemSelected( Widget source ) {
				PagerScreen.this.nextPage();
			}
		} );
		delayedAction2.setTarget( -4 );
		delayedAction2.setIcon( UiLayout.imageArrowRight );
		delayedAction2.setPressedImage( UiLayout.imageArrowRight );
		this.rootPanel.add( delayedAction2 );
       
		delayedAction2.setBounds( UiLayout.dialogRightArrowRect );
		return this.rootPanel;
	}
	
	private void nextPage() {
		int count = this.adapter.getPageCount();
		int index = pageIndex + 1;
		// Wraps to the bundle list: with 3 bundles there are 4 pages, so next from page 3 gives
		// index 4, which becomes 0.
		if ( index >= count ) {
			index = 0;
		}
		// With a single page the wrapped index matches the current one, so nothing is redrawn.
		if ( index != this.pageIndex ) {
			this.showPage( index );
		}
	}
	
	private void previousPage() {
		int count = this.adapter.getPageCount();
		int index = this.pageIndex - 1;
		// Wraps from the bundle list to the last page; for example, with 4 pages it goes from 0 to
		// 3.
		if ( index <= -1 ) {
			index = count - 1;
		}
		if ( index != this.pageIndex ) {
			this.showPage( index );
		}
	}
	
	private void showPage( int index ) {
		// The adapter must select the folder before the title is read, since getTitle uses the
		// adapter's page.
		this.pageIndex = index;
		this.adapter.selectFolder( index );
		this.titleLabel.setText( this.adapter.getTitle() );
		this.updatePage();
		this.titleLabel.invalidate();
	}
	
	private void updatePage() {
		try {
		// footerLabel is null until buildScreen creates it, so calls made before then do nothing.
		if ( this.footerLabel != null ) {
			if ( this.pageIndex == 0 ) {
				this.hintLabel.setText( ServiceRegistry.getInstance().getPersistence().getString( 56 ) );
			}
			else {
				this.hintLabel.setText( ServiceRegistry.getInstance().getPersistence().getString( 55 ) );
			}
			if ( this.hintLabel.hasText() ) {
				this.hintLabel.setEnabled(true);
			}
			else {
				this.hintLabel.setEnabled(false);
			}
			this.hintLabel.invalidate();
			// Pages with items show the reloaded list; pages whose items are null show the footer
			// label in its place.
			if ( this.adapter.hasItems() ) {
				this.updating = false;
				this.rootPanel.remove( this.footerLabel );
				this.rootPanel.add( this.pageView );
				this.adapter.attachView( this.pageView );
				this.pageView.reload();
				this.pageView.setSelected( true );
				this.pageView.invalidate();
				this.updating = true;
			}
			else {
				this.updating = false;
				this.rootPanel.remove( this.pageView );
				this.rootPanel.add( this.footerLabel );
				this.footerLabel.invalidate();
				this.updating = true;
			}
		}
		}
		catch ( Exception ex ) {}
	}
	
	public void resetPage() {
		if ( this.pageIndex != 0 ) {
			this.showPage( 0 );
		}
	}
	
	/**
	 * Row source and change listener for the pager. Page 0 reads folders; other pages read items,
	 * which holds the selected bundle's rows or null when there is nothing to list.
	 */
	class PageAdapter extends ItemSource implements EventListener {

		public int page = 0;
		public Vector rootItems = null;
		public Vector folders = null;
		public Vector items = null;
		public Catalog source = null;
		public MainController context = null;
		public ScrollableItemList view = null;
		/**
		 * Started in the constructor, so each adapter runs its own loader thread.
		 */
		public PagerScreen.PageAdapter.ImageLoader imageLoader = null;

		public PageAdapter( MainController context ) {
			this.context = context;
			this.source = ServiceRegistry.getInstance().getConfig().getCatalog();
			this.source.addListener( this );
			this.loadFolders( this.source );
			this.imageLoader = new PagerScreen.PageAdapter.ImageLoader();
			this.imageLoader.setListener( new ListHandler() {
			
				public void onItemSelected( Widget arg0 ) {
					PagerScreen.PageAdapter.this.view.invalidate();
				}
			} );
			this.imageLoader.start();
		}

		/**
		 * Rebuilds folders from the bundles of the current source.
		 */
		private void loadFolders( Catalog config ) {
			Enumeration e = this.source.getBundles();
			this.folders = new Vector();
			while ( e.hasMoreElements() ) {
				Object obj = e.nextElement();
				this.folders.addElement( obj );
			}
		}

		public void handle( Event event ) {
			if ( event instanceof Catalog ) {
				this.source = (Catalog) event;
				this.loadFolders( this.source );
				// A folder that is gone takes the page back to the folder list.
				if ( this.page > this.folders.size() ) {
					PagerScreen.this.showPage( 0 );
				}
				this.selectFolder( this.page );
				if ( this.view != null ) {
					this.view.reload();
					this.view.setSelected( true );
					this.view.invalidate();
				}
				PagerScreen.this.updatePage();
			}
		}

		/**
		 * Returns the cell at column x of row y. On page 0 these are the name, description or
		 * price of a bundle. On other pages a channel gives name, description, icon model and buy
		 * image; a bundle header row gives a fixed label, description and buy image; any other
		 * entry gives empty text. Unknown columns give null.
		 */
		public Object getItem( ScrollableItemList view, int x, int y ) {
			if ( this.page == 0 ) {
				if ( y < this.folders.size() ) {
					Bundle f = (Bundle) this.folders.elementAt( y );
					if ( f != null ) {
						switch ( x ) {
							case 0:
								return f.getName();
							case 1:
								return f.getDescription();
							case 2:
								return f.getPriceString();
						}
					}
				}
			}
			else {
				Object entry = this.items.elementAt( y );
				if ( entry instanceof Channel ) {
					Channel ch = (Channel) entry;
					if ( ch != null ) {
						switch ( x ) {
							case 0:
								if ( UiLayout.screenRect.size.width == 176 && DisplayManager.fullNames == false ) {
									return ch.getName();
								}
								else {
									return ch.getName();
								}
							case 1:
								return ch.getDescription();
							case 2:
								// Returns a button model at once; its image is the loading
								// placeholder until the loader thread replaces it.
								return this.imageLoader.requestImage( ch.getIconUrl() );
							case 3:
								return ch.isPurchasable() && ch.isSubscribed() == false ? UiLayout.imageChannelBuy : null;
						}
					}
				}
				else if ( entry instanceof Bundle ) {
					Bundle b = (Bundle) entry;
					if ( b != null ) {
						switch ( x ) {
							case 0:
								return ServiceRegistry.getInstance().getPersistence().getString( 60 );
							case 1:
								return b.getDescription();
							case 2:
								return null;
							case 3:
								return UiLayout.imageChannelBuy;
						}
					}
				}
				else {
					switch ( x ) {
						case 0:
						case 1:
							return "";
						case 2:
							return this.imageLoader.requestImage( (String) null );
						case 3:
							return null;
					}
				}
			}
			return null;
		}

		/**
		 * A page whose items are null counts as empty, as does page 0 with no folders.
		 */
		public int count( ScrollableItemList view ) {
			if ( this.page == 0 ) {
				if ( this.folders != null ) {
					return this.folders.size();
				}
			}
			else {
				if ( this.items != null ) {
					return this.items.size();
				}
			}
			return 0;
		}

		/**
		 * Only payable bundles and purchasable channels yield a URL; the loader then shows the
		 * local loading document and fetches the purchase page asynchronously.
		 */
		public void showDetails( int pos ) {
			Object onb = this.items.elementAt( pos );
			String url = null;
			if ( onb instanceof Bundle ) {
				Bundle ch = (Bundle) onb;
				if ( ch.isPaymentAllowed() ) {
					int id = ch.getId();
					url = ServiceRegistry.getInstance().getConfig().getStreamConfig().buildBundleUrl( id );
				}
			}
			else if ( onb instanceof Channel ) {
				Channel ch = (Channel) onb;
				if ( ch.isPurchasable() ) {
					url = ServiceRegistry.getInstance().getConfig().getStreamConfig().buildChannelUrl( ch );
				}
			}
			if ( url != null ) {
				DocumentLoader webModel = ServiceRegistry.getInstance().getLoader();
				webModel.fetch( "res://loading.xml" );
				webModel.fetchAsync( url );
			}
		}

		/**
		 * Page idx maps to folders[idx - 1]. A subscribed bundle leaves items null. Otherwise a
		 * payable bundle is placed first as a header row, followed by each channel looked up by
		 * its Integer id in the item store. An empty result is also stored as null.
		 */
		public void selectFolder( int idx ) {
			this.page = idx;
			if ( idx != 0 ) {
				Bundle f = (Bundle) this.folders.elementAt( idx - 1 );
				Enumeration e = f.getChannels();
				if ( f.isSubscribed() ) {
					this.items = null;
				}
				else {
					this.items = new Vector();
					if ( f.isPaymentAllowed() ) {
						this.items.addElement( f );
					}
					while ( e.hasMoreElements() ) {
						Object channel_id = e.nextElement();
						// An id missing from the store adds null, which getItem shows as an empty
						// row.
						Channel c = ServiceRegistry.getInstance().getConfig().getItemStore().get( ( (Integer) channel_id ).intValue() );
						this.items.addElement( c );
					}
					if ( this.items != null && this.items.size() == 0 ) {
						this.items = null;
					}
				}
			}
		}

		public String getTitle() {
			if ( this.page == 0 ) {
				return ServiceRegistry.getInstance().getPersistence().getString( 61 );
			}
			else {
				Bundle f = (Bundle) this.folders.elementAt( this.page - 1 );
				if ( f != null ) {
					return f.getName();
				}
			}
			return "null";
		}

		public int getSelectedIndex() {
			return this.page;
		}

		public boolean hasItems() {
			if ( this.page != 0 && this.items == null ) {
				return false;
			}
			return true;
		}

		/**
		 * True when the current page starts with its bundle as a payable header row, as
		 * selectFolder builds it.
		 */
		public boolean hasHeaderRow() {
			if ( this.page > 0 ) {
				Bundle o = (Bundle) this.folders.elementAt( this.page - 1 );
				if ( o.isPaymentAllowed() ) {
					return true;
				}
			}
			return false;
		}

		public int getPageCount() {
			if ( this.folders != null ) {
				return this.folders.size() + 1;
			}
			return 1;
		}

		private void attachView( ScrollableItemList view ) {
			if ( this.page == 0 ) {
				// The bundle list and the bundle pages use different row classes; the view is
				// reloaded, scrolled to the top and remembered for catalog updates.
				view.setItemClass( MessageRow.class );
			}
			else {
				view.setItemClass( ProgramCell.class );
			}
			view.reload();
			view.scrollTo( 0 );
			view.setSelected( true );
			this.view = view;
		}

		class ImageLoader extends Thread {

			public Vector queue = null;
			public boolean running = true;
			public Hashtable cache = null;
			public ListHandler listener = null;

			public ImageLoader() {
				this.queue = new Vector();
				this.cache = new Hashtable();
			}

			/**
			 * Waits up to five seconds for work, then takes the head of the queue and loads the
			 * image named by the model's label. It stores the model in the cache under that name
			 * and tells the model's and the loader's listeners. A load that returns no resource
			 * leaves the model uncached, and exceptions are swallowed so the thread keeps running.
			 */
			public void run() {
				while ( this.running ) {
					try {
						synchronized ( this.queue ) {
							if ( this.queue.isEmpty() ) {
								this.queue.wait( 5000 );
							}
						}
						Image result = null;
						String from = null;
						ButtonModel btn = null;
						if ( this.queue.size() > 0 ) {
							synchronized ( this.queue ) {
								btn = (ButtonModel) this.queue.elementAt( 0 );
								this.queue.removeElementAt( 0 );
							}
							if ( btn != null ) {
								if ( btn.getLabel() != null ) {
									from = btn.getLabel(); // obrazek
									TitledImage src = ResourceManager.getInstance().load( from );
									if ( src != null ) {
										result = src.getImage();
										if ( result == null ) {
											result = UiLayout.imageLoading;
										}
										btn.setImage( result );
										this.cache.put( from, btn );
										if ( btn.getListener() != null ) {
											btn.getListener().onItemSelected( null );
										}
										if ( this.listener != null ) {
											this.listener.onItemSelected( null );
										}
									}
								}
							}
						}
					}
					catch ( Exception ex ) {}
				}
			}

			/**
			 * Cached models are returned directly; otherwise a new model with the placeholder is
			 * queued. A model enters the cache only after loading, so repeated requests before
			 * then each queue a new one.
			 */
			public ButtonModel requestImage( String src ) {
				ButtonModel result = null;
				if ( src != null ) {
					result = (ButtonModel) this.cache.get( src );
				}
				if ( result == null ) {
					result = new ButtonModel( src );
					result.setImage( UiLayout.imageLoading );
					this.enqueue( result );
				}
				return result;
			}

			public void stopLoading() {
				this.running = false;
			}

			public void enqueue( ButtonModel btn ) {
				// Models with no source name, or an empty one, are never queued, so they keep the
				// placeholder.
				if ( btn != null && btn.getLabel() != null && "".compareTo( btn.getLabel() ) != 0 ) {
					synchronized ( this.queue ) {
						this.queue.addElement( btn );
						this.queue.notify();
					}
				}
			}

			public void setListener( ListHandler listener ) {
				this.listener = listener;
			}
		}
	}
}
