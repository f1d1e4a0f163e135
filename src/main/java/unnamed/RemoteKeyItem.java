/*
 * Stands for the video area on screen. Focus shows the player's video at the item's bounds, and
 * losing focus mutes the player. The first setFocused with a player present registers the item as
 * a player listener. Until the player starts, paint draws a rounded placeholder; afterwards it
 * places the video again on each paint while focused. Digit keys map through the cache manager to
 * item store keys and select that channel.
 */
package unnamed;

public class RemoteKeyItem
    extends Widget
    implements TvPlayerListener {

    public boolean registered;

    public RemoteKeyItem() {
        super();
        this.dirty = true;
        registered = false;
    }

    public void setFocused( boolean focused ) {

        // Focus is stored before the player check, so it holds even with no player.
        this.focused = focused;

        TvPlayer player = ServiceRegistry.getInstance().getPlayer();
        if ( player == null ) {
            return;
        }

        // registered keeps the item from being added to the listener list more than once.
        if ( !registered ) {
            this.registered = true;
            player.addListener( this );
        }

        if ( this.focused ) {

            player.showVideo( new Rect( bounds ) );
        } else {

            player.mute();
        }

    }

    public void paint( GraphicsContext ctx, final Rect clip ) {

        // Unlike setFocused, this assumes the registry always has a player.
        TvPlayer player = ServiceRegistry.getInstance().getPlayer();

        if ( !player.isStarted() ) {
            ctx.setColor( 0xff7c7e89 );
            // Corner arcs are width/16; a 160-pixel clip gets arcs of 10.
            ctx.fillRoundRect( clip.origin.x, clip.origin.y, clip.size.width,
                clip.size.height, clip.size.width / 16, clip.size.width / 16 );
        } else {
            if ( this.focused ) {
                player.showVideo( new Rect( bounds ) );
            }

        }
    }

    public boolean handleKey( KeyEvent keyEvent ) {

        // Only events of type 1 are handled; other types return false.
        if ( keyEvent.getType() == 1 ) {
            int keyValue;
            // Each digit n from '0' to '9' is looked up as getCacheManager().get(n); other keys
            // return false.
            switch ( keyEvent.getValue() ) {
                case '1':
                    keyValue = ServiceRegistry.getInstance().getCacheManager()
                        .get( 1 );
                    break;
                case '2':
                    keyValue = ServiceRegistry.getInstance().getCacheManager()
                        .get( 2 );
                    break;
                case '3':
                    keyValue = ServiceRegistry.getInstance().getCacheManager()
                        .get( 3 );
                    break;
                case '4':
                    keyValue = ServiceRegistry.getInstance().getCacheManager()
                        .get( 4 );
                    break;
                case '5':
                    keyValue = ServiceRegistry.getInstance().getCacheManager()
                        .get( 5 );
                    break;
                case '6':
                    keyValue = ServiceRegistry.getInstance().getCacheManager()
                        .get( 6 );
                    break;
                case '7':
                    keyValue = ServiceRegistry.getInstance().getCacheManager()
                        .get( 7 );
                    break;
                case '8':
                    keyValue = ServiceRegistry.getInstance().getCacheManager()
                        .get( 8 );
                    break;
                case '9':
                    keyValue = ServiceRegistry.getInstance().getCacheManager()
                        .get( 9 );
                    break;
                case '0':
                    keyValue = ServiceRegistry.getInstance().getCacheManager()
                        .get( 0 );
                    break;
                default:
                    return false;
            }

            // A key missing from the item store selects nothing, but the key is still consumed.
            if ( ServiceRegistry.getInstance().getConfig().getItemStore()
                .containsKey( keyValue ) ) {
                ServiceRegistry.getInstance().getConfig().getStreamConfig()
                    .selectChannel(
                        ServiceRegistry.getInstance().getConfig()
                            .getItemStore()
                            .get( keyValue ) );
            }
            return true;
        }

        return false;
    }

    public void onPlayerSuspend() {
    }

    public void onPlayerMute() {
        // Repaints so the placeholder or video is drawn again after the player notice.
        this.invalidate();
    }

}
