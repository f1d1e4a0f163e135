/*
 * Builds the loading page in two steps. createPanel makes the full-screen panel with the splash
 * image, and showContent then adds a rotating slideshow and a spinning animation to it, so
 * createPanel must run first. release stops the animation, removes it from the panel and drops the
 * image references.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class LoadingScreen
{

	public Panel panel;
	public Slideshow rotatingText;
	public Image frameImage;
	public FrameAnimation spinner;
	/**
	 * Twelve image paths, loaded in this order as the spinner's frames.
	 */
	private static final String[] spinnerFrames = new String[] {"/spinner/spinner01.png", "/spinner/spinner02.png", 
		"/spinner/spinner03.png", "/spinner/spinner04.png", "/spinner/spinner05.png", "/spinner/spinner06.png",
		"/spinner/spinner07.png", "/spinner/spinner08.png", "/spinner/spinner09.png", "/spinner/spinner10.png",
		"/spinner/spinner11.png", "/spinner/spinner12.png"};
    
	public LoadingScreen()
	{
		panel = null;
		rotatingText = null;
		frameImage = null;
	}

	/**
	 * @brief construct & return basic view without child views
	 */
	public Panel createPanel()
	{
		panel = new Panel();
		panel.setBounds( UiLayout.screenRect );
		frameImage = UiLayout.imageSplash;

		panel.setBackgroundColor( 0xFFEBE0E2 );
		panel.setIcon( frameImage );

		panel.setVisible( true );
		
		return panel;
	}

	/**
	 * @brief releases resources
	 */
	public void release()
	{
		if ( rotatingText != null )
			rotatingText.release();
		frameImage = null;
		rotatingText = null;
		// Clears the shared splash image, so a later createPanel sets a null icon on its panel.
		UiLayout.imageSplash = null;
		if (spinner != null) {
			spinner.stop();
			// Needs the panel from createPanel whenever a spinner exists.
			panel.remove(spinner);
			spinner = null;
		}
	}

	/**
	 * @brief Build actual content & show image immediately
	 */
	public void showContent()
	{
		NumberSlots slots = ServiceRegistry.getInstance().getCacheManager();
		Vector contentArray = new Vector();
		
		// A slot's text is shown only if its colour is not -1 and its text is not empty. Kept
		// texts stay in slot order 0, 1, 2, and if all three fail the slideshow gets an empty
		// vector.
		if ( slots.getValueColor( 0 ) != -1 && !slots.getSlotText( 0 ).equals( "" ) )
			contentArray.addElement( slots.getSlotText( 0 ) );
		if ( slots.getValueColor( 1 ) != -1 && !slots.getSlotText( 1 ).equals( "" ) )
			contentArray.addElement( slots.getSlotText( 1 ) );
		if ( slots.getValueColor( 2 ) != -1 && !slots.getSlotText( 2 ).equals( "" ) )
			contentArray.addElement( slots.getSlotText( 2 ) );
		
		// The slideshow covers the whole screen and reuses the splash image from createPanel; 4500
		// is passed as its interval.
		rotatingText = new Slideshow( contentArray, 4500, true, UiLayout.screenRect, frameImage );
		panel.add( rotatingText );
		rotatingText.start();
		
		spinner = new FrameAnimation();
		spinner.setBounds( new Rect( UiLayout.loadingRect ) );
		spinner.loadFrames( spinnerFrames );
		panel.add( spinner );
		spinner.start();
		
		// Asks for one redraw of the panel after both children are added.
		panel.invalidate();
	}
} // LoadingScreen
