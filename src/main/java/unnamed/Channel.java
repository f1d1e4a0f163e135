/*
 * Holds one channel's id, its texts and its yes/no flags, and compares channels by value. The id
 * is fixed when the channel is made, and each other field starts as an empty string or false until
 * a setter changes it. The copy constructor carries every field across, so a copy equals its
 * source until one of them is changed. Hash-based collections place a channel by id alone, and
 * then use equals to tell apart channels that share an id.
 */
package unnamed;

/**
 * One TV channel as the server lists it in a content element of an ECDSTV reply. Copies are made
 * with the copy constructor, and two channels are equal when all their fields are.
 */
public class Channel {
	private int id;
	/**
	 * The texts start as "" rather than null because equals calls equals on each text without a
	 * null check; after setName(null), comparing that channel against another throws a
	 * NullPointerException.
	 */
	private String name = "";
	private String icon = "";
	private String information = "";
	private String informationUri = "";
	private String category = "";
	private boolean subscribed = false;
	private boolean purchasable = false;
	private boolean locked = false;
	private boolean restricted = false;
	private boolean hidden = false;
	private boolean active = false;
	private boolean confirmed = false;
	private boolean marked = false;
	private boolean selected = false;

	public Channel(int id) {
		this.id = id;
	}

	/**
	 * Each field is copied by value, and Strings are immutable, so changing a text or flag on the
	 * copy later leaves src as it was.
	 */
	public Channel(Channel src) {
		this.id = src.id;
		this.name = src.name;
		this.icon = src.icon;
		this.information = src.information;
		this.informationUri = src.informationUri;
		this.category = src.category;
		this.subscribed = src.subscribed;
		this.purchasable = src.purchasable;
		this.locked = src.locked;
		this.restricted = src.restricted;
		this.hidden = src.hidden;
		this.active = src.active;
		this.confirmed = src.confirmed;
		this.marked = src.marked;
		this.selected = src.selected;
	}

	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The channel's logo, as a URL the ResourceManager loads.
	 */
	public String getIconUrl() {
		return this.icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return this.information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public void setInformationUri(String informationUri) {
		this.informationUri = informationUri;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isSubscribed() {
		return this.subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public boolean isPurchasable() {
		return this.purchasable;
	}

	public void setPurchasable(boolean purchasable) {
		this.purchasable = purchasable;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isRestricted() {
		return this.restricted;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public boolean isActive() {
		return this.active;
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Every field counts, including marked and selected: a new Channel(1) that has had
	 * setSelected(true) called on it is not equal to a new Channel(1).
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Channel))
			return false;
		Channel other = (Channel) o;
		return this.id == other.id && this.name.equals(other.name) && this.icon.equals(other.icon)
			&& this.information.equals(other.information) && this.informationUri.equals(other.informationUri)
			&& this.category.equals(other.category) && this.subscribed == other.subscribed
			&& this.purchasable == other.purchasable && this.locked == other.locked
			&& this.restricted == other.restricted && this.hidden == other.hidden && this.active == other.active
			&& this.confirmed == other.confirmed && this.marked == other.marked && this.selected == other.selected;
	}

	/**
	 * Only the id is hashed, and equal channels always share an id, so this agrees with equals;
	 * channels with the same id and different flags land in the same bucket but stay distinct.
	 */
	public int hashCode() {
		return this.id;
	}
}
