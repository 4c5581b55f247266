/*
 * Plays a whole single-player game through the UI until one side reaches seven marks. South's
 * moves are synthetic mouse clicks on the domino offered in the hand panel, and other prompts go
 * to Gui.answer. Each round checks that the first bidder rotates, that scores add to 42 when all
 * seven tricks are played, and that marks grow. The pause at the end of a trick is turned on once,
 * to check that the field is laid out while it shows.
 */
package bones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SinglePlayerTest
{
  /**
   * The first bidder moves one seat each round, in this order, with South being the player's own
   * prompt.
   */
  private static final String[] FIRST_BIDDER = { "East bids", "Select your bid", "West bids", "North bids" };

  private static MouseEvent mouse(Component c, int button, int mask)
  {
    // The click lands at (5, 5) inside the component, with a click count of one and the given
    // button and modifier mask.
    return new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, mask, 5, 5, 1, false, button);
  }

  private static void click(Component c, int button, int mask) throws Exception
  {
    Gui.edt(() -> c.dispatchEvent(mouse(c, button, mask)));
  }

  /**
   * Plays the selected domino with the pause at the end of the trick on. While the field shows
   * the trick with its winner selected, it must be laid out, or the plays added to it don't show.
   */
  private static void playAndCheckPause(Bones app, Domino play) throws Exception
  {
    Container field = (Container)Gui.get(app, "playField");
    // A one-second trick-end delay keeps the finished trick on the field long enough to inspect.
    Gui.setStatic(PlayingFieldPanel.class, "DELAY_TRICK_END", 1000L);
    // The event is posted with invokeLater, not waited on, so this thread can poll while the delay
    // runs on the event thread.
    SwingUtilities.invokeLater(() -> play.dispatchEvent(mouse(play, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK)));
    long end = System.currentTimeMillis() + 20000;
    // A selected domino on the field marks the trick's winner during the pause. Polling gives up
    // after 20 seconds.
    while (Gui.find(field, Domino.class, Domino::isSelected) == null)
    {
      assertTrue("no pause on the trick", System.currentTimeMillis() < end);
      Thread.sleep(5);
    }
    assertTrue("plays of the trick not laid out", field.isValid());
    // The delay goes back to zero so that the rest of the game runs fast.
    Gui.setStatic(PlayingFieldPanel.class, "DELAY_TRICK_END", 0L);
  }

  @Test
  public void playsRoundsUntilSevenMarks() throws Exception
  {
    Gui.fast(Bones.class);
    JFrame frame = Gui.start();
    Bones app = (Bones)frame;
    Gui.click(Gui.menu(frame, "New Game"));
    Component pnlHand = (Component)Gui.get(app, "pnlHand");

    // Right-click flips a domino of the hand.
    Domino d = Gui.call(() -> Gui.find(pnlHand, Domino.class, x -> !x.isDouble()));
    String before = d.toString();
    click(d, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
    // A flip swaps the faces, so the text reads reversed; for example "3-5" becomes "5-3". Doubles
    // are excluded because they read the same either way.
    assertEquals(new StringBuilder(before).reverse().toString(), d.toString());

    // New Game during a game asks first; No keeps the game.
    Gui.clickLater(Gui.menu(frame, "New Game"));
    Gui.click(Gui.button(Gui.window("Confirm New Game"), "No"));
    // The game had already started, so the score text still shows the bidding.
    assertTrue(Gui.scoreText(app).startsWith("Bidding...\nEast bids"));

    Graveyard grave = (Graveyard)Gui.get(app, "grave");
    boolean pauseChecked = false;
    for (int round = 0; ; round++)
    {
      assertTrue(Gui.scoreText(app), Gui.scoreText(app).startsWith("Bidding...\n" + FIRST_BIDDER[round % 4]));
      int marks = (Integer)Gui.get(app, "weMarks") + (Integer)Gui.get(app, "theyMarks");
      // A round ends when the score text contains " over". The limit of 100 turns catches a game
      // that stops advancing.
      for (int turn = 0; !Gui.scoreText(app).contains(" over\n"); turn++)
      {
        assertTrue("stuck: " + Gui.scoreText(app), turn < 100);
        // Only even turns play by clicking. On odd turns the prompt goes to Gui.answer, so both
        // routes are used.
        if (Gui.call(() -> Gui.prompt(app)).startsWith("Choose a domino") && turn % 2 == 0)
        {
          // Click the offered domino twice: select, then play.
          Domino play = (Domino)Gui.call(() -> Gui.find(pnlHand, JComboBox.class, c -> true).getSelectedItem());
          click(play, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
          assertTrue(play.isSelected());
          // Only the first play checks the pause; later plays are a plain second click.
          if (pauseChecked)
            click(play, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
          else
            playAndCheckPause(app, play);
          pauseChecked = true;
          assertEquals(Domino.OWNER_SOUTH, play.getOwner());
          assertTrue(Gui.call(() -> grave.isPlayed(play.getTop(), play.getBottom())));
        }
        else
          assertTrue(Gui.answer(app));
      }
      // A round can end early, so the 42 points are checked only when all seven tricks were
      // played.
      if (grave.getTricksDone() == 7)
        assertEquals(42, app.getWeScore() + app.getTheyScore());
      int weMarks = (Integer)Gui.get(app, "weMarks");
      int theyMarks = (Integer)Gui.get(app, "theyMarks");
      // Every finished round must add at least one mark.
      assertTrue(weMarks + theyMarks > marks);
      if (Gui.scoreText(app).startsWith("Game over"))
      {
        assertTrue(Math.max(weMarks, theyMarks) >= 7);
        return;
      }
      assertTrue(Math.max(weMarks, theyMarks) < 7);
      // Deal starts the next round, whose first bidder is one seat on.
      Gui.click(Gui.menu(frame, "Deal"));
    }
  }
}
