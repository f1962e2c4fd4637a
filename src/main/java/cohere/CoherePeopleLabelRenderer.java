package cohere;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

import prefuse.Constants;
import prefuse.render.ImageFactory;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.util.GraphicsLib;
import prefuse.util.StringLib;
import prefuse.visual.VisualItem;

/**
 * Class that displays the node as a circle and does the callout etc
 * 
 * 
 */
public class CoherePeopleLabelRenderer extends LabelRenderer
{
	/**
	 * The max width of a line of text in the label.
	 */
	protected static final int WRAP_WIDTH = 26;
	/**
	 * The name of the data field to use for the user image.
	 */
	protected String m_userImageName = null;

	/**
	 * Flag indicating the image postion.
	 */
	protected int m_userImagePos = Constants.LEFT;

	/**
	 * Flag for user horizontal image alignment setting.
	 */
	protected int m_userHImageAlign = Constants.RIGHT;

	/**
	 * Flag for user vertical image alignment setting.
	 */
	protected int m_userVImageAlign = Constants.RIGHT;

	/**
	 * Flag that if the nodes icons (on the perimeter of the circle) are
	 * displayed
	 */
	protected boolean m_showNodeIcons = true;

	/**
	 * Flag that if the users icons (in the middle of the circle) are displayed
	 */
	protected boolean m_showUserIcons = true;

	private CoherePeopleNodePopupMenu nodeMenu = null;

	/**
	 * Create a new CoherePeopleLabelRenderer.
	 * 
	 */
	public CoherePeopleLabelRenderer()
	{
		super();
	}

	/**
	 * Create a new CoherePeopleLabelRenderer. Requires specification of the
	 * Node data field to use as the label text.
	 * 
	 * @param textField
	 *            the data field to use for obtaining label text
	 */
	public CoherePeopleLabelRenderer(String textField)
	{
		setTextField(textField);
	}

	/**
	 * Create a new CoherePeopleLabelRenderer. Requires specification of the
	 * Node data field to use as the label text and the image field.
	 * 
	 * @param textField
	 *            the data field to use for obtaining label text
	 * @param imageField
	 *            the data field to use for obtaining the URL location of the
	 *            image
	 */
	public CoherePeopleLabelRenderer(String textField, String imageField)
	{
		setTextField(textField);
		setImageField(imageField);
	}

	/**
	 * Create a new CoherePeopleLabelRenderer. Requires specification of the
	 * Node data field to use as the label text. This constructor will also
	 * require a UserImage Node data field to use as the User icon image
	 * 
	 * @param textField
	 *            the data field to use for obtaining the label text
	 * @param imageField
	 *            the image field to use for the action category, which is not
	 *            an image
	 * @param userImageField
	 *            the data field to use for obtaining the URL location of the
	 *            image
	 */
	public CoherePeopleLabelRenderer(String textField, String imageField,
			String userImageField)
	{
		setTextField(textField);
		setImageField(imageField);
		setUserImageField(userImageField);
	}

	/**
	 * @see prefuse.render.LabelRenderer#getText(prefuse.visual.VisualItem)
	 */
	protected String getText(VisualItem item)
	{
		String s = null;
		if (item.canGetString("Node User Name"))
		{
			s = item.getString("Node User Name");

			if (s != null)
				s = breakString(s, WRAP_WIDTH, item);
		}

		return s;
	}

	/**
	 * Splits down the username into appropriate sized chunks.
	 * 
	 * @param text
	 * @param wrapWidth
	 * @param item
	 * @return the wrapped text, truncated after three lines
	 */
	private String breakString(String text, int wrapWidth, VisualItem item)
	{
		// The item must be a CohereTableNodeItem because the full text may be stored on it as a
		// tooltip.
		CohereTableNodeItem node = (CohereTableNodeItem) item;

		int textLength = text.length();
    	String multiString = "";
    	String finalString = "";
    	String fullString = "";
    	
    	// Names of at most wrapWidth characters are returned unchanged, and the tooltip is left
    	// untouched.
    	if (textLength > wrapWidth)
    	{
    		int row = -1;
    		String textLeft = text;
    		int textLeftLen = textLeft.length();
    		while (textLeft.length() > 0)
    		{
    			// Each pass takes up to wrapWidth characters and breaks after the last space in
    			// that chunk, so the space stays at the end of the line. For example, 60
    			// characters with no spaces give lines of 26, 26 and 8.
    			row++;
    			// When a fourth line is about to start, the first three lines are frozen as the
    			// result. Their trailing newline is replaced by "...", e.g. "A\nB\nC\n" becomes
    			// "A\nB\nC...".
    			if (row == 3)
    			{
    				finalString = multiString.substring(0, multiString.length() - 1) + "...";
    			}
    			
    			textLeftLen = textLeft.length();
    			int curLen = wrapWidth;
    			if (textLeftLen < wrapWidth)
    			{
    				curLen = textLeftLen;
    			}
    			
    			String nextText = textLeft.substring(0,curLen);
    			
    			//If it its not the entire string
    			if (curLen < textLeftLen)
    			{
    				//Lets try and get a nice space
    				int lastSpace = nextText.lastIndexOf(" ");
    				if (lastSpace == -1 || lastSpace == textLeftLen)
    				{
    					nextText = textLeft.substring(0,curLen);
    					multiString += nextText + "\n";
    					fullString += nextText + "<br>";
        				textLeft = textLeft.substring(curLen);
    				}
    				else
    				{
    					curLen = lastSpace + 1;
    					nextText = textLeft.substring(0,curLen);
    					multiString += nextText + "\n";
    					fullString += nextText + "<br>";
        				textLeft = textLeft.substring(curLen);
    				}
    			}
    			else
    			{
    				if (!textLeft.equals(""))
    				{
    					nextText = textLeft;
						multiString += nextText;
	    				fullString += nextText;
    				}
    				textLeft = "";
    			}
    		}
    		// The tooltip holds the whole name with <br> breaks, and it is only set when the name
    		// was truncated.
    		if (!finalString.equals(""))
    		{
        		node.setTipText("<html>" + fullString + "</html>");
    		}
    		
    		// If there are three lines or fewer, all wrapped lines are returned without an
    		// ellipsis.
    		if (row < 3)
    		{
    			finalString = multiString;
    		}
    		
    		return finalString;
    	}
    	else
    	{
    		finalString = text;
    		fullString = text;
    	}
		return finalString;
	}
	
	/**
	 * @see prefuse.render.AbstractShapeRenderer#render(java.awt.Graphics2D,
	 *      prefuse.visual.VisualItem)
	 */
	public void render(Graphics2D g, VisualItem item)
	{
		CohereTableNodeItem node = (CohereTableNodeItem) item;

		int type = getRenderType(item);
		boolean isNewer = node.getIsNewer();
		
		// bail if we have no shape to draw
		RectangularShape shape = (RectangularShape) getShape(item);
		if (shape == null)
			return;

		// we have a shape, fill it
		if ( type == RENDER_TYPE_FILL || type == RENDER_TYPE_DRAW_AND_FILL )
		{
			// The fill colour is swapped on the item only for this paint and then restored,
			// because GraphicsLib.paint reads the item's own fill colour.
			if(item == CoherePeopleGraphView.selectedNode)
			{
				g.setColor(new Color(255, 255, 0));
				int oldCol = item.getFillColor();
				item.setFillColor(ColorLib.rgb(255, 255, 0));
				
				GraphicsLib.paint(g, item, shape, getStroke(item), RENDER_TYPE_FILL);
				item.setFillColor(oldCol);
			}
			else
			{
				boolean nodeFound = false;
				if (item.canGet("Node ID", String.class))
				{
					String nodeid = (String) item.get("Node ID");

					int mostConnectedCount = CoherePeopleGraphView.ME.mostConnectedCount;

					if (nodeid.equals(CoherePeopleGraphView.ME.mostConnectedNode))
					{
						g.setColor(new Color(233, 21, 127));
						int oldCol = item.getFillColor();
						item.setFillColor(ColorLib.rgb( 233, 21, 127));
						
						GraphicsLib.paint(g, item, shape, getStroke(item), RENDER_TYPE_FILL);
						item.setFillColor(oldCol);
						nodeFound = true;
					}
					else
					{
						if(CoherePeopleGraphView.ME.connectionCount.containsKey(nodeid))
						{
							// Nodes below 25% of the highest connection count and
							// nodes at or above 75% of it get their own colours
							int nodecount = ((Integer)(CoherePeopleGraphView.ME.connectionCount.get(nodeid))).intValue();
							// Thresholds are truncated to int, e.g. a highest count of 10 gives 2
							// and 7. A node with 1 connection turns grey, one with 7 or more turns
							// pink, and counts in between keep their own fill.
							int range1 = (int) (float) (mostConnectedCount / 100.0 * 25.0);
							int range2 = (int) (float) (mostConnectedCount / 100.0 * 75.0);
							
							if (nodecount < range1)
							{
								g.setColor(new Color(234,234,234));
								int oldCol = item.getFillColor();
								item.setFillColor(ColorLib.rgb( 234, 234, 234));
								
								GraphicsLib.paint(g, item, shape, getStroke(item), RENDER_TYPE_FILL);
								item.setFillColor(oldCol);
								nodeFound = true;
							}
							else if (nodecount >= range2)
							{
								g.setColor(new Color(248, 199, 217));
								int oldCol = item.getFillColor();
								item.setFillColor(ColorLib.rgb( 248, 199, 217));
								
								GraphicsLib.paint(g, item, shape, getStroke(item), RENDER_TYPE_FILL);
								item.setFillColor(oldCol);
								nodeFound = true;
							}
						}
					}
				}
			
				//Highlighing finished
				if (!nodeFound)
				{
					GraphicsLib.paint(g, item, shape, getStroke(item), RENDER_TYPE_FILL);
				}
			}
		}
		
		// now render the image and text
		double x, y;
		// m_text is the field that getRawShape fills, so it belongs to this item only because
		// getShape above computed the shape.
		String text = m_text;
		double size = item.getSize();

		// get images
		Image img = getImage(item);
		Image userimg = getUserImage(item);
		
		// nothing more to do if there is no text or image
		if (text == null && img == null && userimg == null)
			return;

		// fit text and images within the bounding box
		boolean useInt = 1.5 > Math.max(g.getTransform().getScaleX(), g
				.getTransform().getScaleY());
		// The text origin starts inside the borders, which are scaled by the item size.
		x = shape.getMinX() + size * m_horizBorder;
		y = shape.getMinY() + size * m_vertBorder;

		if (userimg != null && m_showUserIcons)
		{
			// save text and image width and height values
			double w = size * userimg.getWidth(null);
			double h = size * userimg.getHeight(null);

			// determine image x-coordinate and adjust text
			// x-coordinate accordingly
			double ix = x;
			double iy = y;
			// LEFT and TOP push the text past the image plus margin; RIGHT and BOTTOM move the
			// image to the far border and leave the text origin alone. Any other value throws.
			switch (m_userImagePos)
			{
				case Constants.LEFT:
					x += w + size * m_imageMargin;
					break;
				case Constants.RIGHT:
					ix = shape.getMaxX() - size * m_horizBorder - w;
					break;
				case Constants.TOP:
					y += h + size * m_imageMargin;
					break;
				case Constants.BOTTOM:
					iy = shape.getMaxY() - size * m_vertBorder - h;
					break;
				default:
					throw new IllegalStateException(
							"Unrecognized image alignment setting.");
			}

			// determine image y-coordinate
			switch (m_userImagePos)
			{
				case Constants.LEFT:
				case Constants.RIGHT:
					switch (m_userVImageAlign)
					{
						case Constants.CENTER:
							iy = shape.getCenterY() - h / 2;
							break;
						case Constants.BOTTOM:
							iy = shape.getMaxY() - size * m_vertBorder - h;
							break;
					}
					break;
				case Constants.TOP:
				case Constants.BOTTOM:
					switch (m_userHImageAlign)
					{
						case Constants.RIGHT:
							ix = shape.getMaxX() - size * m_horizBorder - w;
							break;
						case Constants.CENTER:
							ix = shape.getCenterX() - w / 2;
							break;
					}
					break;
			}
			iy += m_imageMargin;

			// render image
			g.drawImage(userimg, (int) ix, (int) iy, null);

			node.setUserImageRectangle(new Rectangle2D.Double(ix, iy, w, h));
		}

		int textColor = item.getTextColor();

		// Newer nodes are drawn with white text
		if (isNewer)
		{
			textColor = ColorLib.rgb(255, 255, 255);
		}
		
		// A fully transparent text colour falls back to black, so text is drawn whenever it is
		// non-null.
		if (ColorLib.alpha(textColor) <= 0)
			textColor = Color.BLACK.getRGB();
		if (text != null && ColorLib.alpha(textColor) > 0)
		{

			// render text
			g.setPaint(ColorLib.getColor(textColor));
			g.setFont(m_font);
			// Uses the same metrics source as computeTextDimensions, so line heights agree with
			// m_textDim.
			FontMetrics fm = DEFAULT_GRAPHICS.getFontMetrics(m_font);

			double tw, th;
			switch (m_imagePos)
			{
				case Constants.LEFT:
				case Constants.RIGHT:
					tw = m_textDim.width;
					break;
				case Constants.TOP:
				case Constants.BOTTOM:
					tw = shape.getWidth() - 2 * size * m_horizBorder;
					break;
				default:
					tw = m_textDim.width;
			}
			switch (m_imagePos)
			{
				case Constants.LEFT:
				case Constants.RIGHT:
					th = shape.getHeight() - 2 * size * m_vertBorder;
					break;
				case Constants.TOP:
				case Constants.BOTTOM:
				default:
					th = m_textDim.height;
					break;
			}
			
			// adjust text vertical position
			y += fm.getAscent();
			switch (m_vTextAlign)
			{
				case Constants.CENTER:
					y += (th - m_textDim.height) / 2;
					break;
				case Constants.BOTTOM:
					y += th - m_textDim.height;
					break;
			}
			
			//Offset the text if needed
			if(userimg == null && !m_showUserIcons && img == null && !m_showNodeIcons)
			{
				x+=m_horizBorder;
			}

			// draw text
			int lh = fm.getHeight(), start = 0, end = text.indexOf(m_delim);
			double initialY = y - lh;
			while (end >= 0)
			{
				drawString(g, fm, text.substring(start, end), useInt, x, y, tw);
				start = end + 1;
				end = text.indexOf(m_delim, start);
				y += lh;
			}
			drawString(g, fm, text.substring(start), useInt, x, y, tw);
			
			node.setTextRectangle(new Rectangle2D.Double(x, initialY, tw, th));
		}

		// The outline is painted last so it lies over the fill and the images.
		GraphicsLib.paint(g, item, shape, getStroke(item), RENDER_TYPE_DRAW);
	}

	/**
	 * Computes the font and the dimensions of the given text.
	 * 
	 * @return the string that should be rendered, which may be abbreviated
	 *         where a line exceeds the maximum text width.
	 */
	private String computeTextDimensions(VisualItem item, String text, double size)
	{
		// put item in font to be used
		m_font = item.getFont();
		// At size 1.0 the item's font is used as it is; otherwise it is scaled, e.g. 10pt at size
		// 1.5 becomes 15pt.
		if (size != 1.0)
		{
			m_font = FontLib
					.getFont(m_font.getName(), m_font.getStyle(), size
							* m_font.getSize());
		}
		FontMetrics fm = DEFAULT_GRAPHICS.getFontMetrics(m_font);
		StringBuffer str = null;
		
		// compute the number of lines and required height,
		// as well as max line width
		int nlines = 1, w = 0, start = 0, end = text.indexOf(m_delim);
		String line;
		m_textDim.width = 0;
		while (end >= 0)
		{
			line = text.substring(start, end);
			w = fm.stringWidth(line);
			
			// An m_maxTextWidth of -1 means no limit. The buffer is only created for the first
			// line that is too wide, seeded with the earlier lines unchanged, and each later line
			// is appended as it is or abbreviated.
			if (m_maxTextWidth > -1 && w > m_maxTextWidth)
			{
				// abbreviation required
				if (str == null)
					str = new StringBuffer(text.substring(0, start));
				str.append(StringLib.abbreviate(line, fm, m_maxTextWidth));
				str.append(m_delim);
				w = m_maxTextWidth;
			}
			else if (str != null)
			{
				str.append(line).append(m_delim);
			}
			m_textDim.width = Math.max(m_textDim.width, w);
			
			start = end + 1;
			end = text.indexOf(m_delim, start);
			++nlines;
		}
		line = text.substring(start);
		w = fm.stringWidth(line);

		if (m_maxTextWidth > -1 && w > m_maxTextWidth)
		{
			// abbreviation required
			if (str == null)
				str = new StringBuffer(text.substring(0, start));
			str.append(StringLib.abbreviate(line, fm, m_maxTextWidth));
			w = m_maxTextWidth;
		}
		else if (str != null)
		{
			str.append(line);
		}
		m_textDim.width = Math.max(m_textDim.width, w);
		// The height is the line height times the line count, e.g. 3 lines at 15px give 45.
		m_textDim.height = fm.getHeight() * nlines;
		
		return (str == null ? text : str.toString());
	}

	/**
	 * Get the bounding box for the entire item. This encompasses the full label
	 * text and image area.
	 * 
	 * @param item
	 *            the item for which to compute the bounding box
	 * @return the bounding box, in panel coordinates
	 */
	protected Shape getRawShape(VisualItem item)
	{
		// get title and image
		m_text = getText(item);
		Image img = getImage(item);
		Image userimg = getUserImage(item);

		// set up constants
		double size = item.getSize();
		double iw = 0, ih = 0, iuw = 0, iuh = 0;
		int tw = 0, th = 0;

		// get text dimensions, including multi-line text
		if (m_text != null)
		{
			m_text = computeTextDimensions(item, m_text, size);
			th = m_textDim.height;
			tw = m_textDim.width;
		}

		// compute width and height of composite label
		double w = 0, h = 0;
		if (img != null && m_showNodeIcons)
		{
			ih = img.getHeight(null);
			iw = img.getWidth(null);
			switch (m_imagePos)
			{
				case Constants.LEFT:
				case Constants.RIGHT:
					// With the node image to the side, the width is the text width plus the image,
					// borders and margins scaled by size. The margins count only when both text
					// and image have width.
					w = tw
							+ size
							* (iw + 2 * m_horizBorder + (tw > 0 && iw > 0 ? 2 * m_imageMargin
									: 0));
					h = Math.max(th, ih) + 2 * m_vertBorder + 2 * m_imageMargin;
					break;
				case Constants.TOP:
				case Constants.BOTTOM:
					w = Math.max(tw, size * iw) + size * 2 * m_horizBorder;
					h = th
							+ size
							* (ih + 2 * m_vertBorder + (th > 0 && ih > 0 ? m_imageMargin
									: 0));
					break;
				default:
					throw new IllegalStateException(
							"Unrecognized image alignment setting.");
			}
		}

		if (userimg != null && m_showUserIcons)
		{
			iuh = userimg.getHeight(null);
			iuw = userimg.getWidth(null);

			// When both icons are shown, the user image widens or enlarges the box already sized
			// for the node image.
			if (img != null && m_showNodeIcons)
			{
				switch (m_userImagePos)
				{
					case Constants.LEFT:
					case Constants.RIGHT:
						w += iuw + 3 * m_horizBorder + 2 * m_imageMargin;
						if (iuh > ih)
						{
							h = Math.max(th, iuh) + 2 * m_vertBorder
									+ 2 * m_imageMargin;
						}
						break;
					case Constants.TOP:
					case Constants.BOTTOM:
						if (iuw > w)
							w = iuw + 2 * m_horizBorder;
						if (iuh + 2 * m_horizBorder > h)
							h = iuh + 2 * m_horizBorder;
						break;
					default:
						throw new IllegalStateException(
								"Unrecognized image alignment setting.");
				}
			}
			else
			{
				switch (m_userImagePos)
				{
					case Constants.LEFT:
					case Constants.RIGHT:
						w = tw
								+ size
								* (iuw + 2 * m_horizBorder + (tw > 0 && iuw > 0 ? m_imageMargin
										: 0));
						h = Math.max(th, iuh) + 2 * m_vertBorder
								+ 2 * m_imageMargin;
						break;
					case Constants.TOP:
					case Constants.BOTTOM:
						w = Math.max(tw, size * iuw) + size * 2 * m_horizBorder;
						h = th
								+ size
								* (iuh + 2 * m_vertBorder + (th > 0 && iuh > 0 ? m_imageMargin
										: 0));
						break;
					default:
						throw new IllegalStateException(
								"Unrecognized image alignment setting.");
				}
			}
		}

		// Without any drawn icon, the box covers only the text plus its borders.
		if(w == 0 && h == 0)
		{
			w = tw + size * (2*m_horizBorder + (tw>0 ? m_imageMargin : 0));
            h = th + size * 2*m_vertBorder;
		}
		
		// get currently set position
		getAlignedPoint(m_pt, item, w, h, m_xAlign, m_yAlign);
		if (m_bbox instanceof RoundRectangle2D)
		{
			RoundRectangle2D rr = (RoundRectangle2D) m_bbox;
			// Arc sizes scale with the item size along with the box.
			rr.setRoundRect(m_pt.getX(), m_pt.getY(), w, h, size * m_arcWidth,
					size * m_arcHeight);
		}
		else
		{
			m_bbox.setFrame(m_pt.getX(), m_pt.getY(), w, h);
		}
		return m_bbox;
	}
	
	/**
	 * Get the Image instance to use for the current item.
	 * 
	 * @param item
	 *            the item to render
	 */
	protected Image getUserImage(VisualItem item)
	{
		String imageLoc = null;
		if (item.canGetString(m_userImageName))
		{
			imageLoc = item.getString(m_userImageName);
		}

		// A missing field or a null field value gives no image; any other value is looked up in
		// m_images.
		return (imageLoc == null ? null : m_images.getImage(imageLoc));
	}

	private final void drawString(Graphics2D g, FontMetrics fm, String text,
			boolean useInt, double x, double y, double w)
	{
		double tx;
		switch (m_hTextAlign)
		{
			case Constants.LEFT:
				tx = x;
			break;
			case Constants.RIGHT:
				// Aligns each line inside width w, e.g. with CENTER, w 100 and a text width of 40
				// give tx = x + 30.
				tx = x + w - fm.stringWidth(text);
			break;
			case Constants.CENTER:
				tx = x + (w - fm.stringWidth(text)) / 2;
			break;
			default:
				throw new IllegalStateException(
						"Unrecognized text alignment setting.");
		}
		
		if (useInt)
		{
			g.drawString(text, (int) tx, (int) y);
		}
		else
		{
			g.drawString(text, (float) tx, (float) y);
		}
	}

	/**
	 * Returns the name of data field from which the image URL should be drawn.
	 * 
	 * @return the name of the image location field
	 */
	public String getUserImageField()
	{
		return m_userImageName;
	}

	/**
	 * Sets the name of data field from which the image URL should be drawn.
	 * 
	 * @param userImageField
	 *            The user image field to set.
	 */
	public void setUserImageField(String userImageField)
	{
		// A non-null name installs a new ImageFactory in the inherited m_images; a null name keeps
		// the current factory.
		if (userImageField != null)
		{
			m_images = new ImageFactory();
		}

		m_userImageName = userImageField;
	}

	/**
	 * Returns the user horizontal alignment of the image relative to the text.
	 * 
	 * @return the user horizontal alignment, one of { Constants.LEFT,
	 *         Constants.RIGHT, Constants.CENTER }
	 */
	public int getUserHorizontalImageAlignment()
	{
		return m_userHImageAlign;
	}

	/**
	 * Sets the user horizontal alignment of the image relative to the text.
	 * 
	 * @param halign
	 *            The user horizontal alignment to set, one of {
	 *            Constants.LEFT, Constants.RIGHT, Constants.CENTER }
	 */
	public void setUserHorizontalImageAlignment(int halign)
	{
		if (halign != Constants.LEFT && halign != Constants.RIGHT
				&& halign != Constants.CENTER)
		{
			throw new IllegalArgumentException(
					"Illegal user horizontal text alignment value.");
		}
		m_userHImageAlign = halign;
	}

	/**
	 * Returns the user vertical alignment of the image relative to the text.
	 * 
	 * @return the user vertical alignment, one of { Constants.TOP,
	 *         Constants.BOTTOM, Constants.CENTER }
	 */
	public int getUserVerticalImageAlignment()
	{
		return m_userVImageAlign;
	}

	/**
	 * Sets the user vertical alignment of the image relative to the text.
	 * 
	 * @param valign
	 *            The user vertical alignment to set, one of { Constants.TOP,
	 *            Constants.BOTTOM, Constants.CENTER }
	 */
	public void setUserVerticalImageAlignment(int valign)
	{
		if (valign != Constants.TOP && valign != Constants.BOTTOM
				&& valign != Constants.CENTER)
		{
			throw new IllegalArgumentException(
					"Illegal user vertical text alignment value.");
		}
		m_userVImageAlign = valign;
	}

	/**
	 * Returns the user image position relative to the text. The default value
	 * is LEFT.
	 * 
	 * @return the image position, one of { Constants.LEFT, Constants.RIGHT,
	 *         Constants.TOP, Constants.BOTTOM }
	 */
	public int getUserImagePosition()
	{
		return m_userImagePos;
	}

	/**
	 * Sets the user image position relative to the text.
	 * 
	 * @param pos
	 *            the image position to set, one of { Constants.LEFT,
	 *            Constants.RIGHT, Constants.TOP, Constants.BOTTOM }
	 */
	public void setUserImagePosition(int pos)
	{
		if (pos != Constants.LEFT && pos != Constants.RIGHT
				&& pos != Constants.TOP && pos != Constants.BOTTOM)
		{
			throw new IllegalArgumentException("Illegal user image position value.");
		}
		m_userImagePos = pos;
	}

	/**
	 * Returns true if the node icon is displayed with the node, false otherwise
	 * 
	 * @return boolean representing node icon display status
	 */
	public boolean getDisplayNodeIcons()
	{
		return m_showNodeIcons;
	}

	/**
	 * If displayIcon is true the node icon which describes the action that the
	 * user performed is displayed on the perimeter of the circle.
	 */
	public void setDisplayNodeIcons(boolean displayIcons)
	{
		m_showNodeIcons = displayIcons;
	}

	/**
	 * Returns true if the user icon is displayed with the node, false otherwise
	 * 
	 * @return boolean representing user icon display status
	 */
	public boolean getDisplayUserIcons()
	{
		return m_showUserIcons;
	}

	/**
	 * If displayIcon is true the users icon which links to their information
	 * within the Cohere App is displayed in the middle of the circle.
	 */
	public void setDisplayUserIcons(boolean displayIcons)
	{
		m_showUserIcons = displayIcons;
	}
	
	/**
	 * Sets the menu that showNodeMenu shows.
	 */
	public void setNodeMenu(CoherePeopleNodePopupMenu menu)
	{
		nodeMenu = menu;
	}
	
	public void showNodeMenu()
	{
		nodeMenu.setVisible(true);
	}
} // end of class CoherePeopleLabelRenderer
