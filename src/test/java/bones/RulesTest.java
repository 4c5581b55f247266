package bones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RulesTest
{
  @Test
  public void aDominoWalksWhenEveryHigherOneIsPlayedOrHeld()
  {
    new Boneyard(null);
    Graveyard grave = new Graveyard(null);
    Hand.setGraveYard(grave);
    Domino.setTrump(0);
    for (int i = 0; i <= 6; i++)
      grave.setPlayed(0, i);
    Hand hand = new Hand(Domino.OWNER_SOUTH);
    hand.add(Boneyard.BONES[6][6]);
    hand.add(Boneyard.BONES[6][4]);
    // The 6-5 is still out, so the 6-4 can lose.
    assertFalse(hand.willWinRemaining(true));
    grave.setPlayed(6, 5);
    assertTrue(hand.willWinRemaining(true));
  }

  @Test
  public void quitEarlyDeclaresOnlyTheBiddersWinners() throws Exception
  {
    Bones app = Gui.call(() -> new Bones());
    app.props.setQuitEarly(true);
    Gui.edt(app::resetRound);
    Gui.set(app, "highestBid", 30);
    Gui.set(app, "isBidWinnerWe", true);
    Graveyard grave = (Graveyard)Gui.get(app, "grave");
    Hand.setGraveYard(grave);
    Domino.setTrump(0);
    for (int i = 1; i <= 6; i++)
      grave.setPlayed(0, i);
    // The last trump, a double, wins every trick left.
    Domino winner = Boneyard.BONES[0][0];
    ((Hand)Gui.get(app, "southHand")).add(Boneyard.BONES[5][4]);
    ((Hand)Gui.get(app, "eastHand")).add(winner);
    assertNull(app.checkGameover());
    assertEquals(0, Gui.get(app, "weMarks"));

    ((Hand)Gui.get(app, "eastHand")).reset();
    ((Hand)Gui.get(app, "northHand")).add(winner);
    assertEquals("You win because\nNorth takes the remaining\ntricks and points.", app.checkGameover());
    assertEquals(1, Gui.get(app, "weMarks"));
  }

  @Test
  public void bidChoicesFollowTheAuction()
  {
    Hand doubles = new Hand(Domino.OWNER_SOUTH);
    for (int i = 0; i < 4; i++)
      doubles.add(new Domino(i, i, null));
    List<String> open = Arrays.asList(Domino.getBidNames(-3, 0, doubles, false));
    assertEquals("Pass", open.get(0));
    assertEquals("30", open.get(1));
    assertFalse(open.contains("Splash (84)"));
    // The last bidder after three passes must bid.
    assertFalse(Arrays.asList(Domino.getBidNames(-2, 3, doubles, false)).contains("Pass"));
    List<String> raised = Arrays.asList(Domino.getBidNames(35, 3, doubles, true));
    assertEquals(Arrays.asList("Pass", "36", "37", "38", "39", "40", "41", "1 mark  (42)", "2 marks (84)",
                               "Splash (84)", "Plunge (126)"), raised);
    assertEquals(Arrays.asList("Pass", "3 marks (126)"), Arrays.asList(Domino.getBidNames(84, 1, new Hand(1), false)));
    assertEquals(Domino.PLUNGE_BID, Domino.getMaxBid(Domino.SPLASH_BID, Domino.PLUNGE_BID));
    assertEquals(36, Domino.getMaxBid(36, Domino.PASS_BID));
  }
}
