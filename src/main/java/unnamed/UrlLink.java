/*
 * Panel acting as a selectable link. It holds a URL and can append one query parameter taken from
 * a T9InputField cached on the enclosing DialogPage, and it reports the confirm key to its
 * listener. Adding children grows a hit rectangle around them. Painting toggles two ComponentGroup
 * values between "none" and "inline" by selection, or draws a border when neither is set. scale
 * and shiftChildren re-anchor the children after the panel's own geometry changes.
 */
package unnamed;

import java.util.Vector;

public class UrlLink extends Panel {
   public String url = "";
   /**
    * paramName is the query key; paramValue names the cached field once its first character is
    * dropped.
    */
   private String paramName = null;
   private String paramValue = null;
   public Vector items = null;
   public Vector childPanels = null;
   public Rect hitBounds = null;
   private Vector handlers = new Vector();
   private ComponentGroup onSelectAction = null;
   private ComponentGroup onFocusAction = null;

   public void setUrl(String url) {
      this.url = url;
   }

   /**
    * The parameter is appended only when both params are non-empty, the page is found and that
    * field holds text. Url "a?x=1" with name q and text "tv" gives "a?x=1&q=tv", and url "a" gives
    * "a?q=tv", with the text passed through Utils.urlEncode. In every other case only the URL is
    * returned.
    */
   public String buildUrl() {
      String suffix = "";
      if(this.paramName != null && this.paramValue != null && this.paramName.length() > 0 && this.paramValue.length() > 0) {
         DialogPage page = this.findParentPage();
         if(page != null) {
            T9InputField field;
            if((field = (T9InputField)page.getCache().get(this.paramValue.substring(1))) != null && field.getText() != null && field.getText().length() > 0) {
               // 63 is the char code of '?', so a URL that already has a query gets '&' instead.
               if(this.url.indexOf(63) != -1) {
                  return new StringBuffer().append(this.url).append("&").append(this.paramName).append("=").append(Utils.urlEncode(field.getText())).toString();
               } else {
                  return new StringBuffer().append(this.url).append("?").append(this.paramName).append("=").append(Utils.urlEncode(field.getText())).toString();
               }
            }
         }
      }

      // suffix is never reassigned, so this returns just the URL.
      return new StringBuffer().append(this.url).append(suffix).toString();
   }

   /**
    * Returns the nearest DialogPage ancestor. At the root the final cast of a null parent yields
    * null.
    */
   public DialogPage findParentPage() {
      Object widget;
      // Walks up the parent chain and stops at the first parent that is a DialogPage.
      for(widget = this; ((Widget)widget).getParent() != null; widget = ((Widget)widget).getParent()) {
         if(((Widget)widget).getParent() instanceof DialogPage) {
            return (DialogPage)((Widget)widget).getParent();
         }
      }

      return (DialogPage)((Widget)widget).getParent();
   }

   /**
    * The first child seeds hitBounds with its bounds plus 2 in each size. Later children only
    * lower the origin or raise the width and height, comparing sizes alone. (10,10,50,20) gives
    * (10,10,52,22); then (5,12,60,10) makes it (5,10,60,22).
    */
   public void add(Widget child) {
      if(this.hitBounds == null) {
         this.hitBounds = new Rect(child.getBounds().origin.x, child.getBounds().origin.y, child.getBounds().size.width + 2, child.getBounds().size.height + 2);
      }

      if(child.getBounds().origin.x < this.hitBounds.origin.x) {
         this.hitBounds.origin.x = child.getBounds().origin.x;
      }

      if(child.getBounds().origin.y < this.hitBounds.origin.y) {
         this.hitBounds.origin.y = child.getBounds().origin.y;
      }

      if(child.getBounds().size.width > this.hitBounds.size.width) {
         this.hitBounds.size.width = child.getBounds().size.width;
      }

      if(child.getBounds().size.height > this.hitBounds.size.height) {
         this.hitBounds.size.height = child.getBounds().size.height;
      }

      super.add(child);
   }

   public Panel getFirstChild() {
      return this.childPanels.size() > 0?(Panel)this.childPanels.elementAt(0):null;
   }

   /**
    * Only one child panel is kept; each call replaces the previous one.
    */
   public void setChild(Panel child) {
      if(this.childPanels == null) {
         this.childPanels = new Vector();
      } else {
         this.childPanels.removeAllElements();
      }

      this.childPanels.addElement(child);
   }

   public Rect getHitBounds() {
      return this.hitBounds;
   }

   /**
    * Moves each child by 1 minus the offset, so offset (11,21) shifts by (-10,-20), and copies the
    * new position into the bounds origin.
    */
   public void shiftChildren(Point offset) {
      for(int i = 0; i < super.children.size(); ++i) {
         Widget child;
         (child = (Widget)super.children.elementAt(i)).getPosition().x -= offset.x - 1;
         child.getPosition().y -= offset.y - 1;
         child.getBoundsRef().origin.x = child.getPosition().x;
         child.getBoundsRef().origin.y = child.getPosition().y;
      }

   }

   public void paint(GraphicsContext g, Rect clip) {
      // The clip is saved and restored around all painting, children included.
      Rect savedClip = GraphicsUtil.getClip(g);
      GraphicsUtil.setClip(clip, g);
      if(super.selected) {
         if(this.onSelectAction != null) {
            this.onSelectAction.setValue("none");
         }

         if(this.onFocusAction != null) {
            this.onFocusAction.setValue("inline");
         }

         // With no action groups, selection shows as a rectangle just inside the bounds, in the
         // value of UiLayout.colorBlue, and the stroke style is reset afterwards.
         if(this.onFocusAction == null && this.onSelectAction == null) {
            g.setStrokeStyle(1);
            g.setColor(-16776961);
            g.drawRect(this.bounds.origin.x, this.bounds.origin.y, this.bounds.size.width - 1, this.bounds.size.height - 1);
            g.setStrokeStyle(0);
         }
      } else {
         if(this.onSelectAction != null) {
            this.onSelectAction.setValue("inline");
         }

         if(this.onFocusAction != null) {
            this.onFocusAction.setValue("none");
         }
      }

      super.paint(g, clip);
      GraphicsUtil.setClip(savedClip, g);
   }

   public boolean handleKey(KeyEvent event) {
      // Acts only when the link is both selected and focused; the event is consumed even without a
      // listener.
      if(super.selected && super.focused && event.getType() == 1 && event.getValue() == -5) {
         if(super.listener != null) {
            super.listener.onItemSelected(this);
         }

         return true;
      } else {
         return false;
      }
   }

   public void setParamName(String paramName) {
      this.paramName = paramName;
   }

   public void setParamValue(String paramValue) {
      this.paramValue = paramValue;
   }

   public void setOnFocusAction(ComponentGroup action) {
      this.onFocusAction = action;
   }

   public void setOnSelectAction(ComponentGroup action) {
      this.onSelectAction = action;
   }

   /**
    * Returns the live Vector, so callers' changes reach this link.
    */
   public Vector getHandlers() {
      return this.handlers;
   }

   public void addHandler(NamedValues handler) {
      this.handlers.addElement(handler);
   }

   /**
    * After super.scale, finds how far any child's origin lies left of or above the panel's own (0
    * if none). It moves the panel's origin back by that amount, and its position too when it has a
    * parent. It then pushes the children's positions forward by the same amount and grows the size
    * to cover the furthest child bounds. With origin x 20 and a child at 12, shiftX is -8, the
    * origin becomes 12 and child positions move by +8.
    */
   public void scale(double scaleX, double scaleY) {
      super.scale(scaleX, scaleY);
      int shiftX = 0;
      int shiftY = 0;

      for(int i = 0; i < super.children.size(); ++i) {
         Widget child = (Widget)super.children.elementAt(i);
         if(child.getBounds().origin.x < this.bounds.origin.x) {
            shiftX = Math.min(shiftX, child.getBounds().origin.x - this.bounds.origin.x);
         }

         if(child.getBounds().origin.y < this.bounds.origin.y) {
            shiftY = Math.min(shiftY, child.getBounds().origin.y - this.bounds.origin.y);
         }
      }

      if(super.parent != null) {
         super.position.x += shiftX;
         super.position.y += shiftY;
         this.bounds.origin.x += shiftX;
         this.bounds.origin.y += shiftY;
      } else {
         this.bounds.origin.x += shiftX;
         this.bounds.origin.y += shiftY;
      }

      int right = this.bounds.origin.x + this.bounds.size.width;
      int bottom = this.bounds.origin.y + this.bounds.size.height;

      for(int i = 0; i < super.children.size(); ++i) {
         Widget child;
         (child = (Widget)super.children.elementAt(i)).setPosition(new Point(child.getPosition().x - shiftX, child.getPosition().y - shiftY));
         right = Math.max(right, child.getBounds().origin.x + child.getBounds().size.width);
         bottom = Math.max(bottom, child.getBounds().origin.y + child.getBounds().size.height);
      }

      this.bounds.size.width = right - this.bounds.origin.x;
      this.bounds.size.height = bottom - this.bounds.origin.y;
   }
}
