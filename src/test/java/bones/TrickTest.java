/*
 * Checks how Trick picks a winner under regular trump, under follow-me with trump 7, and under
 * nello with doubles low or high. It also checks that a trick rejects a second play from a seat or
 * a fifth play, and that the whole set of 28 dominoes dealt into seven tricks makes 42 points.
 * Trump is a static setting in Domino, so every trick built here sets it first.
 */
package bones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

public class TrickTest
{
  private static final int N = Domino.OWNER_NORTH, S = Domino.OWNER_SOUTH, E = Domino.OWNER_EAST, W = Domino.OWNER_WEST;

  private static Domino d(int owner, int top, int bottom)
  {
    Domino d = new Domino(top, bottom, null);
    d.setOwner(owner);
    return d;
  }

  private static Trick trick(int trump, Domino... plays) throws TrickException
  {
    Domino.setTrump(trump);
    // The first play leads and sets the lead suit, and the rest are added in the order given.
    Trick t = new Trick(plays[0]);
    for (int i = 1; i < plays.length; i++)
      t.add(plays[i]);
    return t;
  }

  @Test
  public void highestTrumpWinsElseHighestOfTheLeadSuit() throws Exception
  {
    // Threes trump, 6-4 led: the 3-1 trumps it; without a trump the 6-6 wins the sixes.
    assertEquals(E, trick(3, d(N, 6, 4), d(S, 6, 6), d(E, 3, 1), d(W, 6, 5)).getWinner());
    assertEquals(S, trick(3, d(N, 6, 4), d(S, 6, 6), d(E, 5, 2), d(W, 6, 5)).getWinner());
    // Among trumps the double ranks highest, then the higher other face.
    assertEquals(W, trick(3, d(N, 3, 1), d(S, 6, 3), d(E, 3, 0), d(W, 3, 3)).getWinner());
    // Without the double, the 6-3 beats the 3-1 and 3-0 because its other face, 6, is the highest.
    assertEquals(S, trick(3, d(N, 3, 1), d(S, 6, 3), d(E, 3, 0), d(W, 6, 5)).getWinner());
    // Follow me: 3-1 leads threes, 6-3 follows higher, the 6-5 does not follow.
    assertEquals(S, trick(7, d(N, 3, 1), d(S, 6, 3), d(E, 5, 3), d(W, 6, 5)).getWinner());
    // With no trump in it, the 6-4 leads its higher face, sixes.
    assertEquals(6, trick(3, d(N, 6, 4)).getLeadSuit());
    // The 6-3 holds a three while threes are trump, so it leads trump and the suit is 3.
    assertEquals(3, trick(3, d(N, 6, 3)).getLeadSuit());
  }

  @Test
  public void nelloDoublesLowRanksTheDoubleLowest() throws Exception
  {
    // With doubles low, the 4-4 ranks below the 4-1 and 4-0, so North's 4-1 wins. With doubles
    // high, South's 4-4 wins instead.
    assertEquals(N, trick(Domino.TRUMP_NELLO_LO, d(N, 4, 1), d(S, 4, 4), d(E, 4, 0), d(W, 6, 6)).getWinner());
    assertEquals(S, trick(Domino.TRUMP_NELLO_HI, d(N, 4, 1), d(S, 4, 4), d(E, 4, 0), d(W, 6, 6)).getWinner());
  }

  @Test
  public void playsFillFourSeatsOnce() throws Exception
  {
    Trick t = trick(7, d(W, 2, 1), d(E, 5, 0));
    try
    {
      // East has already played, so a second domino from that seat is refused.
      t.add(d(E, 4, 0));
      fail("a seat played twice");
    }
    catch (TrickException expected)
    {
    }
    assertEquals(2, t.getPlaysLeft());
    // addPlay uses up a turn without a domino, so one more play fills the trick.
    t.addPlay();
    assertFalse(t.isFull());
    t.add(d(N, 6, 6));
    assertTrue(t.isFull());
    try
    {
      t.add(d(S, 5, 5));
      fail("a fifth play");
    }
    catch (TrickException expected)
    {
    }
    // The elements come out last play first: North's 6-6, the empty play, East's 5-0, then the
    // lead, 2-1.
    assertEquals("[6-6, null, 5-0, 2-1]", Collections.list(t.elements()).toString());
    assertNull(t.getPlay(0));
    // The 5-0 counts five and the trick itself counts one, while the 2-1 and 6-6 count nothing.
    assertEquals(1 + 5, t.getPoints());
  }

  @Test
  public void sevenTricksOfTheWholeSetMakeFortyTwoPoints() throws Exception
  {
    int points = 0, n = 0;
    Trick t = null;
    for (int i = 0; i <= 6; i++)
      for (int j = i; j <= 6; j++, n++)
      {
        // n % 4 + 1 cycles the owners through 1 to 4, and a new trick starts whenever n % 4 is 0.
        // The 28 dominoes thus fill seven tricks, each with four distinct seats.
        Domino d = d(n % 4 + 1, i, j);
        if (n % 4 == 0)
          t = trick(7, d);
        else
          t.add(d);
        if (t.isFull())
          points += t.getPoints();
      }
    // The count dominoes give 35 points and each of the seven tricks gives one, so 35 + 7 = 42.
    assertEquals(42, points);
  }
}
