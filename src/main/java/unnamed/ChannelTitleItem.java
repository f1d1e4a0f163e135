/*
 * Label item that shows the current channel's name. It falls back to an empty string when the name
 * cannot be read.
 */
package unnamed;

public final class ChannelTitleItem extends TextCommand {
    private final ChannelScreen owner;

    public ChannelTitleItem(ChannelScreen owner) {
        this.owner = owner;
    }

    /**
     * Any exception in the first block, including one from the schedule lookup, leads to a second
     * read of the channel name. If that read also throws, the result is the empty string.
     */
    public String getLabel(Event source) {
        try {
            String buf = ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent().getChannel().getName();

            ScheduleEntry entry = (ScheduleEntry)ServiceRegistry.getInstance().getConfig().getOnDemandService().loadEntries(ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent().getChannel().getId()).elementAt(0);

            return buf;
        }
        catch (Exception ex) {
            try {
                String buf = ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent().getChannel().getName();

                return buf;
            }
            catch (Exception ex2) {

            }

            return "";
        }
    }
}
