package cohere;

import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.activity.Activity;
import prefuse.controls.ControlAdapter;
import prefuse.data.Graph;
import prefuse.data.Table;
import prefuse.data.io.DataIOException;
import prefuse.data.io.GraphMLReader;
import prefuse.data.tuple.TupleManager;
import prefuse.render.DefaultRendererFactory;
import prefuse.util.ColorLib;
import prefuse.util.collections.IntIterator;
import prefuse.util.force.DragForce;
import prefuse.util.force.ForceSimulator;
import prefuse.util.force.NBodyForce;
import prefuse.util.force.SpringForce;
import prefuse.visual.VisualGraph;
import prefuse.visual.VisualItem;

/**
 * The people graph view: people are nodes, and all links between the same two
 * people are bundled into one edge.
 */
public class CoherePeopleGraphView extends Display
{
	/**
	 * The view, set when it is created.
	 */
	public static CoherePeopleGraphView ME = null;

	/**
	 * The node last clicked.
	 */
	public static VisualItem selectedNode = null;

	private static final String GRAPH = "graph";
	private static final String NODES = "graph.nodes";
	private static final String[] LINK_FIELDS = { "Link Label", "Link Group", "Link User", "Link User Name" };

	/**
	 * How many links each person takes part in, keyed by "Node ID".
	 */
	public Hashtable connectionCount = new Hashtable();

	/**
	 * The "Node ID" of the person with the most links.
	 */
	public String mostConnectedNode = null;

	/**
	 * The number of links of the most connected person.
	 */
	public int mostConnectedCount = 0;

	private Hashtable linkGroups = new Hashtable();
	private Table nodes;
	private CoherePeopleLabelRenderer nodeRenderer;
	private CoherePeopleNodePopupMenu nodeMenu;

	/**
	 * Create the view of the given links.
	 * 
	 * @param links
	 *            the graph as read, one edge a link
	 */
	public CoherePeopleGraphView(Graph links)
	{
		super(new Visualization());
		// Each new view replaces the static reference, so the last view created is the one ME
		// names.
		ME = this;
		nodes = links.getNodeTable();
		// The new graph shares the node table of the read links, so a node row from links is the
		// same row here and addEdge can take it unchanged.
		Graph graph = new Graph(nodes, links.isDirected());
		Table edges = graph.getEdgeTable();
		edges.addColumn("Source Node ID", String.class);
		edges.addColumn("Target Node ID", String.class);
		for (int i = 0; i < LINK_FIELDS.length; i++)
		{
			edges.addColumn(LINK_FIELDS[i], String.class);
		}
		// Link Count starts at 0 because every link, the first of a bundle included, adds one
		// below.
		edges.addColumn("Link Count", int.class, new Integer(0));
		edges.addColumn("Hightlight", String.class, "N");

		Table linkTable = links.getEdgeTable();
		Hashtable bundles = new Hashtable();
		IntIterator rows = linkTable.rows();
		while (rows.hasNext())
		{
			int link = rows.nextInt();
			int source = links.getSourceNode(link);
			int target = links.getTargetNode(link);
			String sourceID = nodes.getString(source, "Node ID");
			String targetID = nodes.getString(target, "Node ID");
			String group = linkTable.getString(link, "Link Group");
			// Bundles are keyed by row numbers and direction, so A to B and B to A stay two edges.
			// The space keeps rows 1 and 11 ("1 11") apart from rows 11 and 1 ("11 1").
			String key = source + " " + target;
			if (!bundles.containsKey(key))
			{
				int edge = graph.addEdge(source, target);
				bundles.put(key, new Integer(edge));
				edges.setString(edge, "Source Node ID", sourceID);
				edges.setString(edge, "Target Node ID", targetID);
				for (int i = 0; i < LINK_FIELDS.length; i++)
				{
					edges.setString(edge, LINK_FIELDS[i], linkTable.getString(link, LINK_FIELDS[i]));
				}
				// Keyed by the two ids joined, as getMultiLinkGroup expects: "11" and "13" give
				// "1113".
				linkGroups.put(sourceID + targetID, group);
			}
			else if (!group.equals(linkGroups.get(sourceID + targetID)))
			{
				// Once "Multi", a pair stays "Multi", since no later group equals it.
				linkGroups.put(sourceID + targetID, "Multi");
			}
			// This runs for the first link of a bundle as well: two links from 11 to 12 leave Link
			// Count 2.
			int edge = ((Integer) bundles.get(key)).intValue();
			edges.setInt(edge, "Link Count", edges.getInt(edge, "Link Count") + 1);
			if ("Y".equals(linkTable.getString(link, "Hightlight")))
			{
				// Highlight only turns on. One highlighted link marks the whole bundle, and later
				// links never set it back to "N".
				edges.setString(edge, "Hightlight", "Y");
			}

			// Counts go by link, not by bundle, and each end counts once. A link from a person to
			// themself counts once.
			countLink(sourceID);
			if (target != source)
			{
				countLink(targetID);
			}
		}

		// The renderers cast every item to these classes, so the visual tables make them.
		VisualGraph vg = m_vis.addGraph(GRAPH, graph);
		TupleManager nodeItems = new TupleManager(vg.getNodeTable(), vg, CohereTableNodeItem.class);
		TupleManager edgeItems = new TupleManager(vg.getEdgeTable(), vg, CohereTableEdgeItem.class);
		vg.getNodeTable().setTupleManager(nodeItems);
		vg.getEdgeTable().setTupleManager(edgeItems);
		// The visual tables and the graph get the same managers, so a node reached either way is
		// the same item object.
		vg.setTupleManagers(nodeItems, edgeItems);

		nodeRenderer = new CoherePeopleLabelRenderer("Node User Name", null, "Node User Image");
		nodeMenu = new CoherePeopleNodePopupMenu(nodeRenderer, this);
		// The menu needs the renderer to change its settings, and the renderer keeps the menu to
		// show it.
		nodeRenderer.setNodeMenu(nodeMenu);
		m_vis.setRendererFactory(new DefaultRendererFactory(nodeRenderer,
				new CoherePeopleLabelEdgeRenderer(Constants.EDGE_TYPE_LINE, Constants.EDGE_ARROW_FORWARD)));

		ActionList layout = new ActionList(Activity.INFINITY);
		layout.add(new ColorAction(NODES, VisualItem.FILLCOLOR, ColorLib.rgb(70, 130, 180)));
		layout.add(new ColorAction(NODES, VisualItem.TEXTCOLOR, ColorLib.gray(0)));
		layout.add(new ColorAction(NODES, VisualItem.STROKECOLOR, ColorLib.gray(100)));
		// Strong repulsion and long springs leave room for the labels between people.
		ForceSimulator forces = new ForceSimulator();
		forces.addForce(new NBodyForce(-10f, -1f, 0.9f));
		forces.addForce(new DragForce());
		forces.addForce(new SpringForce(1E-4f, 120f));
		// The true keeps the nodes inside the layout bounds.
		layout.add(new ForceDirectedLayout(GRAPH, forces, true));
		layout.add(new RepaintAction());
		m_vis.putAction("layout", layout);

		// Selection and the user icon setting change no item bounds, so the whole view is redrawn.
		setDamageRedraw(false);
		setSize(900, 700);
		// Panning by half the size puts graph point (0, 0) at the centre of the view.
		pan(450, 350);
		addControlListener(new ControlAdapter()
		{
			public void itemEntered(VisualItem item, MouseEvent e)
			{
				// Only person nodes have tips. A null tip, meaning the whole name fits, clears the
				// tooltip.
				if (item instanceof CohereTableNodeItem)
				{
					setToolTipText(((CohereTableNodeItem) item).getTipText());
				}
			}

			public void itemExited(VisualItem item, MouseEvent e)
			{
				setToolTipText(null);
			}

			public void itemClicked(VisualItem item, MouseEvent e)
			{
				// Clicks on edges change neither the selection nor the menu.
				if (!(item instanceof CohereTableNodeItem))
					return;
				selectedNode = item;
				if (SwingUtilities.isRightMouseButton(e))
				{
					// JPopupMenu.setLocation takes screen coordinates, hence the event's on-screen
					// position.
					nodeMenu.setInvoker(CoherePeopleGraphView.this);
					nodeMenu.setLocation(e.getXOnScreen(), e.getYOnScreen());
					nodeRenderer.showNodeMenu();
				}
				repaint();
			}
		});
	}

	/**
	 * Counts one more link for the given person.
	 */
	private void countLink(String nodeID)
	{
		// Ties keep the person who reached the count first, since only a strictly higher count
		// takes over. With no links, mostConnectedNode stays null and the count stays 0.
		Integer count = (Integer) connectionCount.get(nodeID);
		int newCount = (count == null ? 0 : count.intValue()) + 1;
		connectionCount.put(nodeID, new Integer(newCount));
		if (newCount > mostConnectedCount)
		{
			mostConnectedCount = newCount;
			mostConnectedNode = nodeID;
		}
	}

	/**
	 * Returns the link group of all links between two people.
	 * 
	 * @param linkGroup
	 *            the group to return when no such links were read
	 * @param nodeIDs
	 *            the source "Node ID" followed by the target "Node ID"
	 * @return the group the links share, or "Multi" when their groups differ
	 */
	public String getMultiLinkGroup(String linkGroup, String nodeIDs)
	{
		// Direction matters: "1113" and "1311" are different pairs. An unread pair returns the
		// given group.
		String group = (String) linkGroups.get(nodeIDs);
		return (group == null ? linkGroup : group);
	}

	/**
	 * Returns the user id of a person.
	 * 
	 * @param nodeID
	 *            the person's "Node ID"
	 * @return the person's "Node User ID", or null for an unknown id
	 */
	public String getRealUserID(String nodeID)
	{
		// Linear scan where the first matching row wins. nodeID must not be null.
		IntIterator rows = nodes.rows();
		while (rows.hasNext())
		{
			int row = rows.nextInt();
			if (nodeID.equals(nodes.getString(row, "Node ID")))
				return nodes.getString(row, "Node User ID");
		}
		return null;
	}

	/**
	 * Shows the people graph of a GraphML file in a window.
	 * 
	 * @param args
	 *            the path of the GraphML file
	 */
	public static void main(String[] args)
	{
		if (args.length < 1)
		{
			// Each failure prints exactly one line on stderr and exits with 1.
			System.err.println("Usage: CoherePeopleGraphView <people.graphml>");
			System.exit(1);
		}
		Graph links = null;
		try
		{
			links = new GraphMLReader().readGraph(args[0]);
		}
		catch (DataIOException e)
		{
			System.err.println("Cannot read " + args[0] + ": " + e.getMessage());
			System.exit(1);
		}
		CoherePeopleGraphView view = new CoherePeopleGraphView(links);
		JFrame frame = new JFrame("People graph");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(view);
		frame.pack();
		frame.setVisible(true);
		// The layout starts only after the frame is shown.
		view.getVisualization().run("layout");
	}
} // end of class CoherePeopleGraphView
