package cohere;

import java.awt.geom.Rectangle2D;

import prefuse.visual.tuple.TableNodeItem;

/**
 * A person's node item, which keeps what the node renderer works out for it.
 */
public class CohereTableNodeItem extends TableNodeItem
{
	/**
	 * These are plain fields, not table columns. They start false or null and change only through
	 * the setters.
	 */
	private boolean isNewer = false;
	private String tipText = null;
	private Rectangle2D userImageRectangle = null;
	private Rectangle2D textRectangle = null;

	/**
	 * Returns true once a highlighted link has marked this node as newer.
	 * 
	 * @return the newer flag
	 */
	public boolean getIsNewer()
	{
		return isNewer;
	}

	/**
	 * Marks the node as newer, so its text is drawn white.
	 * 
	 * @param newer
	 *            the newer flag to set
	 */
	public void setIsNewer(boolean newer)
	{
		isNewer = newer;
	}

	/**
	 * Returns the full name shown as the tooltip when the label was cut.
	 * 
	 * @return the tooltip text, or null when the label shows the whole name
	 */
	public String getTipText()
	{
		// The view passes this to setToolTipText on entering the node, so null clears the tooltip.
		return tipText;
	}

	/**
	 * Sets the tooltip text.
	 * 
	 * @param text
	 *            the tooltip text to set
	 */
	public void setTipText(String text)
	{
		tipText = text;
	}

	/**
	 * Sets where the user image was last drawn.
	 * 
	 * @param rect
	 *            the user image bounds
	 */
	public void setUserImageRectangle(Rectangle2D rect)
	{
		userImageRectangle = rect;
	}

	/**
	 * Sets where the text was last drawn.
	 * 
	 * @param rect
	 *            the text bounds
	 */
	public void setTextRectangle(Rectangle2D rect)
	{
		textRectangle = rect;
	}
} // end of class CohereTableNodeItem
