/*
 * Starts the game with debug flags that deal from a temporary hand file, show every hand, make the
 * computer pass and print messages, then starts a New Game. It checks South's hand, the labels in
 * the hand panel, the opening of the bidding log and the printed menu trace.
 */
package bones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

public class DebugFlagsTest
{
  @Test
  public void flagsDealFromAFileShowAllHandsPassAndPrint() throws Exception
  {
    Path hands = Files.createTempFile("hands", ".txt");
    // The seven face pairs after the South line become South's hand, as the assertion on its
    // toString shows.
    Files.writeString(hands, "; South holds the doubles\nSouth\n6 6 5 5 4 4 3 3 2 2 1 1 0 0\n");
    // Zeroes the game's delays so that New Game reaches the bid prompt without pauses.
    Gui.fast(Bones.class);
    // A one-element array lets the lambda hand the new frame back out.
    JFrame[] app = new JFrame[1];
    String out = Gui.output(() -> {
      app[0] = Gui.start("debug-printmsg", "print-basic", "debug-showhands", "debug-ai-nobid",
                         "debug-hand-initf:" + hands);
      Gui.click(Gui.menu(app[0], "New Game"));
    });

    Hand south = (Hand)Gui.get(app[0], "southHand");
    assertEquals("{6-6, 5-5, 4-4, 3-3, 2-2, 1-1, 0-0}", south.toString());
    List<String> titles = new ArrayList<>();
    for (Component c : Gui.all((Component)Gui.get(app[0], "pnlHand")))
      if (c instanceof JLabel)
        titles.add(((JLabel)c).getText());
    // The bid prompt label comes first, then one title for each hand shown face up.
    assertEquals(List.of("How much do you bid?", "Your Hand", "West Hand", "North Hand", "East Hand"), titles);
    assertTrue(Gui.scoreText(app[0]), Gui.scoreText(app[0]).startsWith("Bidding...\nEast bids Pass"));
    assertTrue(out.contains("++1  New Game menu item selected"));
  }
}
