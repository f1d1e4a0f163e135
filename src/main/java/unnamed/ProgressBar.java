/*
 * Draws a vertical bar: a rounded track filling the bounds and a red thumb of computed height,
 * offset progress pixels from the top. The thumb is not drawn when height is -1.
 */
package unnamed;

public class ProgressBar extends Widget 
{	
	public int progress = 0;
	public int maximum = 0;
	
	private final int inset = 2;
	
	private int height = 0;
	
	public ProgressBar ()
	{
		
	}
	
	public void paint (GraphicsContext g, Rect rect)
	{
		g.setColor(0xFFC9C0C2);
		g.fillRoundRect(super.bounds.origin.x, super.bounds.origin.y, super.bounds.size.width, super.bounds.size.height, (super.bounds.size.width - (inset * 2)) / 2, (super.bounds.size.width - (inset * 2)) / 2);
		
		if (height != -1) {
		    // Draw progess part
            g.setColor(0xFFE30000);
            // The thumb is inset 2 px on each side, starts progress plus 3 px down, and is height
            // minus 8 px tall.
            g.fillRoundRect(super.bounds.origin.x + inset, super.bounds.origin.y + progress + (inset * 2) - 1, super.bounds.size.width - (inset * 2), height - (inset * 4), (super.bounds.size.width - (inset * 2)) / 2, (super.bounds.size.width - (inset * 2)) / 2);
		}
	}

	public void setProgress (int progress) {
		this.progress = progress;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
		this.height   = -1;
		if (maximum > this.bounds.size.height) {
		    // Example: bounds height 100 and maximum 400 give height 25. Maximum 2000 gives 5,
		    // which is raised to the 15 px minimum. When maximum is no larger than the bounds
		    // height, height stays -1 and the thumb is hidden.
		    this.height = (int) (super.bounds.size.height * (((float) super.bounds.size.height) / maximum));
		}

		if (height < 15 && height !=-1) { 
            this.height = 15;
        }
	}
	
	/**
	 * Set the height of the scrollbar
	 */
	public void setHeight(int height) {
	    this.height = height;
	    // A value of -1 is let through unchanged so the thumb stays hidden.
	    if (this.height < 15 && height !=-1) { 
	        this.height = 15;
	    }
    }
}
