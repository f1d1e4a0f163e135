/*
 * Holds one bundle of channels: id, name, description, extra text, a numeric price and its display
 * text, category, payment and subscription flags, pay-per-access mode, and the ids of the channels
 * it contains. The copy constructor rebuilds the channel list in a new Vector, so adding or
 * clearing channels on a copy leaves the source alone. setChannels, by contrast, keeps the
 * caller's Vector itself, so later changes by either side are shared. Channel ids are stored as
 * Integer objects and searched by a linear scan.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class Bundle {
    /**
     * Elements are Integer channel ids. hasChannel, toString and the copy constructor cast each
     * element to Integer, so any other element type brought in through setChannels throws
     * ClassCastException there.
     */
    private Vector channelIds;
    private int bundleId;
    private String description;
    private String extraInfo;
    private String name;
    private boolean paymentAllowed;
    private int price;
    /**
     * Display text kept apart from price; nothing in this class keeps the two in step.
     */
    private String priceString;
    private int categoryId;
    private boolean subscribed;
    private boolean inPayPerAccessMode;

    /**
     * The defaults set first are all overwritten from src. Only the channel list is copied,
     * element by element, into this object's own Vector. A null src throws NullPointerException.
     */
    public Bundle(Bundle src) {
        this.channelIds = new Vector();
        this.description = "";
        this.extraInfo = "";
        this.name = "";
        this.paymentAllowed = false;
        this.priceString = "";
        this.subscribed = false;
        this.inPayPerAccessMode = false;
        this.bundleId = src.bundleId;
        this.description = src.description;
        this.extraInfo = src.extraInfo;
        this.name = src.name;
        this.paymentAllowed = src.paymentAllowed;
        this.price = src.price;
        this.priceString = src.priceString;
        this.categoryId = src.categoryId;
        this.subscribed = src.subscribed;
        this.inPayPerAccessMode = src.inPayPerAccessMode;
        Enumeration e = src.channelIds.elements();
        while (e.hasMoreElements()) {
            this.channelIds.addElement((Integer)e.nextElement());
        }
    }

    /**
     * Starts with empty strings, no channels, every flag false, and price and category at 0.
     */
    public Bundle(int id) {
        this.channelIds = new Vector();
        this.description = "";
        this.extraInfo = "";
        this.name = "";
        this.paymentAllowed = false;
        this.priceString = "";
        this.subscribed = false;
        this.inPayPerAccessMode = false;
        this.bundleId = id;
    }

    public int getId() {
        return this.bundleId;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public boolean isPaymentAllowed() {
        return this.paymentAllowed;
    }

    public int getPrice() {
        return this.price;
    }

    public String getPriceString() {
        return this.priceString;
    }

    public String getDescription() {
        return this.description;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    /**
     * The Enumeration runs over the stored Vector itself, not over a snapshot.
     */
    public Enumeration getChannels() {
        return this.channelIds.elements();
    }

    public void clearChannels() {
        this.channelIds.removeAllElements();
    }

    public void addChannel(int itemId) {
        this.channelIds.addElement(new Integer(itemId));
    }

    /**
     * Compares int values and returns at the first match; an empty list gives false. With channels
     * [3, 7], hasChannel(7) passes 3 and returns true.
     */
    public boolean hasChannel(int channelId) {
        Enumeration e = this.getChannels();
        while (e.hasMoreElements()) {
            if (((Integer)e.nextElement()).intValue() != channelId) continue;
            return true;
        }
        return false;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Lists every field as name="value", then the channel ids inside quotes, each followed by ",
     * ". Channels [3, 7] end the text with channels: "3, 7, ".
     */
    public String toString() {
        String bundleInfo = new StringBuffer().append("Bundle id=\"").append(this.bundleId).append("\" description=\"").append(this.description).append("\" extrainfo=\"").append(this.extraInfo).append("\" name=\"").append(this.name).append("\" paymentAllowed=\"").append(this.paymentAllowed).append("\" categoryid=\"").append(this.categoryId).append("\" price=\"").append(this.price).append("\" priceString=\"").append(this.priceString).append("\" subscribed=\"").append(this.subscribed).append("\" inPayPerAccessMode=\"").append(this.inPayPerAccessMode).append("\" channels: ").toString();
        StringBuffer channels = new StringBuffer();
        Enumeration e = this.getChannels();
        while (e.hasMoreElements()) {
            Integer i = (Integer)e.nextElement();
            channels.append(new StringBuffer().append(i).append(", ").toString());
        }
        bundleInfo = new StringBuffer().append(bundleInfo).append("\"").append(channels.toString()).append("\"").toString();
        return bundleInfo;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Keeps the given Vector itself rather than a copy. A null argument makes later getChannels,
     * hasChannel and toString calls throw NullPointerException.
     */
    public void setChannels(Vector channels) {
        this.channelIds = channels;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentAllowed(boolean paymentAllowed) {
        this.paymentAllowed = paymentAllowed;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceString(String priceString) {
        this.priceString = priceString;
    }

    public boolean isSubscribed() {
        return this.subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isInPayPerAccessMode() {
        return this.inPayPerAccessMode;
    }

    public void setInPayPerAccessMode(boolean inPayPerAccessMode) {
        this.inPayPerAccessMode = inPayPerAccessMode;
    }
}
