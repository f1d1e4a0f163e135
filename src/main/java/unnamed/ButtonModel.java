/*
 * Holds a button's label, optional Image and ListHandler in public fields that the setters write
 * and the getters read directly; image and listener stay null until set.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ButtonModel {
   public Image image = null;
   public ListHandler listener = null;
   public String label = null;

   public ButtonModel(String label) {
      this.label = label;
   }

   public void setListener(ListHandler listener) {
      this.listener = listener;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setImage(Image image) {
      this.image = image;
   }

   public Image getImage() {
      return this.image;
   }

   public String getLabel() {
      return this.label;
   }

   public ListHandler getListener() {
      return this.listener;
   }
}
