/*
 * Renders one row of a ScrollableItemList. bind reads columns 0 to 3 of the ItemSource row as
 * title, subtitle, logo and icon, and makes the row visible only when an icon exists. paintFrame
 * centres the logo image and then the icon in fixed layout rectangles. It draws the title through
 * a ScrollingTextItem created on the first bind, and the subtitle truncated below it. Focus
 * changes set the label focused and selected; painting an unselected row clears them.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class ProgramCell
    extends Renderer {

    private ScrollingTextItem label;

    public String title;

    public String subtitle;

    public ButtonModel logo;

    public ListHandler imageListener;

    public Image icon;

    /**
     * Returned by getPreferredSize for every row.
     */
    public static Size defaultSize = UiLayout.dialogHeightSize;

    /**
     * paintFrame uses literal colours, not these fields, though this value and textColor match the
     * literals used for unselected and selected text.
     */
    public static int focusColor = 0xff63646d;

    public static int normalColor = 0xff7c7e89;

    public static int textColor = 0xfff3dce0;

    public static int highlightColor = 0xfff3dce0;

    public static Font titleFont = UiLayout.fontBoldLarge;

    public static Font subtitleFont = UiLayout.fontBoldLarge;

    public static Point titleOffset = UiLayout.dialogTextOffset;

    public static Point subtitleOffset = UiLayout.dialogSubOffset;

    public static Rect logoBounds = UiLayout.closeIconRect;

    public static Rect iconBounds = UiLayout.checkIconRect;

    public ProgramCell() {
        this.imageListener = null;
        this.icon = null;
    }

    public void paintFrame( Rect bounds, GraphicsContext ctx ) {
        // The icon is drawn only inside this block, so it needs a logo image as well.
        if ( this.logo != null && this.logo.image != null ) {
            // The drawn part starts at the image's top-left corner and is clamped to the cell
            // size.
            int width = Math.min( bounds.size.width, this.logo.image
                .getWidth() );
            int height = Math.min( bounds.size.height, this.logo.image
                .getHeight() );

            // Centres the logo in logoBounds: cell x 0, logoBounds x 4 and width 40, image width
            // 30 give x = 0 + 4 + 5 = 9.
            int x = bounds.origin.x
                + ProgramCell.logoBounds.origin.x
                + ( ProgramCell.logoBounds.size.width - this.logo.image
                .getWidth() ) / 2;
            int y = bounds.origin.y
                + ProgramCell.logoBounds.origin.y
                + ( ProgramCell.logoBounds.size.height - this.logo.image
                .getHeight() ) / 2;
            try {
                ctx.drawRegion( this.logo.image, 0, 0, width, height, 0, x, y,
                    20 );
            } catch ( Exception e ) {
            }

            if ( this.icon != null ) {
                width = Math.min( bounds.size.width, this.icon.getWidth() );
                height = Math.min( bounds.size.height, this.icon.getHeight() );

                x = bounds.origin.x + ProgramCell.iconBounds.origin.x
                    + ( ProgramCell.iconBounds.size.width - this.icon.getWidth() )
                    / 2;
                y = bounds.origin.y + ProgramCell.iconBounds.origin.y
                    + ( ProgramCell.iconBounds.size.height - this.icon
                    .getHeight() ) / 2;
                try {
                    ctx.drawRegion( this.icon, 0, 0, width, height, 0, x, y, 20 );
                } catch ( Exception e ) {
                }
            }
        }

        // Title area is UiLayout.dialogTextRect moved by the cell origin; fonts and this rectangle
        // come from UiLayout rather than the static fields.
        Rect titleRect = new Rect( UiLayout.dialogTextRect );
        titleRect.setOrigin( new Point( titleRect.origin.x + bounds.origin.x,
            titleRect.origin.y + bounds.origin.y ) );

        // Without a logo the title extends left to the close icon's x. Example: text x 50 and icon
        // x 10 give offset 40, so the title is 40 wider and starts 40 further left.
        if ( this.logo == null ) {
            int offset = UiLayout.dialogTextRect.origin.x
                - UiLayout.closeIconRect.origin.x;
            titleRect.setSize(
                new Size( titleRect.size.width + offset,
                titleRect.size.height ) );
            titleRect.setOrigin( new Point( titleRect.origin.x - offset,
                titleRect.origin.y ) );
        }

        // Before the first bind label is null, and no title is painted.
        if ( this.title != null ) {
            if ( this.selected ) {
                if ( this.label != null ) {
                    this.label.setColor( 0xfff3dce0 );
                    this.label.setBounds( titleRect );
                    this.label.paint( ctx,
                        this.label.getBounds() );
                }

            } else {
                // Drops the label's focus and selection once its row is no longer selected.
                if ( this.label != null ) {
                    if ( this.label.isFocused() ) {
                        this.label.setFocused( false );
                        this.label.setSelected( false );
                    }
                    this.label.setColor( 0xff63646d );
                    this.label.setBounds( titleRect );
                    this.label.paint( ctx,
                        this.label.getBounds() );
                }
            }

        }

        if ( this.subtitle != null ) {
            // The subtitle is wrapped to the title width and starts where the title does.
            String subText =
                GraphicsUtil.truncateText( this.subtitle, titleRect.size.width,
                    UiLayout.fontPlain, true );
            // Anchor 0x0014 is Graphics.TOP | Graphics.LEFT; y comes from subtitleOffset, x from
            // the title rectangle.
            ctx.setColor( this.selected ? 0xfff3dce0 : 0xff63646d );
            ctx.setFont( UiLayout.fontPlain );
            ctx.drawString( subText,
                titleRect.origin.x,
                bounds.origin.y + subtitleOffset.y, 0x0014 );
        }
    }

    public Size getPreferredSize() {
        return ProgramCell.defaultSize;
    }

    /**
     * Each column must hold the cast type, or ClassCastException is thrown.
     */
    public void bind( ScrollableItemList source, ItemSource model,
        int index ) {
        this.title = ( String ) model.getItem( source, 0, index );
        this.subtitle = ( String ) model.getItem( source, 1, index );
        this.logo = ( ButtonModel ) model.getItem( source, 2, index );
        this.icon = ( Image ) model.getItem( source, 3, index );
        this.visible = this.icon != null;
        if ( this.logo != null ) {
            // The logo's listener becomes imageListener, which is null unless assigned.
            this.logo.setListener( this.imageListener );
        }

        // One label per cell, created once and reused for every later bind.
        if ( this.label == null ) {
            this.label = new ScrollingTextItem();
            this.label.setFont( UiLayout.fontBoldLarge );
            this.label.setParent( null );
            this.label.setBounds( new Rect( UiLayout.dialogTextRect ) );
            this.label.setText( "..." );
        }
        this.label.setText( this.title );
    }

    /**
     * label must exist, so bind has to run before focus arrives.
     */
    public void onFocusChanged( Widget source, boolean focused ) {
        if ( focused ) {
            if ( !this.label.isFocused() ) {
                this.label.setFocused( true );
            }

            if ( !this.label.isSelected() ) {
                this.label.setSelected( true );
            }
        }
        source.invalidate();
    }

    public Image getIcon() {
        return null;
    }
}
