/*
 * Builds one station row for a list and draws it. The constructor places the row at the given
 * location with a fixed 224 x 39 size. It then adds a scrolling title, a description label, an
 * icon image and a hidden 15 x 15 marker panel. paint fills a rounded background before the
 * children draw on top. setState and showLoading only change the marker panel, which they make
 * visible or hide and then invalidate so it is redrawn.
 */
package unnamed;

/**
 * @brief One item from the list of stations on screen.
 */
public class ItemView extends Panel
{
	private static final int ITEM_PADDING = 3;
    private static final int ICON_SIZE = 30;

	// layout constants
	public static final int WIDTH = 224;
	public static final int BORDER = 3;
    /**
     * Evaluates to 3 * 2 + 2 = 8, so the icon sits 8 px from the row's left edge, inside the
     * rounded border.
     */
    public static final int ICON_LEFT = BORDER * 2 + 2 ;
	public static final int TEXT_LEFT = 42;
	public static final int TOP = 3;
	public static final int HEIGHT = 39;
    private static final int DOT_SIZE = 15;

	/**
	 * The marker's position comes from the shared layout, not from this row's size, so all rows
	 * place it at the same offset.
	 */
	private static final Point dotBounds = UiLayout.smallOffset;

	public Channel item;
	private int state;
	public Panel iconView;
	/**
	 * ARGB value with full alpha; paint uses it in place of backgroundColor while the row is
	 * selected.
	 */
	public final int selectedColor = 0xFFE30000;

	

	/** 
	 * @brief Construct a new item view.
	 * Adds this view to the parent panel. 
	 * @param parent A panel to hold this item
	 * @param location Upper-left corner of this item
	 * @param item An item to be visualized here
	 */
	public ItemView(Panel parent, Point location, Channel item)
	{
		// With a null parent the row is built but not attached, and the caller must add it to a
		// panel itself.
		if (parent != null)
			parent.add(this);

		// Only the location varies between rows; width and height are always WIDTH and HEIGHT.
		setBounds(new Rect(location.x, location.y, WIDTH, HEIGHT));
		this.item = item;
		dirty = false;
		
		ScrollingTextItem stItem = (ScrollingTextItem)new ScrollingTextItem();
		// The title starts at TEXT_LEFT, right of the 30 px icon that begins at x = 8 (8 + 30 = 38
		// < 42).
		stItem.setBounds( new Rect( TEXT_LEFT, TOP, 179, 19 ) );
		stItem.setFont( UiLayout.fontBoldLarge );
		
		
		if ( UiLayout.screenRect.size.width == 176 && !DisplayManager.compactMode )
			stItem.setText( item.getName() );
		else
			stItem.setText( item.getName() );
		add(stItem);

        LabelWidget label = new LabelWidget();
        label.setFont( UiLayout.fontPlain );
        label.setText( item.getDescription() );
        add( label );
        
        label.setBounds(new Rect(TEXT_LEFT, TOP + 7, 179, 36));
		
        add( new ScaledImageView( 
				new Rect(ICON_LEFT, BORDER, ICON_SIZE, ICON_SIZE),
				item.getIconUrl(), false ) );

        // -1 matches the marker's hidden, icon-less start state, so getState agrees with what is
        // shown before any setState call.
        state = -1;
        iconView = new Panel();
        iconView.setVisible(false);
        iconView.setBounds(new Rect(dotBounds.x, dotBounds.y, DOT_SIZE, DOT_SIZE));
        add(iconView);
	}

	/**
	 * @brief Draws the view
	 */
	public void paint(GraphicsContext g, Rect drawingRegion)
	{
		// Selected rows use the fixed red background; others use the panel's backgroundColor as the fill
		// color.
		if (selected)
			g.setColor( selectedColor );
		else
			g.setColor( backgroundColor );
		// The fill starts BORDER px right of the drawing region's origin, and its size is fixed:
		// 224 - 3 = 221 wide and 39 - 3 = 36 high, with 3 px corner arcs.
		g.fillRoundRect( drawingRegion.origin.x + BORDER, drawingRegion.origin.y, (ItemView.WIDTH) - BORDER, ItemView.HEIGHT - BORDER,
			BORDER, BORDER);
		
		// Drawn after the fill, so the child views appear on top of the background.
		super.paint(g, drawingRegion);
	}
    
    /**
     * Shows the buy image in the marker slot but leaves state unchanged; a later setState(-1)
     * hides it again.
     */
    public void showLoading(){
        iconView.setVisible(true);
        iconView.setIcon(UiLayout.imageChannelBuy);
        iconView.invalidate();
    }

	/**
	 * @brief Shows the preset marker for the given state, -1 hides it
	 */
	public void setState(int newState)
	{
		state = newState;
		// Each value from 0 to 9 shows the favourite image with that number. Any value outside
		// -1..9 is still stored in state but leaves the marker as it was.
		switch(newState)
		{
			case -1:
			{
				iconView.setVisible(false);
		        iconView.setIcon(null);
		        iconView.invalidate();
		        break;
			}
			case 0:
			{
		        iconView.setVisible(true);
		        iconView.setIcon(UiLayout.imageFav0);
		        iconView.invalidate();
		        break;
			}
			case 1:
			{
		        iconView.setVisible(true);
		        iconView.setIcon(UiLayout.imageFav1);
		        iconView.invalidate();
		        break;
			}
			case 2:
			{
		        iconView.setVisible(true);
		        iconView.setIcon(UiLayout.imageFav2);
		        iconView.invalidate();
		        break;
			}
			case 3:
			{
		        iconView.setVisible(true);
		        iconView.setIcon(UiLayout.imageFav3);
		        iconView.invalidate();
		        break;
			}
			case 4:
			{
		        iconView.setVisible(true);
		        iconView.setIcon(UiLayout.imageFav4);
		        iconView.invalidate();
		        break;
			}
			case 5:
			{
		        iconView.setVisible(true);
		        iconView.setIcon(UiLayout.imageFav5);
		        iconView.invalidate();
		        break;
			}
			case 6:
			{
		        iconView.setVisible(true);
		        iconView.setIcon(UiLayout.imageFav6);
		        iconView.invalidate();
		        break;
			}
			case 7:
			{
		        iconView.setVisible(true);
		        iconView.setIcon(UiLayout.imageFav7);
		        iconView.invalidate();
		        break;
			}
			case 8:
			{
		        iconView.setVisible(true);
		        iconView.setIcon(UiLayout.imageFav8);
		        iconView.invalidate();
		        break;
			}
			case 9:
			{
		        iconView.setVisible(true);
		        iconView.setIcon(UiLayout.imageFav9);
		        iconView.invalidate();
		        break;
			}
		}
	}

	public int getState()
	{
		return state;
	}
}
