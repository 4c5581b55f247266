/*
 * Checks game rules directly on Hand, Graveyard, Domino and Trick, and through the Bones window
 * where a rule lives there. It covers when a domino is sure to win, which domino a computer hand
 * follows with, how a splash before South's turn picks the high bidder, when quit-early ends a
 * round, and which bids an auction offers. Trump and the graveyard are static state shared by
 * hands and dominoes, so each test sets both before it builds hands.
 */
package bones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

public class RulesTest
{
  /** A fresh graveyard for the hands, with blanks trump and every blank played. */
  private static Graveyard blanksPlayed()
  {
    // The boneyard object is built and dropped. Only what its constructor sets up is relied on
    // before the graveyard is made.
    new Boneyard(null);
    Graveyard grave = new Graveyard(null);
    // Hands consult the graveyard installed here, so it must be set before willWinRemaining is
    // asked.
    Hand.setGraveYard(grave);
    Domino.setTrump(0);
    // With blanks trump, marking 0-0 through 0-6 played leaves no trump out, so only rank within a
    // suit decides.
    for (int i = 0; i <= 6; i++)
      grave.setPlayed(0, i);
    return grave;
  }

  @Test
  public void aDominoWalksWhenEveryHigherOneIsPlayedOrHeld()
  {
    Graveyard grave = blanksPlayed();
    Hand hand = new Hand(Domino.OWNER_SOUTH);
    hand.add(Boneyard.BONES[6][6]);
    hand.add(Boneyard.BONES[6][4]);
    // The 6-5 is still out, so the 6-4 can lose.
    assertFalse(hand.willWinRemaining(true));
    grave.setPlayed(6, 5);
    assertTrue(hand.willWinRemaining(true));

    // Under nell-o doubles low the 6-6 ranks lowest, so the 6-5 heads the sixes.
    grave.reset();
    Domino.setTrump(Domino.TRUMP_NELLO_LO);
    assertTrue(grave.isWalker(Boneyard.BONES[5][6]));
  }

  @Test
  public void aComputerHandAddsPointsOnlyInTheLedSuitItHolds() throws Exception
  {
    blanksPlayed();
    // No trump is left and West, East's partner, leads the sixes.
    Domino lead = Boneyard.BONES[3][6];
    lead.setOwner(Domino.OWNER_WEST);
    Hand east = new Hand(Domino.OWNER_EAST);
    east.add(Boneyard.BONES[1][6]);
    east.add(Boneyard.BONES[5][5]);
    // East must follow the led sixes with its 1-6. The 5-5 is off suit and isn't played, even
    // though it carries points.
    assertSame(Boneyard.BONES[1][6], east.think(new Trick(lead)));
  }

  @Test
  public void aSplashBeforeSouthsBidGivesTheTrumpToThePartner() throws Exception
  {
    // East bids first and splashes with three lone doubles; the other hands pass.
    Path hands = Files.createTempFile("splash", ".txt");
    // Each seat's name is followed by its seven dominoes as face pairs. East's 0-0, 1-1 and 2-2
    // are the three lone doubles.
    Files.writeString(hands, "East\n0 0 1 1 2 2 3 4 3 5 4 6 5 6\nSouth\n3 3 4 4 5 5 6 6 2 6 3 6 4 5\n"
                      + "West\n0 1 0 2 0 3 0 4 0 5 0 6 1 2\nNorth\n1 3 1 4 1 5 1 6 2 3 2 4 2 5\n");
    Gui.fast(Bones.class);
    // Starting with the debug-hand-initf flag and the file's path deals these hands.
    JFrame app = Gui.start("debug-hand-initf:" + hands);
    ((Bones)app).props.setAllowSplash(true);
    ((Bones)app).props.setAllowSplashBlind(true);
    Gui.click(Gui.menu(app, "New Game"));
    // After East's splash, bidding reaches South, who gets the prompt.
    assertEquals("How much do you bid?", Gui.prompt(app));
    Gui.click(Gui.button((Container)Gui.get(app, "pnlHand"), "OK"));
    assertEquals("Bid: They 84 (Splash)", ((JLabel)Gui.get(Gui.get(app, "pnlScore"), "lblBid")).getText());
    // A splash hands the trump to the bidder's partner, so West rather than East becomes the high
    // bidder.
    assertSame(Gui.get(app, "westHand"), Gui.get(app, "highbidder"));
  }

  @Test
  public void quitEarlyDeclaresOnlyTheBiddersWinners() throws Exception
  {
    Bones app = Gui.call(() -> new Bones());
    app.props.setQuitEarly(true);
    Gui.edt(app::resetRound);
    // These fields are set directly to put a round into play: we won the bid at 30.
    Gui.set(app, "highestBid", 30);
    Gui.set(app, "isBidWinnerWe", true);
    Graveyard grave = (Graveyard)Gui.get(app, "grave");
    Hand.setGraveYard(grave);
    Domino.setTrump(0);
    // Marking 0-1 through 0-6 played leaves the 0-0 as the only trump still out.
    for (int i = 1; i <= 6; i++)
      grave.setPlayed(0, i);
    // The last trump, a double, wins every trick left.
    Domino winner = Boneyard.BONES[0][0];
    ((Hand)Gui.get(app, "southHand")).add(Boneyard.BONES[5][4]);
    ((Hand)Gui.get(app, "eastHand")).add(winner);
    // While East, an opponent, holds the winning trump, the bidders can't be sure of the rest. No
    // early end is declared and no mark is given.
    assertNull(app.checkGameover());
    assertEquals(0, Gui.get(app, "weMarks"));

    ((Hand)Gui.get(app, "eastHand")).reset();
    ((Hand)Gui.get(app, "northHand")).add(winner);
    // Held by North, on the bidders' side, the 0-0 takes every remaining trick. The round ends
    // early and we gain one mark.
    assertEquals("You win because\nNorth takes the remaining\ntricks and points.", app.checkGameover());
    assertEquals(1, Gui.get(app, "weMarks"));
  }

  @Test
  public void bidChoicesFollowTheAuction()
  {
    Hand doubles = new Hand(Domino.OWNER_SOUTH);
    for (int i = 0; i < 4; i++)
      doubles.add(new Domino(i, i, null));
    // The opening list starts with Pass and then 30, and with these arguments no splash is
    // offered.
    List<String> open = Arrays.asList(Domino.getBidNames(-3, 0, doubles, false));
    assertEquals("Pass", open.get(0));
    assertEquals("30", open.get(1));
    assertFalse(open.contains("Splash (84)"));
    // The last bidder after three passes must bid.
    assertFalse(Arrays.asList(Domino.getBidNames(-2, 3, doubles, false)).contains("Pass"));
    // After a bid of 35 the choices run from 36 to 41 and then the mark bids. With the last
    // argument true and four doubles in hand, splash and plunge appear too.
    List<String> raised = Arrays.asList(Domino.getBidNames(35, 3, doubles, true));
    assertEquals(Arrays.asList("Pass", "36", "37", "38", "39", "40", "41", "1 mark  (42)", "2 marks (84)",
                               "Splash (84)", "Plunge (126)"), raised);
    // After 84, a hand with no dominoes is offered only Pass or the next mark bid, 126.
    assertEquals(Arrays.asList("Pass", "3 marks (126)"), Arrays.asList(Domino.getBidNames(84, 1, new Hand(1), false)));
    // getMaxBid ranks plunge above splash, and any number above a pass.
    assertEquals(Domino.PLUNGE_BID, Domino.getMaxBid(Domino.SPLASH_BID, Domino.PLUNGE_BID));
    assertEquals(36, Domino.getMaxBid(36, Domino.PASS_BID));
  }
}
