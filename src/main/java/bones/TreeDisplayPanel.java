/*
 * Shows a tree on the left and, on the right, the text of the selected node in a wrapped,
 * read-only area. Selecting a node whose user object is a TreeElement replaces the text and
 * scrolls it back to the top; other nodes, or a cleared selection, leave the text as it was.
 */
package bones;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

public class TreeDisplayPanel extends JPanel {
	private JTree tree;
	private JTextArea txt;
	private JScrollPane txtScroll;

	public TreeDisplayPanel(final DefaultMutableTreeNode root) {
		// initialize GUI
		tree = new JTree(root);
		tree.getSelectionModel().setSelectionMode
				(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)
					tree.getLastSelectedPathComponent();
				if (node == null) return;
				Object nodeInfo = node.getUserObject();
				if (nodeInfo instanceof TreeElement) {
					displayInfo((TreeElement) nodeInfo);
				}
			}
		});
		txt = new JTextArea();
		// The root's user object must be a TreeElement, or this cast fails while the panel is
		// being constructed.
		txt.setText(((TreeElement) (root.getUserObject())).getText());
		txt.setLineWrap(true);
		txt.setWrapStyleWord(true);
		txt.setEditable(false);
		JSplitPane jsp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				new JScrollPane(tree), txtScroll = new JScrollPane(txt));
		jsp.setDividerSize(10);
		jsp.setDividerLocation(0.25);
		setLayout(new BorderLayout());
		add(new JScrollPane(jsp), BorderLayout.CENTER);
	}

	private void displayInfo(TreeElement treeElement) {
		txt.setText(treeElement.getText());
		setScrolling();
	}

	private void setScrolling() {
		Log.debug(Log.DEBUG_GUI, "TreeDisplayPanel.setScrolling");
		validate(); // force validation of GUI components from/on now
		JViewport vp;
		if (txtScroll != null) {
			vp = txtScroll.getViewport();
			if (vp != null) {
				vp.doLayout(); // synch the doLayout coordinates with the paintComponent coordinates
				Rectangle r = vp.getViewRect();
				// The rectangle keeps the view's size but is moved to the origin, so
				// scrollRectToVisible shows the top of the new text.
				r.setRect(0,0, r.getWidth(), r.getHeight());
				txt.scrollRectToVisible(r);
			}
		}
	}
}
