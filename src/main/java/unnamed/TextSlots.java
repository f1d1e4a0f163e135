/*
 * Event carrying three indexed label and value texts, each with its own color, starting as null
 * text in 0xffffffff.
 */
package unnamed;

public class TextSlots extends Event {

   public String labels[]  = {null, null, null};
   public int labelColors[]= {0xffffffff, 0xffffffff, 0xffffffff};
   public String values[]  = {null, null, null};
   public int valueColors[]= {0xffffffff, 0xffffffff, 0xffffffff};

   public TextSlots() {
   }

   public String getLabel(int slot) {
      return labels[slot];
   }

   public int getLabelColor(int slot) {
      return labelColors[slot];
   }

   /**
    * slot must be 0 to 2, otherwise ArrayIndexOutOfBoundsException; text and color are always set
    * together.
    */
   public void setLabel(int slot, String text, int rgb) {
      labels[slot]     = text;
      labelColors[slot]= rgb;
   }

   public String getValue(int slot) {
      return values[slot];
   }

   public int getValueColor(int slot) {
      return valueColors[slot];
   }

   public void setValue(int slot, String text, int rgb) {
      values[slot]     = text;
      valueColors[slot]= rgb;
   }

}
