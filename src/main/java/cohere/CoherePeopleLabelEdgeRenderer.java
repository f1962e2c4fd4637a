/*
 * Colours, widens and labels graph edges, then hands the drawing to prefuse's EdgeRenderer. Each
 * call first resets the arrow type and sets the line width, because both are renderer state shared
 * across every edge drawn. A highlight flag takes precedence over the link group when choosing a
 * colour. After the superclass draws the edge, the line is clipped to the source node's bounds. A
 * count label such as "3 Connections" is then centred on the clipped line.
 */
package cohere;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import prefuse.Constants;
import prefuse.render.EdgeRenderer;
import prefuse.util.ColorLib;
import prefuse.util.GraphicsLib;
import prefuse.visual.VisualItem;

/**
 * Class that represents a visual edge within the graph.
 */
public class CoherePeopleLabelEdgeRenderer extends EdgeRenderer
{
	/**
	 * Colours chosen in render from the link group: "Positive", "Negative" or "Multi", with
	 * DEFAULT_COLOUR for anything else.
	 */
	private static Color NEGATIVE_COLOUR = new Color(193,0,49);
	private static Color POSITIVE_COLOUR = new Color(0,189,83);
	private static Color DEFAULT_COLOUR = ColorLib.getColor(ColorLib.gray(100));
	private static Color MULTI_COLOUR = new Color(0,0,0);
	
	private String sourceRole = "";
	private String targetRole = "";
	
	private int defaultArrowType;
	
	Line2D.Double line;
	Point2D.Double[] vertices;
	
	/**
	 * Create a new CoherePeopleLabelEdgeRenderer.
	 * @param edgeType the edge type used (line or curve) to connect these nodes.
	 * @param arrowType the arrowhead type used.
	 */
    public CoherePeopleLabelEdgeRenderer(int edgeType, int arrowType)
    {
        super(edgeType, arrowType);
        // Kept so render can put back the constructor's arrow type after a "Multi" edge switches
        // arrows off.
        defaultArrowType = arrowType;
    }
    
    /**
     * Draws the shape after transforming based on the current
     * layout node coordinates.
     * @see prefuse.render.DefaultRendererFactory
     */
    public void render(Graphics2D g, VisualItem item)
    {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        // Without this reset, an edge drawn after a "Multi" edge would keep that edge's missing
        // arrowhead.
        setArrowType(defaultArrowType);

        CohereTableEdgeItem edge = (CohereTableEdgeItem) item;
        CohereTableNodeItem sourceNode = (CohereTableNodeItem) edge.getSourceItem();
        CohereTableNodeItem targetNode = (CohereTableNodeItem) edge.getTargetItem();
        
        String label = "";
        String linkGroup = "";
        if (item.canGet("Link Count", int.class))
        {
        	int edgecount = ((Integer)item.get("Link Count")).intValue();
        	// A count above 1 gives a 3-wide line and a label; for example, a count of 4 gives "4
        	// Connections".
        	if (edgecount > 1)
        	{
        		setDefaultLineWidth(3d);
        		label = edgecount + " Connections";
        		
        		if (item.canGet("Link Group", String.class))
            	{
        			String mylinkGroup = (String)item.get("Link Group");
        			
	    			String firstid = edge.getString("Source Node ID");
	    			String secondid = edge.getString("Target Node ID");
	    			edge.getString("Link User");
	    			CoherePeopleGraphView.ME.getRealUserID(firstid);
	    			CoherePeopleGraphView.ME.getRealUserID(secondid);
        			
        			// The group is looked up by joining the two node IDs as text, so IDs "12" and
        			// "34" give the key "1234".
        			linkGroup = CoherePeopleGraphView.ME.getMultiLinkGroup(mylinkGroup, firstid + secondid);
            	}
        		else
        		{
        			// With no "Link Group" field, a multi-link edge is drawn black and without an
        			// arrowhead.
        			linkGroup = "Multi";
        		}
        	}
        	else
        	{
        		// Line width persists between edges, so single links set it back to 1 after a
        		// thick edge.
        		setDefaultLineWidth(1);
        		if (item.canGet("Link Label", String.class))
            	{
    				label = (String)item.get("Link User Name");
            	}
        		
        		if (item.canGet("Link Group", String.class))
            	{
        			linkGroup = (String)item.get("Link Group");
            	}
        		
        		// The label is cleared here, so single links never draw text whatever was read
        		// above.
        		label = "";
        	}
        }
        
        // Highlighting wins over group colouring and marks both end nodes as newer, which the node
        // renderer shows as white text.
        String highlight = item.getString("Hightlight");
        if(highlight.equals("Y")){
        	item.setFillColor(ColorLib.rgb(141, 151, 201));
        	item.setStrokeColor(ColorLib.rgb(141, 151, 201));
        	setDefaultLineWidth(3d);

			sourceNode.setIsNewer(true);
			targetNode.setIsNewer(true);
        }
        else if (linkGroup.equals("Positive"))
        {
        	item.setFillColor(POSITIVE_COLOUR.getRGB());
        	item.setStrokeColor(POSITIVE_COLOUR.getRGB());
        }
        else if (linkGroup.equals("Negative"))
        {
        	item.setFillColor(NEGATIVE_COLOUR.getRGB());
        	item.setStrokeColor(NEGATIVE_COLOUR.getRGB());
        }
        else if (linkGroup.equals("Multi"))
        {
        	item.setFillColor(MULTI_COLOUR.getRGB());
        	item.setStrokeColor(MULTI_COLOUR.getRGB());
        	// The arrow type is renderer state; it is set back at the start of each render.
        	setArrowType(Constants.EDGE_ARROW_NONE);
        }
        else
        {
        	item.setFillColor(DEFAULT_COLOUR.getRGB());
        	item.setStrokeColor(DEFAULT_COLOUR.getRGB());
        }

        // The superclass must run first, because it fills m_tmpPoints and m_isctPoints, which are
        // read below.
        super.render(g, item);
        
        
        // The superclass's point 1 is used as the start and point 0 as the end.
        Point2D startNew = m_tmpPoints[1];
        Point2D endNew = m_tmpPoints[0];

        //Make the line stop where it hits the rectangle
        int intersectionCount = GraphicsLib.intersectLineRectangle(startNew, endNew, sourceNode.getBounds(), m_isctPoints);
        // With no intersection, the end point stays at the superclass's end point.
        if ( intersectionCount > 0 )
        {
        	endNew = m_isctPoints[0];
        }

        double width = 0;
        if (endNew.getX() > startNew.getX())
        {
        	width = endNew.getX() - startNew.getX();
        }
        else
        {
        	width = startNew.getX() - endNew.getX();
        }
        double height = 0;
        if (endNew.getY() > startNew.getY())
        {
        	height = endNew.getY() - startNew.getY();
        }
        else
        {
        	height = startNew.getY() - endNew.getY();
        }
        
        // render text
        if (label != null && !label.equals(""))
        {
        	AffineTransform oldTransform = g.getTransform();
        	
        	// The text goes at the midpoint, shifted left by half its width (integer halved). For
        	// a start of (0,0), an end of (100,40) and a text width of 60, the text is drawn at
        	// (20,20).
        	double x_min = Math.min(startNew.getX(), endNew.getX());
            double y_min = Math.min(startNew.getY(), endNew.getY());
            
            g.setFont(new Font("Arial", Font.PLAIN, 12));
            FontMetrics fm = g.getFontMetrics();
            int textWidth = fm.stringWidth(label);
            
            float label1_y = 0;
            if (startNew.getY() == y_min)
            {
                label1_y = (float) (startNew.getY() + (endNew.getY() - startNew.getY()) / 2);
            }
            else
            {
                label1_y = (float) (endNew.getY() + (startNew.getY() - endNew.getY()) / 2);
            }
            float label1_x = 0;
            if (startNew.getX() == x_min) 
            {
                label1_x = (float) (startNew.getX() + (endNew.getX() - startNew.getX()) / 2) - textWidth / 2;
            }
            else
            {
                label1_x = (float) (endNew.getX() + (startNew.getX() - endNew.getX()) / 2) - textWidth / 2;
            }
            
            g.setPaint(ColorLib.getColor(ColorLib.gray(100)));
            g.drawString(label,label1_x, label1_y);
            g.setTransform(oldTransform);
        }
    }
    
    /**
     * Returns the other two corners of the box spanned by the line. For example, (0,0)-(10,5)
     * gives (10,0) and (0,5).
     */
    private Point2D.Double[] getVertices(Line2D.Double line)
    {
    	Point2D.Double[] p = new Point2D.Double[2];
    	
    	Point2D p1 = line.getP1();
		Point2D p2 = line.getP2();
    	
		p[0] = new Point2D.Double(p2.getX(), p1.getY());
		p[1] = new Point2D.Double(p1.getX(), p2.getY());
		
    	return p;
    }

} // end of class CoherePeopleLabelEdgeRenderer
