/*
 * Label that shows a one-line schedule summary, with each entry as a time range and subject, and
 * the channel's description or name as fallbacks. On each event it reloads the entries of the
 * channel currently set in the stream configuration.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

public class TextSummary extends Label implements EventListener{
        public void handle(Event event) {
            this.setText(currentSummary(event));
        }

        /**
         * Shows the given channel's entries. It falls back to the description when there are none
         * or loading fails, and to an empty string if even that throws.
         */
        public void loadRequest(Channel param) {
            try {
                Vector items = ServiceRegistry.getInstance().getConfig().getOnDemandService().loadEntries(param.getId());
                if(items.size() > 0) {
                    this.setText(formatEntries(items));
                }
                else {
                    this.setText(param.getDescription());
                }
            }
            catch(Exception e) {
                try {
                    this.setText(param.getDescription());
                }
                catch(Exception ex) {
                    this.setText("");
                }
            }
        }
        
        /**
         * Appends each entry as zero-padded start and end times, two spaces, the subject and a run
         * of trailing spaces; 9:05 to 10:30 for News gives "09:05-10:30  News" followed by those
         * spaces. An exception stops the loop and returns the text built so far.
         */
        public String formatEntries(Vector items) {
            String summary = "";
            try {
                for(int i = 0; i < items.size(); i++) { 
                    ScheduleEntry entry = (ScheduleEntry)items.elementAt(i);
                    
                    java.util.Calendar start = Utils.toCentralCalendar(entry.start);
                    java.util.Calendar end = Utils.toCentralCalendar(entry.end);
                    
                    String startHour = Integer.toString(start.get(Calendar.HOUR_OF_DAY));
                
                    if(startHour.length() < 2){
                        startHour = "0" + startHour;
                    }
                    
                    String startMinutes = Integer.toString(start.get(Calendar.MINUTE));
                    
                    if(startMinutes.length() < 2) {
                        startMinutes = "0" + startMinutes;
                    }
                    
                    String endHour = Integer.toString(end.get(Calendar.HOUR_OF_DAY));
                
                    if(endHour.length() < 2){
                        endHour = "0" + endHour;
                    }
                    
                    String endMinutes = Integer.toString(end.get(Calendar.MINUTE));
                    
                    if(endMinutes.length() < 2){
                        endMinutes = "0" + endMinutes;
                    }
                    
                    summary += startHour + ":" + startMinutes +
                                "-" + endHour + ":" +
                                endMinutes + "  " + entry.subject + 
                                "          ";                    
                }
            }
            catch(Exception e) {
                
            }
            
            return summary;
        }
        
        /**
         * The event argument is unused; the channel comes from the stream config's current channel
         * event. If that lookup throws, the channel name is used, and an empty string if that
         * fails too.
         */
        public String currentSummary(Event event) {
            String summary = "";
            try {
                summary = formatEntries(ServiceRegistry.getInstance().getConfig().getOnDemandService().loadEntries(ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent().getChannel().getId()));
            }
            catch(Exception e) {
                try {
                    summary = ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent().getChannel().getName();
                }
                catch(Exception ex){
                    summary = "";
                }
            }
            
            return summary;
        } 
        
       
    }
