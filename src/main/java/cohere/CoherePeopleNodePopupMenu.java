package cohere;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/**
 * The menu shown on a right-click on a person's node.
 */
public class CoherePeopleNodePopupMenu extends JPopupMenu
{
	/**
	 * Create the node menu.
	 * 
	 * @param renderer
	 *            the node renderer whose settings the menu changes
	 * @param view
	 *            the view to repaint when a setting changes
	 */
	public CoherePeopleNodePopupMenu(final CoherePeopleLabelRenderer renderer, final CoherePeopleGraphView view)
	{
		// The check box takes the renderer's setting as the menu is built, so it matches the
		// current state.
		final JCheckBoxMenuItem userIcons = new JCheckBoxMenuItem("Show User Icons", renderer.getDisplayUserIcons());
		userIcons.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				renderer.setDisplayUserIcons(userIcons.isSelected());
				// The setting changes no item, so the view is repainted by hand.
				view.repaint();
			}
		});
		add(userIcons);
	}
} // end of class CoherePeopleNodePopupMenu
