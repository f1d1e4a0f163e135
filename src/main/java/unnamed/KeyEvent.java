/*
 * Pairs a type, one of the TYPE_ constants, with a key value; setValue can rewrite the value after
 * construction.
 */
package unnamed;

public class KeyEvent 
{
	private int type						= 0;
	private int value						= 0;
	
	public static final int TYPE_UNKNOWN	= 0;
	public static final int TYPE_KEY		= 1;
	public static final int TYPE_KEY_REPEAT = 2;
	
	public KeyEvent (int type, int value)
	{
		this.type	= type;
		this.value	= value;
	}
	
	public int getType ()
	{
		return this.type;
	}
	
	public int getValue ()
	{
		return this.value;
	}
	
	public void setValue (int value)
	{
		this.value = value;
	}
}
