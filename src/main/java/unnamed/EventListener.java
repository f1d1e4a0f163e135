package unnamed;

/**
 * Callback contract for objects registered with an event source; receives the raised Event.
 */
public interface EventListener {

    /**
     * Handles the specified Event.
     *
     * @param aEvent the Event object
     */
    public void handle( Event aEvent );
}
