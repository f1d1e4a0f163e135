/*
 * Turns an XML pull-parser event stream into a scaled, scrollable DialogPage of widgets and a list
 * of queued actions, then hands both to the shared data view. parseElement walks the events. Start
 * tags create shapes, text, images and input fields inside the current container, or create action
 * handlers. An action is attached to the enclosing anchor, or queued in pendingElements when there
 * is none. Text events fill the pending label or input field, and end tags close anchors and
 * groups. The private helpers turn attribute strings (plain integers, "%" or "px") into integer
 * page coordinates offset by the viewBox origin. Once the stream ends or fails, the page is
 * zoomed, children are scaled and scrolling is decided.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import se.melterel.tvclient.RichMediaMIDlet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SvgParser extends DocumentParser {

	// States
	public static final int	STATE_NONE			= 0;
	/**
	 * The STATE_ codes share the single local state variable in parseElement with the ELEMENT_
	 * codes, so the two ranges must not overlap; only ELEMENT_TEXT and ELEMENT_TEXT_AREA change
	 * how a following text event is handled.
	 */
	public static final int	STATE_DIALOG_ROOT	= 1;
	public static final int	STATE_SHOW_DIALOG	= 2;
	public static final int	STATE_CLOSE_DIALOG	= 3;
	public static final int	STATE_CLOSE_APP		= 4;
	public static final int	STATE_REDIRECT		= 5;
	public static final int	STATE_BROWSE		= 6;
	public static final int	STATE_SWITCH_CHANNEL= 7;
	public static final int STATE_GOTO_SCREEN	= 8;
	public static final int STATE_UPDATE		= 9;
	public static final int STATE_RESTART_RTSP  = 10;
		
	/**
	 * These start at 100 so that an element code can never equal one of the STATE_ values above.
	 */
	public static final int	ELEMENT_SVG			= 100;
	public static final int	ELEMENT_RECT		= 101;
	public static final int	ELEMENT_TEXT		= 102;
	public static final int	ELEMENT_ANCHOR		= 103;
	public static final int	ELEMENT_LINE		= 104;
	public static final int	ELEMENT_ELLIPSE		= 105;
	public static final int	ELEMENT_POLYLINE	= 106;
	public static final int	ELEMENT_IMAGE		= 107;
	public static final int	ELEMENT_TEXT_AREA 	= 108;
	public static final int ELEMENT_LINK_PARAMETER = 109;
	public static final int ELEMENT_MTV_BROWSE = 110;
    public static final int ELEMENT_GROUP = 111;
    public static final int ELEMENT_UNUSED = 112;

	// current position
	private Panel			currentElement		= null;

	// elements

	private DialogPage		svgRoot				= null;

	// pending elements
	private Vector			pendingElements		= new Vector();

	// handler of the page's links
	private ListHandler		linkHandler;

	/**
	 * The handler is read once here and passed to every anchor created later; setLinkHandler can
	 * replace it before parsing.
	 */
	public SvgParser() {
		linkHandler = ServiceRegistry.getInstance().getConfig().getDataView().getHandler();
	}
	
	/**
	 * Only asks the shared data view to redraw. parseElement has already given it the page and the
	 * pending actions, so this shows whatever the last parse produced.
	 */
	public void publish() {
		ServiceRegistry.getInstance().getConfig().getDataView().refresh();
	}

	/**
	 * The loop starts from the parser's current event rather than advancing first, and runs until
	 * END_DOCUMENT. Widgets are built in viewBox units and scaled only after the loop. Any
	 * exception thrown during parsing ends the loop, but the page built so far is still handed to
	 * the data view below.
	 */
	public void parseElement(XmlPullParser parser) {

		// Lowest edge (y plus height) of any widget added so far, in unscaled page units; after
		// the loop it decides whether the page must scroll.
		int bottom = 0;

		try {

			Rect canvasSize = null;

			// The event codes tested below are the XmlPullParser constants: 2 is START_TAG, 3 is
			// END_TAG, 4 is TEXT and 1 is END_DOCUMENT.
			int current = parser.getEventType();

			int state = STATE_NONE;
			LabelWidget label = null;

			// Only the first start tag is checked against the accepted root names.
			boolean root = true;

			// The open group, anchor and text area are single slots, not stacks: a nested element
			// of the same kind replaces the outer one.
			ComponentGroup group = null;
			UrlLink link = null;
			T9InputField input = null;

			Image image = null;

			do {

				switch (current) {
				case 2: // start tag

					String name = parser.getName();

					if (root) {

						// check this is a parsable document

						// root element
						root = false;

						if (!"app_server_mtv_user_dialog".equals(name)
								&& !"svg".equals(name)) {
							// Returning here also skips the data view update after the loop, so an
							// unrecognised document leaves the previous page and actions in place.
							return;
						}
					}

					if ("app_server_mtv_user_dialog".equals(name)) {
						state = STATE_DIALOG_ROOT;
					} else if ("svg".equals(name)) {
						// Shape elements read svgRoot.getViewBox(), so they must appear inside an
						// svg element. Without one, svgRoot is null and the first shape ends
						// parsing with an exception.
						state = ELEMENT_SVG;

						svgRoot = new DialogPage();

						// Calculate scale
						canvasSize = new Rect(UiLayout.contentRect);

						String viewBox = parser.getAttributeValue(null, "viewBox");

						Rect bounds = null;

						if (viewBox != null) {
							bounds = parseViewBox(viewBox);
						}

						// A missing viewBox, or one that parses to zero or negative size, falls
						// back to the content rectangle, so the zoom below is never a division by
						// zero.
						if (viewBox == null || bounds == null
								|| bounds.size.width < 1
								|| bounds.size.height < 1) {
							bounds = new Rect(UiLayout.contentRect);
						}

						svgRoot.setViewBox(bounds);

						// Zoom fits the viewBox width to the canvas width: a 240-pixel canvas and
						// a 120-unit viewBox give 2.0, and a 320-pixel canvas height then becomes
						// 160 viewBox units.
						double zoom = (double) canvasSize.size.width
								/ (double) bounds.size.width;

						// The viewBox height is replaced by the canvas height in viewBox units, so
						// the declared height in the viewBox is dropped.
						bounds.size.height = (int) ((double) canvasSize.size.height / zoom);

						svgRoot.setZoom(zoom);
						
						// Without a viewBox the page units are the content rectangle's own pixels,
						// so no scaling is applied.
						if(viewBox==null){
							svgRoot.setZoom(1.0);
						}

						currentElement = svgRoot;
						// From here on, new widgets are added to the root page until an anchor
						// becomes the current element.
						currentElement.setBounds(canvasSize);

					} else if ("showDialog".equals(name)
							|| "mtv:showDialog".equals(name)) {
						String footer = parser.getAttributeValue(null,
								"displayFooter");

						// displayFooter is normalised so the handler always receives exactly "yes"
						// or "no"; any value other than "no" counts as "yes".
						Hashtable actionParams = new Hashtable();

						// show footer by default
						if (footer == null || !footer.equals("no")) {
							footer = "yes";
						}

						actionParams.put("displayFooter", footer);

						// Inside an anchor the action runs when that link is activated. Elsewhere
						// it is queued in pendingElements, which becomes the data view's item list
						// after parsing.
						if (currentElement instanceof UrlLink) {
							((UrlLink) currentElement).addHandler(new NamedValues(
									name, actionParams));
						} else {
							pendingElements.addElement(new NamedValues(name,
									actionParams));
						}

						state = STATE_SHOW_DIALOG;
					} else if ("closeDialog".equals(name)
							|| "mtv:closeDialog".equals(name)) {
						// closeDialog and closeApp carry no parameters, so they are recorded with
						// a null map.
						if (currentElement instanceof UrlLink) {
							((UrlLink) currentElement)
									.addHandler(new NamedValues(name, null));
						} else {
							pendingElements.addElement(new NamedValues(name,
									null));
						}

						state = STATE_CLOSE_DIALOG;

					} else if ("closeApp".equals(name)
							|| "mtv:closeApp".equals(name)) {
						if (currentElement instanceof UrlLink) {
							((UrlLink) currentElement)
									.addHandler(new NamedValues(name, null));
						} else {
							pendingElements.addElement(new NamedValues(name,
									null));
						}

						state = STATE_CLOSE_APP;
					} else if ("redirect".equals(name)
							|| "mtv:redirect".equals(name)) {
						String url = parser.getAttributeValue(null, "xlink:href");

						// The redirect is recorded only when xlink:href is present; the state is
						// set either way.
						if (url != null) {
							Hashtable actionParams = new Hashtable();
							actionParams.put("xlink:href", url);
							if (currentElement instanceof UrlLink) {
								((UrlLink) currentElement)
										.addHandler(new NamedValues(name,
												actionParams));
							} else {
								pendingElements.addElement(new NamedValues(
										name, actionParams));
							}
						}

						state = STATE_REDIRECT;
					} else if ("browse".equals(name) || "mtv:browse".equals(name)) {
						// Matches "mtv:browse" too, so every browse element, prefixed or not, is
						// handled by this branch.
						String url = parser.getAttributeValue(null, "xlink:href");

						if (url != null) {
							Hashtable actionParams = new Hashtable();
							actionParams.put("xlink:href", url);
							if (currentElement instanceof UrlLink) {
								((UrlLink) currentElement)
										.addHandler(new NamedValues(name,
												actionParams));
							} else {
								pendingElements.addElement(new NamedValues(
										name, actionParams));
							}
						}

						state = STATE_BROWSE;
					} else if ("switchChannel".equals(name) || "mtv:switchChannel".equals(name)) {
					    // switchChannel, gotoScreen and update follow the same pattern: each needs
					    // its single attribute, and without it the element adds no handler.
					    String channel = parser.getAttributeValue(null, "channelId");
					    
					    if(channel != null) {
	                        Hashtable actionParams = new Hashtable();
	                        actionParams.put("channelId", channel);
	                        if (currentElement instanceof UrlLink) {
	                            ((UrlLink) currentElement)
	                                    .addHandler(new NamedValues(name,
	                                            actionParams));
	                        } else {
	                            pendingElements.addElement(new NamedValues(
	                                    name, actionParams));
	                        }
					    }
					    
					    state = STATE_SWITCH_CHANNEL;
					} else if ("gotoScreen".equals(name) || "mtv:gotoScreen".equals(name)) {
					    String screen = parser.getAttributeValue(null, "screen");
					    
                        if(screen != null) {
                            Hashtable actionParams = new Hashtable();
                            actionParams.put("screen", screen);
                            if (currentElement instanceof UrlLink) {
                                ((UrlLink) currentElement)
                                        .addHandler(new NamedValues(name,
                                                actionParams));
                            } else {
                                pendingElements.addElement(new NamedValues(
                                        name, actionParams));
                            }
                        }
					    
					    state = STATE_GOTO_SCREEN;
                    } else if ("update".equals(name) || "mtv:update".equals(name)) {
                        String db = parser.getAttributeValue(null, "db");
                        
                        if(db != null) {
                            Hashtable actionParams = new Hashtable();
                            actionParams.put("db", db);
                            if (currentElement instanceof UrlLink) {
                                ((UrlLink) currentElement)
                                        .addHandler(new NamedValues(name,
                                                actionParams));
                            } else {
                                pendingElements.addElement(new NamedValues(
                                        name, actionParams));
                            }
                        }
                        
                        state = STATE_UPDATE;
                    } else if ("restartRTSP".equals(name) || "mtv:restartRTSP".equals(name)) {
                        String channel = parser.getAttributeValue(null, "channelId");
                        String token = parser.getAttributeValue(null, "token");
                        String restrictSwitching = parser.getAttributeValue(null, "restrictSwitching");
                        
                        // Only channelId is required. token and restrictSwitching are put into the
                        // map only when present, because Hashtable.put throws on a null value.
                        if(channel != null) {
                            Hashtable actionParams = new Hashtable();
                            actionParams.put("channelId", channel);
                            if(token != null) {
                                actionParams.put("token", token);
                            }
                            if(restrictSwitching != null) {
                                actionParams.put("restrictSwitching", restrictSwitching);
                            }
                            if (currentElement instanceof UrlLink) {
                                ((UrlLink) currentElement)
                                        .addHandler(new NamedValues(name,
                                                actionParams));
                            } else {
                                pendingElements.addElement(new NamedValues(
                                        name, actionParams));
                            }
                        }
                        
                        state = STATE_RESTART_RTSP;
                    } else if ("g".equals(name)) {
						
						// The group collects the rect, image and text widgets created while it is
						// open; lines, polylines, ellipses and text areas are not added to it.
						String group_name = parser.getAttributeValue(null, "id");
						String group_display = parser.getAttributeValue(null, "display");
						
                        group = new ComponentGroup();
                        if (group_name != null) {
                            group.setName(group_name);
                        }
                        if (group_display != null) {
                            group.setValue(group_display);
                        }
						
                        state = ELEMENT_GROUP;
                    } else if ("textArea".equals(name)) {

                        String editable = parser.getAttributeValue(null, "editable");
                        String focusSize = null;
                        String fontColor = null;                        

                        // id is used as the cache key
                        String id = parser.getAttributeValue(null, "id");

                        // Position and size come from x, y, width and height in viewBox units,
                        // like the other shapes.
                        Rect textBounds = parseGeometry(parser,
                                svgRoot.getViewBox());
                        
                        input = new T9InputField(UiLayout.fontPlain,
                                UiLayout.fontBoldMedium, 0, false, true);                        
                        
                        input.setBounds(textBounds);
                        
                        if (id != null) {
                            if("passwordField".equals(id)){
                                input.setMasked(true);
                            }
                            svgRoot.getCache().put(id, input);
                        }
                        
                        if (focusSize != null) { // text color?
                            input.setTextColor(GraphicsUtil.parseColor(focusSize, 1.0D));
                        } else {
                            input.setTextColor(0xff000000); //black by default
                        }

                        if (fontColor != null) {// focus color?
                            input.setBorderColor(GraphicsUtil.parseColor(
                                                fontColor, 1.0D));
                            input.setSecondaryColorEnabled(true);                            
                        }
                        else{
                            input.setSecondaryColorEnabled(false);
                        }
                        
                        // Only editable="simple" also registers the field as a selectable page
                        // item; any other value leaves it as a plain child of the current element.
                        if(editable!=null && editable.equals("simple")) {
                            svgRoot.addItem(input);
                            input.setSimpleMode(true);
                            
                        }
                        else {
                            input.setSimpleMode(false);
                        }
                        
                        // Cleared before being added, so the field starts empty; text inside the
                        // element becomes the prefix in the text event branch.
                        input.clear();

                        currentElement.add(input);

                        if (input.getBounds().origin.y
                                + input.getBounds().size.height > bottom) {
                            bottom = input.getBounds().origin.y
                                    + input.getBounds().size.height;
                        }

                        state = ELEMENT_TEXT_AREA;
						
                    } else if ("mtv:linkParameter".equals(name)) {
						
						// A link parameter only means something inside an anchor: the name and
						// xlink:href become the link's parameter, and an unparameterised handler
						// is added. Outside an anchor the element is ignored.
						if ((currentElement instanceof UrlLink)) {

							String id = parser.getAttributeValue(null, "name");
							String value = parser.getAttributeValue(null, "xlink:href");
							
							((UrlLink)currentElement).setParamName(id);
							((UrlLink)currentElement).setParamValue(value);
							
							((UrlLink)currentElement).addHandler(new NamedValues(name, null));
						}
						
						state = ELEMENT_LINK_PARAMETER;
					}
                    
                    else if ("mtv:browse".equals(name)) {
                        
                        if ((currentElement instanceof UrlLink)) {

                            String value = parser.getAttributeValue(null, "xlink:href");
                            
                            if(value != null) {
                                Hashtable actionParams = new Hashtable();
                                actionParams.put("xlink:href", value);
                                ((UrlLink)currentElement).addHandler(new NamedValues(name, actionParams));
                            }
                        }
                        
                        state = ELEMENT_MTV_BROWSE;
                    }
                    
                    else if ("image".equals(name)) {

						Rect imageBounds = parseGeometry(parser,
								svgRoot.getViewBox());

						// An image without xlink:href creates no widget. Otherwise it is shown
						// with the loading placeholder, and display="none" starts it hidden.
						String source = parser.getAttributeValue(null, "xlink:href");
						String display = parser.getAttributeValue(null, "display");

						if (source != null) {
							image = UiLayout.imageLoading;

							Widget i = new ImageItem(imageBounds, source, image,
									false);
							
                            if (display != null && display.equals("none")) {
                                i.setDisplayed(false);
                            }

							if (group != null) {
	                            group.addComponent(i);
	                        }


							currentElement.add(i);

							if (i.getBounds().origin.y
									+ i.getBounds().size.height > bottom) {
								bottom = i.getBounds().origin.y
										+ i.getBounds().size.height;
							}

						}

						state = ELEMENT_IMAGE;
					} else if (name.equals("line")) {

						SelectionItem line = new SelectionItem();
						
						String stroke = parser.getAttributeValue(null, "stroke");
						String sOpacity = parser.getAttributeValue(null,
								"stroke-opacity");

						// Opacity defaults to fully opaque. A value that Double.parseDouble
						// rejects throws out of the loop and ends parsing at this element.
						double strokeOpacity = 1.0D;

						if (sOpacity != null) {
							strokeOpacity = Double.parseDouble(sOpacity);
						}

						if (stroke != null) {
							line.setStrokeColor(GraphicsUtil.parseColor(stroke,
									strokeOpacity));
						}

						// Two points are always returned, with missing coordinates as 0; the
						// line's bounds are the box spanned by those two points.
						Vector points = readLinePoints(parser,
								svgRoot.getViewBox());

						if (points != null && points.size() > 1) {

							Point start = (Point) points.elementAt(0);
							Point end = (Point) points.elementAt(1);
							
							line.setBounds(line.boundsOf(start, end));

							currentElement.add(line);

							if (line.getBounds().origin.y
									+ line.getBounds().size.height > bottom) {
								bottom = line.getBounds().origin.y
										+ line.getBounds().size.height;
							}
						}

						state = ELEMENT_LINE;

					} else if (name.equals("polyline")) {
						String pointsString = parser.getAttributeValue(null, "points");

						String stroke = parser.getAttributeValue(null, "stroke");

						// Polyline points are read relative to getBounds, while other shapes use
						// getViewBox; a missing points attribute makes splitWhitespace throw and
						// ends parsing.
						Vector polyPoints = parsePoints(splitWhitespace(pointsString),
								svgRoot.getBounds());

						// A polyline needs at least two valid "x,y" pairs; tokens without a comma
						// or with unparseable numbers are dropped by parsePoints.
						if (polyPoints != null && polyPoints.size() > 1) {

							HighlightPath line = new HighlightPath();
							String sOpacity = parser.getAttributeValue(null,
									"stroke-opacity");

							double strokeOpacity = 1.0D;

							if (sOpacity != null) {
								strokeOpacity = Double.parseDouble(sOpacity);
							}

							if (stroke != null) {
								line.setStrokeColor(GraphicsUtil.parseColor(stroke,
										strokeOpacity));
							}

							// The points are handed over with the viewBox so the widget can place
							// them in page coordinates.
							line.setPoints(polyPoints, svgRoot.getViewBox());

							currentElement.add(line);

							if (line.getBounds().origin.y
									+ line.getBounds().size.height > bottom) {
								bottom = line.getBounds().origin.y
										+ line.getBounds().size.height;
							}

						}

						state = ELEMENT_POLYLINE;

					} else if (name.equals("rect")) {

						Rect rectBounds = parseGeometry(parser,
								svgRoot.getViewBox());

						String fill = parser.getAttributeValue(null, "fill");
						String stroke = parser.getAttributeValue(null, "stroke");
						String rx = parser.getAttributeValue(null, "rx");
						String ry = parser.getAttributeValue(null, "ry");

						Highlight rect = new Highlight();
						rect.setBounds(rectBounds);

						try {
							int width = 0;
							int height = 0;

							// Rounded corners need both rx and ry. Percentages here are measured
							// against the content rectangle, not the viewBox. The arc size is
							// twice each radius, so rx=5 and ry=3 give a 10 by 6 arc.
							if (rx != null && ry != null) {

								if (rx.length() > 0) {
									if (!Character.isDigit(rx.charAt(rx.length() - 1)))
										width = parseLength(rx,
												UiLayout.contentRect.size.width);
									else {
										width = Integer.parseInt(rx);
									}
								}

								if (ry.length() > 0) {
									if (!Character.isDigit(ry.charAt(ry.length() - 1)))
										height = parseLength(ry,
												UiLayout.contentRect.size.height);
									else {
										height = Integer.parseInt(ry);
									}
								}

								rect.setArcSize(new Point(2 * width, 2 * height));
							}
						} catch (Exception e) {
						}

						String strokeOpacity = parser.getAttributeValue(null,
								"stroke-opacity");
						String fillOpacity = parser.getAttributeValue(null,
								"fill-opacity");

						double sOpacity = 1.0D;
						double fOpacity = 1.0D;

						if (strokeOpacity != null) {
							sOpacity = Double.parseDouble(strokeOpacity);
						}

						if (fillOpacity != null) {
							fOpacity = Double.parseDouble(fillOpacity);
						}

						if (stroke != null) {
							rect.setBorderColor(GraphicsUtil.parseColor(stroke,
									sOpacity));
						}

						if (fill != null) {
							rect.setFillColor(GraphicsUtil.parseColor(fill,
									fOpacity));
						} else {
							// A rect with no fill is drawn black, still using fill-opacity.
							rect.setFillColor(GraphicsUtil.parseColor("#000000",
									fOpacity));
						}

						if (group != null) {
						    group.addComponent(rect);
						}

						currentElement.add(rect);

						if (rect.getBounds().origin.y + rect.getBounds().size.height > bottom) {
							bottom = rect.getBounds().origin.y + rect.getBounds().size.height;
						}

						state = ELEMENT_RECT;

					} else if (name.equals("ellipse") || name.equals("circle")) {

						String strokeOpacity = parser.getAttributeValue(null,
								"stroke-opacity");
						String fillOpacity = parser.getAttributeValue(null,
								"fill-opacity");

						double sOpacity = 1.0D;
						double fOpacity = 1.0D;

						if (strokeOpacity != null) {
							sOpacity = Double.parseDouble(strokeOpacity);
						}

						if (fillOpacity != null) {
							fOpacity = Double.parseDouble(fillOpacity);
						}

						// Unlike rect, an ellipse or circle with no fill attribute gets no fill
						// colour set.
						ArcComponent arc = new ArcComponent();

						String fill = parser.getAttributeValue(null, "fill");
						String stroke = parser.getAttributeValue(null, "stroke");

						if (stroke != null) {
							arc.setOutlineColor(GraphicsUtil.parseColor(stroke,
									sOpacity));
						}

						if (fill != null) {
							arc.setFillColor(GraphicsUtil.parseColor(fill,
									fOpacity));
						}

						// Circles size themselves from r, ellipses from rx and ry; see
						// readShapeBounds.
						arc.setBounds(readShapeBounds(parser,
								svgRoot.getViewBox(), name));

						currentElement.add(arc);

						if (arc.getBounds().origin.y + arc.getBounds().size.height > bottom) {
							bottom = arc.getBounds().origin.y + arc.getBounds().size.height;
						}

						state = ELEMENT_ELLIPSE;
					} else if (name.equals("text")) {
						String strokeOpacity = parser.getAttributeValue(null,
								"stroke-opacity");
						String fill = parser.getAttributeValue(null, "fill");
						String fontWeight = parser.getAttributeValue(null,
								"font-weight");

						double sOpacity = 1.0D;

						if (strokeOpacity != null) {
							sOpacity = Double.parseDouble(strokeOpacity);
						}

						// 8 is the value of Font.SIZE_SMALL in MIDP, so every text element uses
						// the small system font; only a font-weight containing "bold" changes its
						// style.
						int fontSize = 8;

						label = new LabelWidget();
						label.setPadding(0);
						label.setVerticallyCentered(false);

						Rect textBounds = parseGeometry(parser,
								svgRoot.getViewBox());
						
						Font font = Font.getFont(Font.FACE_SYSTEM, fontWeight!=null && fontWeight.indexOf("bold")!=-1 ? Font.STYLE_BOLD : Font.STYLE_PLAIN , fontSize);

						// SVG text y is the baseline, while the label is placed by its top edge.
						// Moving up by the baseline position minus one converts between them: a
						// baseline of 10 turns y=50 into 41.
						textBounds.origin.y -= (font
								.getBaselinePosition() - 1);
						
						label.setBounds(textBounds);

						if (fill != null) {
							label.setColor(GraphicsUtil.parseColor(fill, sOpacity));
						}
						
						label.setFont(font);
	                    label.setAlignment(0);
						
						// The label is only configured here; it is added to the page in the text
						// event that follows, and not at all if the element has no text.
						state = ELEMENT_TEXT;
					} else if ("a".equals(name)) {
						try {
							link = new UrlLink();
							// The link first covers the whole canvas. Its real bounds are computed
							// from its children when the closing a tag arrives.
							link.setBounds(new Rect(canvasSize));

							String value = parser.getAttributeValue(null, "id");

							if (value != null && value.length() > 0) {
								link.setName(value);
							}

							link.setUrl(parser.getAttributeValue(null, "xlink:href"));

							// The enclosing element is saved as both child and parent so the end
							// tag can restore it with getFirstChild.
							link.setChild(currentElement);
							link.setParent(currentElement);

							link.setListener(linkHandler);

							// Shapes and actions up to the closing a tag now attach to the link,
							// and adding it to svgRoot's items makes it selectable.
							currentElement = link;

							svgRoot.addItem(link);
						} catch (Exception e) {
						}

						state = ELEMENT_ANCHOR;
					} else {
						state = STATE_NONE;
					}

					break;

				case 3: // end tag
					String endTag = parser.getName();

					if ("a".equals(endTag)) {

						try {
						
							// Children are shifted by the hit-box origin so their coordinates
							// become relative to the link, which is then added to the restored
							// parent. Any failure here, such as a closing tag with no open link,
							// is ignored.
							Rect bounds = link.getHitBounds();
							link.shiftChildren(bounds.origin);
							link.setBounds(bounds);
	
							currentElement = link.getFirstChild();
							currentElement.add((Widget) link);
	
							link = null;
							
						} catch (Exception e) {
						}
					}
					
					else if ("g".equals(endTag)) {
					    // A group closed inside an anchor becomes one of its visual states by id:
					    // for example "button_ok_up" becomes the select action and
					    // "button_ok_down" the focus action. Other groups are simply closed.
					    if(group != null && currentElement instanceof UrlLink && group.getName().startsWith("button")) {
					        if(group.getName().endsWith("up")) {
					            ((UrlLink)currentElement).setOnSelectAction(group);
					        }
		                    else if(group.getName().endsWith("down")) {
		                        ((UrlLink)currentElement).setOnFocusAction(group);
		                    }
					    }
					    group = null;
					}
					
					else if ("app_server_mtv_user_dialog".equals(endTag)) {

					}

					// Resetting the state means text after any end tag, such as whitespace between
					// elements, is ignored.
					state = STATE_NONE;

					break;

				case 4: // text

					String text = null;

					// Text is used only directly after a text or textArea start tag; text inside
					// any other element is skipped.
					switch (state) {
					case ELEMENT_TEXT_AREA:

					    text = parser.getText();
					    if (input != null) {
					        input.setPrefix(text);
				        }
					    
					    break;
					    
					case ELEMENT_TEXT:

						text = parser.getText();

						if (text != null) {
	    
						    String update = "";
						    boolean advanced = false;
                            
						    // Some $ placeholders are replaced by strings looked up in persistence
						    // and drawn as a wrapping TextElement. Others replace the label text
						    // directly. Any other text is shown literally.
						    if (text.equals("$SWITCH_CHANNEL_ERROR")) {
    	    					update = ServiceRegistry.getInstance().getPersistence().getString(500);
    	    					advanced = true;
    	    				}
    	    				
    	    				else if (text.equals("$CONNECT_ERROR")) {
    	    					update = ServiceRegistry.getInstance().getPersistence().getString(501);
    	    					advanced = true;
    	    				}
    	    				
    	    				else if (text.equals("$START_PLAYER_ERROR")) {
    	    					update = ServiceRegistry.getInstance().getPersistence().getString(502);
    	    					advanced = true;
    	    				}
						    
						    else if (text.equals("$OPTIONS_ABOUT")) {
						        text = ServiceRegistry.getInstance().getPersistence().getString(503);
						    }

						    else if (text.equals("$STRING_OPTIONS_EXIT")) {
						        text = ServiceRegistry.getInstance().getPersistence().getString(25);
						    }
						    
						    else if (text.equals("$SVG_OK")) {
						    	text = ServiceRegistry.getInstance().getPersistence().getString(509);
						    }
						    
						    else if (text.equals("$VERSION")) {
						    	text = RichMediaMIDlet.clientVersion;
						    }
						    
						    else if (text.equals("$STRING_SVG_LOADING")) {
    	    					update = ServiceRegistry.getInstance().getPersistence().getString(510);
    	    					advanced = true;
    	    				}
						    
						    else if (text.equals("$INFO_RESTART_TV")) {
    	    					update = ServiceRegistry.getInstance().getPersistence().getString(511);
    	    					advanced = true;
    	    				}
						    
						    // For the wrapped messages the label's text is set but the label
						    // itself is not added; a TextElement reaching toward the right and
						    // bottom of the content area is added in its place.
						    if(advanced) {
    		    				label.setText(update);
    		    				
    		    				TextElement textElement = new TextElement("");
    		    				textElement.setBounds(label.getBounds());
    		    				textElement.getBounds().size.width = (UiLayout.contentRect.size.width-textElement.getBounds().origin.x-10);
    		    				textElement.getBounds().size.height = (UiLayout.contentRect.size.height-textElement.getBounds().origin.y);
    		    				textElement.setText(update);
    		    				textElement.setVerticalCenter(false);
    		    				textElement.setPadding(1);
                       
    		    				if(label.getBounds() != null) {
    		    					textElement.setBounds(label.getBounds());
    		    					textElement.setTextColor(label.getNormalColor());
    		    				}
                                                                         
    		    				currentElement.add(textElement);
    	    				}
                            else {
                            	label.setText(text);
                            	label.syncScene();
                            	currentElement.add(label);
                            }

						    // The vertical extent uses the font's line height rather than the
						    // bounds, so text without a height attribute still extends the page.
						    int height = 0;

						    if (label != null) {
	                            height = label.getFont().getHeight();
	                        }

	                        if (label.getBounds().origin.y + height > bottom) {
	                            bottom = label.getBounds().origin.y + height;
	                        }

	                        if (group != null) {
	                        	group.addComponent(label);
	                        }
	                        
	                        // Cleared so that each text element yields at most one widget.
	                        label = null;
						    
                        }
						break;

					}
					break;
				}

				current = parser.next();

			} while (current != 1); // end of document
		} catch (XmlPullParserException e) {
			
		} catch (Exception e) {
		    
		}

		// Reached after normal completion and after any exception caught above, so a partly parsed
		// page is still shown. The queued actions become the data view's items.
		DataView dataView = ServiceRegistry.getInstance().getConfig()
				.getDataView();
		dataView.setSelected(svgRoot);
		dataView.setItems(pendingElements);

		// Content height measured from the top of the content area, still in unscaled units.
		int canvasHeight = bottom - UiLayout.contentRect.origin.y;

		// Calculate zoom scale
		boolean scroll = false;

		if (svgRoot != null) {

			// Scroll if too large and visible
			if ((double) canvasHeight * svgRoot.getZoom() > svgRoot
					.getBounds().size.height
					&& canvasHeight > svgRoot.getViewBox().origin.y
							+ svgRoot.getViewBox().size.height) {

				scroll = true;

				double z = (double) (svgRoot.getBounds().size.width-10)
						/ (double) svgRoot.getViewBox().size.width;
				
				svgRoot.setZoom(z);
			}

			// Every direct child is scaled exactly once, by the final zoom, which turns viewBox
			// units into screen pixels.
			Vector items = svgRoot.getChildren();

			for (int i = 0; i < items.size(); i++) {
				Widget item = (Widget) items.elementAt(i);
				item.scale(svgRoot.getZoom(), svgRoot
						.getZoom());
			}

			// The scroll range is the zoomed content height, and scrolling starts at one page
			// height.
			int m = (int) ((double) canvasHeight * svgRoot.getZoom());

			if (scroll) {
				svgRoot.setMaxPos(m);
				svgRoot.setScrollPos(svgRoot.getBounds().size.height);
				svgRoot.setScrollable(true);
			} else {
				svgRoot.setScrollable(false);
			}

			// Remove not visible items
			Vector visible = svgRoot.getItems();

			for (int i = 0; i < visible.size(); i++) {
				Widget item = (Widget) visible.elementAt(i);
				if (((item.getBounds().origin.x + item.getBounds().size.width) <= svgRoot
						.getBounds().origin.x)
						|| (item.getBounds().origin.x >= (svgRoot.getBounds().origin.x + svgRoot
								.getBounds().size.width))) {
					visible.removeElementAt(i);
					// The loop increment then moves to 0.
					i = -1;
				}
			}
			
			// The first remaining selectable item gets focus.
			if (svgRoot.getItems().size() > 0) {
				svgRoot.select(0);
			}
		}

	}

	/**
	 * The third and fourth numbers are treated as right and bottom edges: "10 20 250 340" becomes
	 * x 10, y 20, width 240, height 320. A non-numeric field leaves it and the later fields at 0,
	 * which the caller then rejects as too small. Fewer than four fields throws out to
	 * parseElement.
	 */
	private Rect parseViewBox(String viewBox) {
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;

		try {
			Vector vec = splitWhitespace(viewBox);

			x = Integer.parseInt((String) vec.elementAt(0));
			y = Integer.parseInt((String) vec.elementAt(1));
			width = Integer.parseInt((String) vec.elementAt(2));
			height = Integer.parseInt((String) vec.elementAt(3));
		} catch (NumberFormatException e) {
		}

		return new Rect(x, y, width - x, height - y);
	}

	/**
	 * Splits on single spaces only. Two spaces in a row give an empty token ("a  b" gives "a", "",
	 * "b"), tabs and newlines are not separators, and a null source throws.
	 */
	private Vector splitWhitespace(String source) {
		Vector tokens = new Vector();

		int from = 0;
		int to = -1;

		for (;;) {
			to = source.indexOf(' ', from);

			if (to == -1) {
				tokens.addElement(source.substring(from));
				break;
			} else {
				tokens.addElement(source.substring(from, to));
				from = to + 1;
			}
		}

		return tokens;
	}

	/**
	 * Each token must be "x,y": "10,20 30,40" gives (10,20) and (30,40). Coordinates use the same
	 * unit rules as parseLength, relative to the given bounds, with no origin offset. Tokens
	 * without a comma or with bad numbers are skipped.
	 */
	private Vector parsePoints(Vector in, Rect bounds) {
		Vector out = new Vector();

		String p = null;

		int j = 0;
		int k = 0;
		int i = 0;

		if (in != null) {
			for (i = 0; i < in.size(); i++) {
				p = (String) in.elementAt(i);

				j = 0;

				if (p != null)
					k = p.indexOf(',', j);

				if (k != -1) {
					String x = p.substring(j, k);
					String y = p.substring(k + 1);

					if (x != null && y != null)
						try {
							int width = 0;
							int height = 0;

							if (x.length() > 0) {
								if (!Character.isDigit(x.charAt(x.length() - 1)))
									width = parseLength(x, bounds.size.width);
								else {
									width = Integer.parseInt(x);
								}
							}

							if (y.length() > 0) {
								if (!Character.isDigit(y.charAt(y.length() - 1)))
									height = parseLength(y, bounds.size.height);
								else {
									height = Integer.parseInt(y);
								}
							}

							out.addElement(new Point(width, height));
						} catch (NumberFormatException e) {
						}
				}
			}
		}

		return out;
	}

	/**
	 * Only whole numbers with "%" or "px" are understood. "50%" of 240 gives 120 (truncated),
	 * "12px" gives 12, and any other suffix or a parse failure gives 0.
	 */
	private int parseLength(String lengthString, int size) {
		int length = 0;

		if (lengthString.endsWith("%")) {

			try {
				length = (int) ((double) size
						* (double) Integer.parseInt(lengthString.substring(0,
								lengthString.length() - 1)) / 100.0D);
			} catch (Exception e) {
				length = 0;
			}
		} else if (lengthString.endsWith("px")) {

			try {
				length = Integer.parseInt(lengthString.substring(0, lengthString
						.length() - 2));
			} catch (Exception e) {
				length = 0;
			}
		} else {
			length = 0;
		}

		return length;
	}

	/**
	 * Fractional values are cut at the dot before parsing. A value ending in a digit is a plain
	 * integer; otherwise it goes through parseLength against the viewBox size. Only x and y are
	 * shifted by the viewBox origin: x="25.7" with origin x 10 gives 15. Bad width or height
	 * becomes 0, but a bad x or y throws to the caller.
	 */
	private Rect parseGeometry(XmlPullParser parser, Rect canvasSize) {

		String x = null;
		String y = null;
		String w = null;
		String h = null;

		x = parser.getAttributeValue(null, "x");
		y = parser.getAttributeValue(null, "y");
		w = parser.getAttributeValue(null, "width");
		h = parser.getAttributeValue(null, "height");

		// Fractional positions and sizes are truncated to integers.
		if (x != null && x.indexOf(".") != -1) {
			x = x.substring(0, x.indexOf("."));
		}

		if (y != null && y.indexOf(".") != -1) {
			y = y.substring(0, y.indexOf("."));
		}

		if (w != null && w.indexOf(".") != -1) {
			w = w.substring(0, w.indexOf("."));
		}

		if (h != null && h.indexOf(".") != -1) {
			h = h.substring(0, h.indexOf("."));
		}

		// Position
		int px = 0;
		int py = 0;

		if (x != null && x.length() > 0) {
			if (!Character.isDigit(x.charAt(x.length() - 1)))
				px = parseLength(x, canvasSize.size.width);
			else {
				px = Integer.parseInt(x);
			}
		}

		px -= canvasSize.origin.x;

		if (y != null && y.length() > 0) {
			if (!Character.isDigit(y.charAt(y.length() - 1)))
				py = parseLength(y, canvasSize.size.height);
			else {
				py = Integer.parseInt(y);
			}
		}

		py -= canvasSize.origin.y;

		int width = 0;
		int height = 0;

		try {
			if (w != null && w.length() > 0) {
				if (!Character.isDigit(w.charAt(w.length() - 1)))
					width = parseLength(w, canvasSize.size.width);
				else {
					width = Integer.parseInt(w);
				}
			}

			if (h != null && h.length() > 0) {
				if (!Character.isDigit(h.charAt(h.length() - 1)))
					height = parseLength(h, canvasSize.size.height);
				else {
					height = Integer.parseInt(h);
				}
			}
		} catch (NumberFormatException e) {
		}

		return new Rect(px, py, width, height);
	}

	/**
	 * The result is the bounding box of the shape in viewBox-relative coordinates. The origin is
	 * the centre minus (radius - 1): a circle at cx=50, cy=40 with r=10 and origin (0,0) gets a 20
	 * by 20 box at (41,31). Any other shape name keeps a zero size.
	 */
	private Rect readShapeBounds(XmlPullParser parser, Rect canvasSize,
			String shape) {
		String radius = parser.getAttributeValue(null, "r");
		String cx = parser.getAttributeValue(null, "cx");
		String cy = parser.getAttributeValue(null, "cy");
		String rx = parser.getAttributeValue(null, "rx");
		String ry = parser.getAttributeValue(null, "ry");

		Rect bounds = new Rect();

		try {
			int r = 0;
			int x = 0;
			int y = 0;
			int rw = 0;
			int rh = 0;

			if (radius != null && radius.length() > 0) {
				if (!Character.isDigit(radius.charAt(radius.length() - 1)))
					r = parseLength(radius, canvasSize.size.width);
				else {
					r = Integer.parseInt(radius);
				}
			}

			if (cx != null) {
				if (!Character.isDigit(cx.charAt(cx.length() - 1)))
					x = parseLength(cx, canvasSize.size.width);
				else {
					x = Integer.parseInt(cx);
				}
			}

			x -= canvasSize.origin.x;

			if (cy != null) {
				if (!Character.isDigit(cy.charAt(cy.length() - 1)))
					y = parseLength(cy, canvasSize.size.height);
				else {
					y = Integer.parseInt(cy);
				}
			}

			y -= canvasSize.origin.y;

			if (rx != null) {
				if (!Character.isDigit(rx.charAt(rx.length() - 1)))
					rw = parseLength(rx, canvasSize.size.width);
				else {
					rw = Integer.parseInt(rx);
				}
			}

			if (ry != null) {
				if (!Character.isDigit(ry.charAt(ry.length() - 1)))
					rh = parseLength(ry, canvasSize.size.height);
				else {
					rh = Integer.parseInt(ry);
				}
			}

			if (shape.equals("circle")) {
				// A circle uses only r for its size and offset; an ellipse uses only rx and ry.
				bounds.size.width = bounds.size.height = (2 * r);
				rw = rh = r;
			} else if (shape.equals("ellipse")) {
				bounds.size.width = 2 * rw;
				bounds.size.height = 2 * rh;
			}

			// The origin is offset from the centre by the radii.
			bounds.origin.x = (x - (rw - 1));
			bounds.origin.y = (y - (rh - 1));
		} catch (NumberFormatException e) {
		}

		return bounds;
	}

	/**
	 * Always returns exactly two points, start then end. A missing coordinate stays 0 without the
	 * origin offset, and a parse failure leaves that coordinate and every later one at 0.
	 */
	private Vector readLinePoints(XmlPullParser parser, Rect canvasSize) {
		String x1 = parser.getAttributeValue(null, "x1");
		String y1 = parser.getAttributeValue(null, "y1");
		String x2 = parser.getAttributeValue(null, "x2");
		String y2 = parser.getAttributeValue(null, "y2");

		int px1 = 0;
		int py1 = 0;
		int px2 = 0;
		int py2 = 0;

		try {
			if (x1 != null && x1.length() > 0) {
				if (!Character.isDigit(x1.charAt(x1.length() - 1)))
					px1 = parseLength(x1, canvasSize.size.width);
				else {
					px1 = Integer.parseInt(x1);
				}

				px1 -= canvasSize.origin.x;
			}

			if (y1 != null && y1.length() > 0) {
				if (!Character.isDigit(y1.charAt(y1.length() - 1)))
					py1 = parseLength(y1, canvasSize.size.height);
				else {
					py1 = Integer.parseInt(y1);
				}

				py1 -= canvasSize.origin.y;
			}

			if (x2 != null && x2.length() > 0) {
				if (!Character.isDigit(x2.charAt(x2.length() - 1)))
					px2 = parseLength(x2, canvasSize.size.width);
				else {
					px2 = Integer.parseInt(x2);
				}

				px2 -= canvasSize.origin.x;
			}

			if (y2 != null && y2.length() > 0) {
				if (!Character.isDigit(y2.charAt(y2.length() - 1)))
					py2 = parseLength(y2, canvasSize.size.height);
				else {
					py2 = Integer.parseInt(y2);
				}

				py2 -= canvasSize.origin.y;
			}
		} catch (NumberFormatException e) {
		}

		Vector points = new Vector();
		points.addElement(new Point(px1, py1));
		points.addElement(new Point(px2, py2));

		return points;
	}
	
	/**
	 * Affects only anchors created after the call; links already built keep the listener they were
	 * given.
	 */
	public void setLinkHandler(ListHandler linkHandler) {
	    this.linkHandler = linkHandler;
	}
}
