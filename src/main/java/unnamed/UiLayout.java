/*
 * Static palette, fonts, layout rectangles and images shared by the screens. Colors and int sizes
 * are compile-time constants. The fonts and the Rect, Size and Point values are assigned once in
 * the static initializer, several of them derived from earlier ones, so their order there matters.
 * Images stay null until loadImages or loadSplashImage runs, and those calls leave an image unset
 * if loading it fails.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class UiLayout {
   /**
    * Colors are ints of the kind passed to setColor and setBackgroundColor; colorText and
    * colorTextAlt hold the same value.
    */
   public static final int colorHighlight = -1900544;
   public static final int colorAccent = -1318686;
   public static final int colorText = -10263443;
   public static final int colorMuted = -1118482;
   public static final int colorBorder = -8618359;
   public static final int colorTextAlt = -10263443;
   /**
    * ChannelPopup draws its title text in this color on colorHighlight; searchColor and menuColor
    * repeat this value.
    */
   public static final int colorBackground = -795424;
   public static final int colorWhite = -1;
   /**
    * SelectableList rows use this as their background; epgColor repeats this value.
    */
   public static final int colorDivider = -3555134;
   public static final int colorWarning = -1572864;
   public static final int colorShadow = -8421505;
   /**
    * UrlLink uses this same value for its selection border.
    */
   public static final int colorBlue = -16776961;
   /**
    * The font fields are set in the static block, and the small, medium and large bold fonts are
    * requested with identical arguments.
    */
   public static final Font fontBoldSmall;
   public static final Font fontBoldMedium;
   public static final Font fontBoldLarge;
   public static final Font fontPlain;
   public static final Font fontItalic;
   /**
    * Rects are assigned in the static block, in pixels within the 240 by 320 screenRect.
    */
   public static final Rect screenRect;
   public static final Rect headerRect;
   public static final Rect contentRect;
   public static final Rect footerRect;
   public static final Rect listRect;
   /**
    * Image fields are filled only by loadImages or loadSplashImage and are null before that.
    */
   public static Image imageBackground;
   public static Image imageTop;
   public static Image imageLoading;
   public static final Rect loadingRect;
   public static Image imageSplash;
   public static final Rect logoRect;
   public static final Rect okButtonRect;
   public static final Rect cancelButtonRect;
   public static final Rect contentInsetRect;
   public static final Rect titleBarRect;
   public static final boolean debugEnabled = false;
   public static final Rect thumbnailRect;
   public static final Rect menuThumbRect;
   public static final Rect menuItemRect1;
   public static final Rect menuItemRect2;
   public static final Rect menuItemRect3;
   public static final Rect buttonRect;
   public static final Rect panelRect;
   public static final Rect panelInnerRect;
   public static final Rect buttonRectAlt;
   public static final Rect iconRect;
   public static final Rect buttonRectAlt2;
   public static final Rect labelRect;
   public static final Point smallPadding;
   public static final Point smallOffset;
   /**
    * The 224-pixel list width plus the 10-pixel scrollBarWidth fits inside the 240-pixel width.
    */
   public static final int listPadding = 4;
   public static final int listGap = 10;
   public static final int listWidth = 224;
   public static final int rowHeight = 36;
   public static final boolean scrollEnabled = true;
   public static final Rect popupRect;
   public static final Rect popupHeaderRect;
   public static final Rect popupIconRect;
   public static final Rect popupIconSmallRect;
   public static final Rect popupTitleRect;
   public static final Rect popupSubtitleRect;
   public static final Rect popupBodyRect;
   public static final Rect popupFooterRect;
   public static final Rect popupCheckRect;
   public static final Rect popupTextRect;
   public static final Rect popupTextAltRect;
   public static final Rect popupBulletRect;
   public static Image imageArrowUp;
   public static final Rect popupBulletAltRect;
   public static Image imageArrowDown;
   public static final Rect popupMarkerRect;
   public static final Rect popupContentRect;
   public static final Rect popupTopRect;
   public static final Rect popupListRect;
   public static final Rect popupScrollRect;
   public static final Rect popupBottomRect;
   public static final Rect popupCaptionRect;
   public static final Rect popupSubRect;
   public static final Size buttonSize;
   public static final Point iconSizeSmall;
   public static final Point iconSizeLarge;
   /**
    * A 3-column grid of 32-pixel cells spans 96 pixels.
    */
   public static final int gridColumns = 3;
   public static final int gridCellSize = 32;
   public static Image imageFavBackground;
   public static Image imageFavBackgroundSelected;
   /**
    * imageFav0 to imageFav9 are loaded from favorites0 to favorites9 in order.
    */
   public static Image imageFav0;
   public static Image imageFav1;
   public static Image imageFav2;
   public static Image imageFav3;
   public static Image imageFav4;
   public static Image imageFav5;
   public static Image imageFav6;
   public static Image imageFav7;
   public static Image imageFav8;
   public static Image imageFav9;
   public static final Rect titleRect;
   public static final Point listOffset;
   /**
    * ChannelPopup passes the same row count to its list; 5 rows of 39 pixels starting at
    * listOffset's y of 35 reach y 230.
    */
   public static final int listVisibleRows = 5;
   public static final Rect dialogRect;
   public static final Rect dialogBodyRect;
   public static final Rect dialogTitleRect;
   public static final Rect dialogSubRect;
   public static final Rect dialogMessageRect;
   public static final Rect dialogLeftArrowRect;
   public static final Rect dialogRightArrowRect;
   public static final Size dialogButtonSize;
   public static final Size dialogHeightSize;
   public static final Point dialogTextOffset;
   public static final Rect dialogTextRect;
   public static final Point dialogSubOffset;
   /**
    * closeIconRect and checkIconRect are not final, so other code can reassign them.
    */
   public static Rect closeIconRect;
   public static Rect checkIconRect;
   public static Image imageChannelBuy;
   public static final Rect epgRect;
   public static final Rect epgArrowLeftRect;
   public static Image imageArrowLeft;
   public static final Rect epgArrowRightRect;
   public static Image imageArrowRight;
   public static final Rect epgListRect;
   public static final Rect epgBodyRect;
   public static final Rect epgFullRect;
   public static final Rect epgIconRect;
   public static final Size epgButtonSize;
   public static final Point epgOffset;
   public static final Point epgOffsetAlt;
   public static final int epgColor = -3555134;
   public static final Font fontEpgTitle;
   public static final Font fontEpgBody;
   public static Image imageEpgPopup;
   public static final Rect searchRect;
   public static final Rect searchBodyRect;
   public static final Rect searchPanelRect;
   public static final Rect searchButtonRect;
   public static final Size searchButtonSize;
   public static final Rect searchListRect;
   public static final Rect searchTitleRect;
   public static final Rect searchResultRect;
   public static final Rect searchIconRect;
   public static final Rect searchSubTitleRect;
   public static final Font fontSearchTitle;
   public static final Font fontSearchBody;
   public static final int searchColor = -795424;
   public static final Rect menuTitleRect;
   public static final Rect menuSubRect;
   public static final Rect menuHeaderRect;
   public static final Rect menuBodyRect;
   public static final Rect menuListRect;
   public static final Rect menuDetailRect;
   public static final Size menuButtonSize;
   public static final Point menuOffset;
   public static final Point menuOffsetAlt;
   public static final Rect menuLabelRect;
   public static final Point menuTextOffset;
   public static final Font fontMenuTitle;
   public static final Font fontMenuBody;
   public static final int menuColor = -795424;
   public static final Rect menuTitleRectAlt;
   public static final Rect menuSubRectAlt;
   public static final Font fontMenuSub;
   public static final Rect statusRect;
   public static final Rect scrollBarRect;
   /**
    * ScrollablePanel uses the same 10-pixel width for its scrollbar strip.
    */
   public static final int scrollBarWidth = 10;

   /**
    * Loads every image in one try block. An IOException or other Exception at one file skips that
    * file and all files after it in this call. On OutOfMemoryError it requests garbage collection
    * and also stops.
    */
   public static void loadImages() {
      try {
         imageBackground = Image.createImage("/background.png");
         imageTop = Image.createImage("/top.png");
         imageLoading = Image.createImage("/32x32_image_loading.png");
         imageFavBackground = Image.createImage("/favoritesiconbackground.PNG");
         imageFavBackgroundSelected = Image.createImage("/favoritesiconbackgroundselected.PNG");
         imageFav0 = Image.createImage("/favorites0.PNG");
         imageFav1 = Image.createImage("/favorites1.PNG");
         imageFav2 = Image.createImage("/favorites2.PNG");
         imageFav3 = Image.createImage("/favorites3.PNG");
         imageFav4 = Image.createImage("/favorites4.PNG");
         imageFav5 = Image.createImage("/favorites5.PNG");
         imageFav6 = Image.createImage("/favorites6.PNG");
         imageFav7 = Image.createImage("/favorites7.PNG");
         imageFav8 = Image.createImage("/favorites8.PNG");
         imageFav9 = Image.createImage("/favorites9.PNG");
         imageArrowUp = Image.createImage("/arrow_up.png");
         imageArrowDown = Image.createImage("/arrow_down.png");
         imageChannelBuy = Image.createImage("/tvchannels_channel_buy.png");
         imageArrowLeft = Image.createImage("/arrow_left.png");
         imageArrowRight = Image.createImage("/arrow_right.png");
         imageEpgPopup = Image.createImage("/epg_popup.png");
      } catch (Exception e) {
      } catch (OutOfMemoryError e) {
         System.gc();
      }

   }

   /**
    * Only an IOException is caught; on failure imageSplash keeps its previous value.
    */
   public static void loadSplashImage() {
      try {
         imageSplash = Image.createImage("/splash.png");
      } catch (IOException e) {
      }

   }

   static {
      // Font.getFont takes face, style and size: face 0 is the system face, style 1 is bold, 0
      // plain and 2 italic, and size 8 is small.
      fontBoldSmall = Font.getFont(0, 1, 8);
      fontBoldMedium = Font.getFont(0, 1, 8);
      fontBoldLarge = Font.getFont(0, 1, 8);
      fontPlain = Font.getFont(0, 0, 8);
      fontItalic = Font.getFont(0, 2, 8);
      // The screen is 240 by 320: header 0 to 36, content 36 to 295 (259 high), footer 295 to 320
      // (25 high).
      screenRect = new Rect(0, 0, 240, 320);
      headerRect = new Rect(0, 0, 240, 36);
      contentRect = new Rect(0, 36, 240, 259);
      footerRect = new Rect(0, 295, 240, 25);
      // listRect uses the same numbers as contentRect.
      listRect = new Rect(0, 36, 240, 259);
      // The loading indicator is centered horizontally: 104 + 32/2 = 120, half of 240.
      loadingRect = new Rect(104, 256, 32, 32);
      logoRect = new Rect(120, 0, 100, 36);
      // Left and right button positions, 2 pixels from the top: x 5 to 90 and x 160 to 235.
      okButtonRect = new Rect(5, 2, 85, 24);
      cancelButtonRect = new Rect(160, 2, 75, 24);
      // Derived rects take their values from contentRect, so contentRect has to be assigned first
      // in this block.
      contentInsetRect = new Rect(contentRect);
      titleBarRect = new Rect(0, 0, 240, 10);
      thumbnailRect = new Rect(3, 8, 100, 75);
      menuThumbRect = new Rect(thumbnailRect);
      // Menu items stack at y 9, 41 and 73: 32-pixel steps with 28-pixel rows leave 4-pixel gaps,
      // and the items start at x 106, just right of thumbnailRect, which ends at 103.
      menuItemRect1 = new Rect(106, 9, 131, 28);
      menuItemRect2 = new Rect(106, 41, 131, 28);
      menuItemRect3 = new Rect(106, 73, 131, 28);
      buttonRect = new Rect(0, 0, 100, 18);
      // panelRect starts at y 83, just below thumbnailRect (8 + 75); its inner area starts 20
      // pixels down and is 149 high.
      panelRect = new Rect(3, 83, 234, 170);
      panelInnerRect = new Rect(0, 20, 234, 149);
      buttonRectAlt = new Rect(0, 0, 100, 18);
      iconRect = new Rect(6, 4, 29, 29);
      buttonRectAlt2 = new Rect(0, 0, 100, 18);
      labelRect = new Rect(42, 20, 190, 20);
      smallPadding = new Point(0, 20);
      smallOffset = new Point(3, 25);
      popupRect = new Rect(contentRect);
      // popupBodyRect (y 1 to 218) and popupFooterRect (y 218 to 259) fill contentRect's 259-pixel
      // height.
      popupHeaderRect = new Rect(0, 0, 240, 37);
      popupIconRect = new Rect(3, 3, 30, 30);
      popupIconSmallRect = new Rect(1, 22, 15, 15);
      popupTitleRect = new Rect(36, 0, 204, 20);
      popupSubtitleRect = new Rect(36, 17, 204, 20);
      popupBodyRect = new Rect(0, 1, 240, 217);
      popupFooterRect = new Rect(0, 218, 240, 41);
      popupCheckRect = new Rect(5, 3, 30, 30);
      popupTextRect = new Rect(55, 3, 165, 17);
      popupTextAltRect = new Rect(55, 20, 180, 20);
      popupBulletRect = new Rect(40, 3, 12, 12);
      popupBulletAltRect = new Rect(40, 20, 12, 12);
      popupMarkerRect = new Rect(1, 25, 15, 15);
      popupContentRect = new Rect(contentRect);
      // Top 0 to 21, list 21 to 214 and bottom 214 to 259 split the 259-pixel content height; the
      // 10-wide scroll strip at x 227 sits right of the 224-wide list.
      popupTopRect = new Rect(0, 0, 240, 21);
      popupListRect = new Rect(0, 21, 224, 193);
      popupScrollRect = new Rect(227, 21, 10, 193);
      popupBottomRect = new Rect(0, 214, 240, 45);
      popupCaptionRect = new Rect(3, 0, 234, 20);
      popupSubRect = new Rect(3, 22, 234, 23);
      buttonSize = new Size(70, 60);
      iconSizeSmall = new Point(12, 12);
      iconSizeLarge = new Point(46, 33);
      titleRect = new Rect(0, 0, 240, 20);
      // ChannelPopup puts its title in titleRect (20 high) and its list at listOffset, 35 pixels
      // down.
      listOffset = new Point(0, 35);
      dialogRect = new Rect(contentRect);
      dialogBodyRect = new Rect(3, 50, 234, 200);
      dialogTitleRect = new Rect(0, 0, 240, 20);
      dialogSubRect = new Rect(0, 21, 240, 27);
      dialogMessageRect = new Rect(50, 3, 140, 20);
      dialogLeftArrowRect = new Rect(39, 28, 10, 12);
      dialogRightArrowRect = new Rect(195, 28, 10, 12);
      dialogButtonSize = new Size(221, 60);
      dialogHeightSize = new Size(221, 48);
      dialogTextOffset = new Point(5, 3);
      // The width is derived as 221 - 47 = 174, so the rect ends at the right edge of
      // dialogHeightSize.
      dialogTextRect = new Rect(47, 3, dialogHeightSize.width - 47, 18);
      dialogSubOffset = new Point(5, 20);
      closeIconRect = new Rect(8, 8, 30, 30);
      checkIconRect = new Rect(2, 21, 15, 15);
      // epgRect and menuBodyRect share the values 0, 18, 240, 259.
      epgRect = new Rect(0, 18, 240, 259);
      epgArrowLeftRect = new Rect(8, 45, 10, 11);
      epgArrowRightRect = new Rect(220, 45, 10, 11);
      epgListRect = new Rect(5, 72, 232, 175);
      epgBodyRect = new Rect(0, 37, 240, 217);
      // epgFullRect is the same Rect object as epgRect, so changing a field of one changes the
      // other. The same holds for searchButtonSize and epgButtonSize, and for the font aliases
      // below.
      epgFullRect = epgRect;
      epgIconRect = new Rect(5, 5, 30, 30);
      epgButtonSize = new Size(215, 25);
      epgOffset = new Point(5, 5);
      epgOffsetAlt = new Point(50, 5);
      // fontEpgTitle, fontEpgBody and fontMenuTitle all end up as fontPlain; fontSearchTitle,
      // fontSearchBody and fontMenuSub end up as fontBoldMedium.
      fontEpgTitle = fontPlain;
      fontEpgBody = fontPlain;
      searchRect = new Rect(23, 40, 195, 25);
      searchBodyRect = new Rect(0, 18, 240, 258);
      searchPanelRect = new Rect(20, 50, 210, 110);
      searchButtonRect = new Rect(190, 0, 50, 25);
      searchButtonSize = epgButtonSize;
      searchListRect = new Rect(5, 50, 232, 193);
      searchTitleRect = new Rect(39, 0, 150, 25);
      searchResultRect = new Rect(0, 45, 240, 220);
      searchIconRect = new Rect(5, 5, 30, 30);
      searchSubTitleRect = new Rect(39, 17, 150, 25);
      fontSearchTitle = fontBoldMedium;
      fontSearchBody = fontSearchTitle;
      menuTitleRect = new Rect(0, 0, 240, 21);
      menuSubRect = new Rect(0, 5, 240, 15);
      menuHeaderRect = new Rect(0, 0, 240, 21);
      menuBodyRect = new Rect(0, 18, 240, 259);
      menuListRect = new Rect(5, 25, 232, 215);
      menuDetailRect = new Rect(5, 50, 240, 170);
      menuButtonSize = new Size(216, 40);
      menuOffset = new Point(45, 2);
      menuOffsetAlt = new Point(45, 20);
      // menuLabelRect starts at menuOffsetAlt (45, 20), so menuOffsetAlt is assigned first.
      menuLabelRect = new Rect(menuOffsetAlt.x, menuOffsetAlt.y, 170, 15);
      // The text sits vertically at half the 40-pixel menu button height, y 20.
      menuTextOffset = new Point(20, menuButtonSize.height / 2);
      fontMenuTitle = fontEpgTitle;
      fontMenuBody = fontBoldLarge;
      menuTitleRectAlt = new Rect(39, 0, 150, 25);
      menuSubRectAlt = new Rect(39, 17, 150, 25);
      fontMenuSub = fontBoldMedium;
      statusRect = new Rect(6, 8, 214, 15);
      // scrollBarRect spans y 10 to 249 in a 10-pixel strip from x 228 to 238.
      scrollBarRect = new Rect(228, 10, 10, 239);
   }
}
