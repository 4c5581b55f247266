/*
 * Starts the program and checks what it shows before any game is played. The --helpdebug output
 * lists each debug flag without opening a window, and an unknown flag is reported. The menu bar,
 * score text, help tree, version history tree and About dialog must have the expected contents.
 */
package bones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.Test;

public class StartTest
{
  private static List<String> children(TreeNode node)
  {
    List<String> names = new ArrayList<>();
    // Collects each direct child's text in order, for comparing with the expected lists.
    for (int i = 0; i < node.getChildCount(); i++)
      names.add(node.getChildAt(i).toString());
    return names;
  }

  private static TreeNode tree(JFrame app, String menu, String title) throws Exception
  {
    Gui.click(Gui.menu(app, menu));
    // The menu opens the window, which is found by title, and the root is read from its tree's
    // model.
    return (TreeNode)Gui.find(Gui.window(title), JTree.class, t -> true).getModel().getRoot();
  }

  @Test
  public void helpdebugPrintsTheFlagsWithoutAWindow() throws Exception
  {
    // Counting frames before and after proves that --helpdebug opens none.
    int frames = Frame.getFrames().length;
    String out = Gui.output(() -> Bones.main(new String[] { "--helpdebug" }));
    for (String flag : Log.DEBUG_STRS)
      assertTrue(flag, out.contains(flag));
    // The manual names the flag that is accepted.
    assertTrue(out, out.contains("'debug-hand-initf:<filename>'"));
    assertEquals(frames, Frame.getFrames().length);
  }

  @Test
  public void startShowsTheWindowHelpVersionHistoryAndAbout() throws Exception
  {
    JFrame[] app = new JFrame[1];
    // A lambda can only capture an effectively final local, so the one-slot array carries the
    // frame out.
    String out = Gui.output(() -> app[0] = Gui.start("no-such-flag"));
    assertTrue(out, out.contains("Invalid debug flag found: 'no-such-flag'"));
    List<String> menus = new ArrayList<>();
    for (Component c : app[0].getJMenuBar().getComponents())
      menus.add(((JMenu)c).getText());
    assertEquals(List.of("Game", "Options", "Network", "Help"), menus);
    assertEquals("Use the menu to\nstart a new game.", Gui.scoreText(app[0]));
    // Deal stays disabled until a game has been started.
    assertFalse(Gui.menu(app[0], "Deal").isEnabled());

    TreeNode help = tree(app[0], "Help Document", "Bones Help");
    assertEquals(List.of("Getting started", "The menus", "Bidding", "Trump", "Playing", "Points and marks",
                         "Settings", "Network games", "Command line"), children(help));
    // Index 4 is the fifth topic, "Playing", and its tree element holds the page text.
    String playing = ((TreeElement)((DefaultMutableTreeNode)help.getChildAt(4)).getUserObject()).getText();
    assertTrue(playing, playing.startsWith("Playing\n\nThe bidder leads"));

    TreeNode changes = tree(app[0], "Version History", "Version History");
    assertEquals(List.of("2.1.1"), children(changes));
    assertEquals(List.of("Features"), children(changes.getChildAt(0)));
    // Features groups its changes under menu names.
    assertEquals(List.of("Game", "Network", "Options", "Help"), children(changes.getChildAt(0).getChildAt(0)));

    // No version site here: About says so.
    Gui.clickLater(Gui.menu(app[0], "About Bones..."));
    Component about = Gui.window("About Bones");
    // This label is what About shows when the version check can't reach the site.
    assertTrue(Gui.find(about, JLabel.class, l -> l.getText().equals("[Unable to connect to find latest version.]")) != null);
  }
}
