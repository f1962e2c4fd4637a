/*
 * Tests build the view from the example GraphML file, then check its bundling and counting and
 * paint it into an image, where they count pixel colours inside node boxes. openExample runs
 * before each test: it resets the static selection, loads user pictures synchronously, runs the
 * layout once, then fixes each node on an ellipse so boxes never overlap. find, onScreen, count
 * and topRow turn items and colours into pixel checks, and paint must run before any check that
 * reads bounds or stroke colours set while drawing.
 */
package cohere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;

import org.junit.Before;
import org.junit.Test;

import prefuse.Constants;
import prefuse.data.io.GraphMLReader;
import prefuse.render.DefaultRendererFactory;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * Tests of the people graph view and its renderers, on the example graph.
 */
public class CoherePeopleGraphViewTest
{
	/**
	 * These match the view's setSize(900, 700), whose pan(450, 350) puts model coordinates (0, 0)
	 * at the image centre.
	 */
	private static final int WIDTH = 900, HEIGHT = 700;
	private static final int STEEL = ColorLib.rgb(70, 130, 180), WHITE = ColorLib.rgb(255, 255, 255);
	/**
	 * POSITIVE is the stroke expected for the 11 to 12 bundle, whose stored group is "Positive";
	 * ORANGE is a colour the tests expect in node 14's user picture.
	 */
	private static final int ORANGE = ColorLib.rgb(255, 140, 0), POSITIVE = ColorLib.rgb(0, 189, 83);

	private CoherePeopleGraphView view;
	private CoherePeopleLabelRenderer nodeRenderer;

	@Before
	public void openExample() throws Exception
	{
		view = new CoherePeopleGraphView(new GraphMLReader().readGraph("examples/people.graphml"));
		// selectedNode is static, so a selection left by an earlier test would change a node's
		// fill here.
		CoherePeopleGraphView.selectedNode = null;
		// Pictures load at once, before the layout first asks for the bounds, so every paint has them.
		nodeRenderer = (CoherePeopleLabelRenderer) view.getVisualization().getRenderer(node("11"));
		nodeRenderer.getImageFactory().setAsynchronous(false);
		// One pass assigns the ColorAction fills and lets the layout ask for bounds; the positions
		// it gives are overwritten below.
		view.getVisualization().getAction("layout").run(0.0);
		// Lay the people out on a circle, so that no two overlap and no link crosses a person.
		Iterator nodes = view.getVisualization().items("graph.nodes");
		for (int i = 0; nodes.hasNext(); i++)
		{
			VisualItem node = (VisualItem) nodes.next();
			// Seven even steps round an ellipse of radii 300 and 250: i = 0 gives (300, 0), i = 1
			// about (187, 195); an eighth node would land on the first.
			node.setX(300 * Math.cos(i * Math.PI * 2 / 7));
			node.setY(250 * Math.sin(i * Math.PI * 2 / 7));
		}
	}

	private VisualItem node(String nodeID)
	{
		return find("graph.nodes", nodeID, "Node ID");
	}

	private VisualItem edge(String sourceID, String targetID)
	{
		// Source and target ids are joined with no separator, so 11 to 12 becomes "1112", the same
		// key form getMultiLinkGroup takes.
		return find("graph.edges", sourceID + targetID, "Source Node ID", "Target Node ID");
	}

	/** The item whose fields, joined, give the value. */
	private VisualItem find(String group, String value, String... fields)
	{
		Iterator it = view.getVisualization().items(group);
		while (it.hasNext())
		{
			VisualItem item = (VisualItem) it.next();
			String joined = "";
			for (String field : fields)
				joined += item.getString(field);
			if (value.equals(joined))
				return item;
		}
		// Failing here names the missing value instead of giving a null item to the caller.
		throw new AssertionError("no " + value);
	}

	private BufferedImage paint()
	{
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		view.paintDisplay(image.createGraphics(), new Dimension(WIDTH, HEIGHT));
		return image;
	}

	/** The inside of the node's box on the painted image. */
	private Rectangle onScreen(VisualItem item)
	{
		// Bounds are in model coordinates, so half the image size is added; shrinking by 2 keeps
		// the box's border stroke out of the counts, e.g. x from -50 to 50 becomes 402 to 498.
		Rectangle r = item.getBounds().getBounds();
		r.translate(WIDTH / 2, HEIGHT / 2);
		r.grow(-2, -2);
		return r;
	}

	/** Counts the pixels inside r of the given colour; a colour of WHITE counts near-white too. */
	private int count(BufferedImage image, Rectangle r, int rgb)
	{
		int n = 0;
		for (int x = r.x; x < r.x + r.width; x++)
		{
			for (int y = r.y; y < r.y + r.height; y++)
			{
				int p = image.getRGB(x, y);
				// Only WHITE matches loosely, so smoothed text edges such as (245, 250, 241) count
				// as white; every other colour must match exactly.
				if (p == rgb || (rgb == WHITE && ColorLib.red(p) > 240 && ColorLib.green(p) > 240 && ColorLib.blue(p) > 240))
					n++;
			}
		}
		return n;
	}

	/** The first row inside r that holds a pixel of the given colour. */
	private int topRow(BufferedImage image, Rectangle r, int rgb)
	{
		for (int y = r.y; y < r.y + r.height; y++)
		{
			if (count(image, new Rectangle(r.x, y, r.width, 1), rgb) > 0)
				return y;
		}
		// -1 means no such pixel; alignsTheUserImageVertically asserts top >= 0 to catch a missing
		// picture.
		return -1;
	}

	@Test
	public void bundlesLinksAndCountsPeople()
	{
		assertTrue(node("11") instanceof CohereTableNodeItem);
		assertTrue(edge("11", "12") instanceof CohereTableEdgeItem);
		// Links between the same ordered pair of rows share one edge, so the example's links fold
		// into ten edges; 11 to 12 holds two.
		assertEquals(10, view.getVisualization().getGroup("graph.edges").getTupleCount());
		assertEquals(2, edge("11", "12").getInt("Link Count"));
		assertEquals(1, edge("11", "14").getInt("Link Count"));
		assertEquals("Y", edge("11", "17").getString("Hightlight"));
		assertEquals("N", edge("11", "13").getString("Hightlight"));
		assertEquals("Alice Brown", edge("11", "13").getString("Link User Name"));

		// Counts are per link, not per edge: each link adds one to its source and, unless it is a
		// self-link, one to its target.
		assertEquals(Integer.valueOf(8), view.connectionCount.get("11"));
		assertEquals(Integer.valueOf(6), view.connectionCount.get("12"));
		assertEquals(Integer.valueOf(1), view.connectionCount.get("16"));
		// The most connected id must be the very String read from the node table.
		assertSame(node("11").get("Node ID"), view.mostConnectedNode);
		assertEquals(8, view.mostConnectedCount);

		// 11 to 13 mixes groups, so "Multi" wins; a stored group overrides the argument, which
		// comes back only for an unknown pair such as "9999".
		assertEquals("Multi", view.getMultiLinkGroup("Positive", "1113"));
		assertEquals("Positive", view.getMultiLinkGroup("Negative", "1112"));
		assertEquals("Neutral", view.getMultiLinkGroup("Neutral", "9999"));
		assertEquals("u14", view.getRealUserID("14"));
		assertNull(view.getRealUserID("99"));
	}

	@Test
	public void cutsLongNamesAfterThreeLines()
	{
		CohereTableNodeItem eleanor = (CohereTableNodeItem) node("14");
		// Lines break at spaces, keep their trailing space, and stop after three with " ..."; the
		// tooltip holds all four lines as HTML.
		assertEquals("Eleanor Margaret \nFitzgerald-Worthington of \nthe Knowledge Media ...", nodeRenderer.getText(eleanor));
		assertEquals("<html>Eleanor Margaret <br>Fitzgerald-Worthington of <br>the Knowledge Media <br>"
				+ "Institute Reading Group</html>", eleanor.getTipText());

		CohereTableNodeItem alice = (CohereTableNodeItem) node("11");
		assertEquals("Alice Brown", nodeRenderer.getText(alice));
		alice.setString("Node User Name", "Alice Margaret Brown of the Open University");
		// A name fitting in two lines is not cut, so no tooltip is kept.
		assertEquals("Alice Margaret Brown of \nthe Open University", nodeRenderer.getText(alice));
		assertNull(alice.getTipText());
	}

	@Test
	public void fillsNodesByHowConnectedThePersonIs()
	{
		// An equal id, not the same String, still names the most connected person.
		view.mostConnectedNode = new String(view.mostConnectedNode);
		BufferedImage image = paint();
		// Fills follow link counts: 11 with 8, 12 with 6 and 16 with 1 each get their own shade,
		// while 13 keeps the steel fill.
		assertTrue(count(image, onScreen(node("11")), ColorLib.rgb(233, 21, 127)) > 0);
		assertTrue(count(image, onScreen(node("16")), ColorLib.rgb(234, 234, 234)) > 0);
		assertTrue(count(image, onScreen(node("12")), ColorLib.rgb(248, 199, 217)) > 0);
		assertTrue(count(image, onScreen(node("13")), STEEL) > 0);

		// The renderer reads the static selection at paint time, so no click is needed to turn the
		// node yellow.
		CoherePeopleGraphView.selectedNode = node("13");
		image = paint();
		assertEquals(0, count(image, onScreen(node("13")), STEEL));
		assertTrue(count(image, onScreen(node("13")), ColorLib.rgb(255, 255, 0)) > 0);
	}

	@Test
	public void coloursLinksByGroup()
	{
		// Stroke colours are set by the edge renderer while drawing, so the edges are painted
		// first.
		paint();
		assertEquals(POSITIVE, edge("11", "12").getStrokeColor());
		assertEquals(ColorLib.rgb(193, 0, 49), edge("11", "14").getStrokeColor());
		assertEquals(ColorLib.rgb(0, 0, 0), edge("11", "13").getStrokeColor());
		assertEquals(ColorLib.gray(100), edge("11", "15").getStrokeColor());
		assertEquals(ColorLib.rgb(141, 151, 201), edge("11", "17").getStrokeColor());
	}

	@Test
	public void drawsTheEndsOfHighlightedLinksWithWhiteText()
	{
		BufferedImage image = paint();
		// 17 ends the highlighted link 11 to 17; 13 ends only a link that is not highlighted.
		assertTrue(count(image, onScreen(node("17")), WHITE) > 0);
		assertEquals(0, count(image, onScreen(node("13")), WHITE));
	}

	@Test
	public void keepsArrowheadsAfterAMixedBundle()
	{
		// Painting twice must give the same green count, so drawing one bundle must not change the
		// arrowheads of later ones.
		int green = count(paint(), new Rectangle(WIDTH, HEIGHT), POSITIVE);
		assertEquals(green, count(paint(), new Rectangle(WIDTH, HEIGHT), POSITIVE));
	}

	@Test
	public void alignsTheUserImageVertically()
	{
		nodeRenderer.setUserVerticalImageAlignment(Constants.TOP);
		int top = topRow(paint(), onScreen(node("14")), ORANGE);
		nodeRenderer.setUserVerticalImageAlignment(Constants.BOTTOM);
		int bottom = topRow(paint(), onScreen(node("14")), ORANGE);
		assertTrue(top >= 0);
		// The picture's top row must move down when the alignment changes from TOP to BOTTOM.
		assertTrue(bottom > top);
	}

	@Test
	public void menuTogglesUserIcons()
	{
		assertTrue(count(paint(), onScreen(node("14")), ORANGE) > 0);
		// The fresh menu's only component is the check box; doClick flips it and runs its
		// listener, which updates the renderer and repaints.
		JCheckBoxMenuItem box = (JCheckBoxMenuItem) new CoherePeopleNodePopupMenu(nodeRenderer, view).getComponent(0);
		assertEquals("Show User Icons", box.getText());
		box.doClick();
		assertFalse(nodeRenderer.getDisplayUserIcons());
		assertEquals(0, count(paint(), onScreen(node("14")), ORANGE));
	}

	@Test
	public void drawsNoPictureWithoutAUserImageField()
	{
		view.getVisualization().setRendererFactory(new DefaultRendererFactory(new CoherePeopleLabelRenderer("Node User Name")));
		// A renderer given no user image field draws no picture even for node 14.
		assertEquals(0, count(paint(), onScreen(node("14")), ORANGE));
	}

	@Test
	public void mouseSelectsNodesAndShowsFullNames()
	{
		// Painting sets the item bounds that the display uses to find the item under the mouse.
		paint();
		Rectangle eleanor = onScreen(node("14"));
		int x = (int) eleanor.getCenterX(), y = (int) eleanor.getCenterY();
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
		assertEquals(((CohereTableNodeItem) node("14")).getTipText(), view.getToolTipText());
		// A left click only selects; the menu opens on a right click.
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		assertSame(node("14"), CoherePeopleGraphView.selectedNode);
	}

	@Test
	public void refusesIllegalImageSettings()
	{
		try
		{
			// Each setter takes only its own kind of constant: CENTER is refused as a position,
			// LEFT as a vertical alignment, TOP as a horizontal one.
			nodeRenderer.setUserImagePosition(Constants.CENTER);
			fail();
		}
		catch (IllegalArgumentException e)
		{
		}
		try
		{
			nodeRenderer.setUserVerticalImageAlignment(Constants.LEFT);
			fail();
		}
		catch (IllegalArgumentException e)
		{
		}
		try
		{
			nodeRenderer.setUserHorizontalImageAlignment(Constants.TOP);
			fail();
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	@Test
	public void startFailsWithoutAReadableFile() throws Exception
	{
		for (String[] args : new String[][] { {}, { "no-such-file.graphml" } })
		{
			// main ends with System.exit, so it runs in a separate JVM on the test class path; no
			// argument gives the usage message, a missing file the read error.
			ProcessBuilder start = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "cohere.CoherePeopleGraphView");
			for (String arg : args)
				start.command().add(arg);
			// Standard output is thrown away, and the error stream is read to its end before
			// waitFor.
			Process p = start.redirectOutput(new File("/dev/null")).start();
			String err = new String(p.getErrorStream().readAllBytes());
			assertEquals(1, p.waitFor());
			// Exit status 1 and exactly one error line are expected, with that text as the failure
			// message.
			assertEquals(err, 1, err.split("\n").length);
		}
	}
}
