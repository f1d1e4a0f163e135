package unnamed;

import java.util.Hashtable;

/**
 * A named lookup table of string values; the table may be null or swapped later through setValues.
 */
public class NamedValues {
	
	private String name;
	private Hashtable values;
	
	/**
	 * @brief Constructs a named values object 
	 */
	public NamedValues(String name, Hashtable values) {
		this.name = name;
		this.values = values;
	}
	
	/**
	 * @brief Gets the name of the NamedValues
	 * @return Returns the name of the NamedValues
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * @brief Gets the value for a name
	 * @returns Returns the value or <code>null</code> if
	 * 		not set or the table is null
	 */
	public String getValue(String key) {
		if (values != null) {
			// Values are cast to String, so the table must only hold strings.
			return (String)values.get(key);
		} else {
			return null;
		}
	}
	
	public void setValues(Hashtable newValues){
		values = newValues;
	}
}
