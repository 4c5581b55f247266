package bones;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One trick: up to four plays, one a seat, indexed by the Domino owner constants 1..4. The first
 * play fixes the lead suit.
 */
public class Trick
{
  /** Indexed by owner; slot 0 stays empty. */
  private Domino[] plays = new Domino[Domino.DominoOwner.MAX];
  private int numPlays;
  private int leadSuit;

  /**
   * Opens the trick with its first play, whose suit becomes the lead suit: the trump suit when
   * it holds trump, else its higher face.
   */
  public Trick(Domino firstPlay)
  {
    leadSuit = firstPlay.getSuit();
    plays[firstPlay.getOwner()] = firstPlay;
    numPlays = 1;
  }

  /** Adds the play of a seat that has not played yet. */
  public void add(Domino play) throws TrickException
  {
    if (isFull())
      throw new TrickException("Trick is full, cannot add " + play);
    if (plays[play.getOwner()] != null)
      throw new TrickException(Domino.getOwnerString(play.getOwner()) + " already played in this trick");
    plays[play.getOwner()] = play;
    numPlays++;
  }

  /** Fills the slot of a hand that sits out the round. */
  public void addPlay()
  {
    numPlays++;
  }

  public int getPlaysLeft()
  {
    return 4 - numPlays;
  }

  public boolean isFull()
  {
    return numPlays >= 4;
  }

  public int getLeadSuit()
  {
    return leadSuit;
  }

  /** The domino played by a seat, or null. */
  public Domino getPlay(int owner)
  {
    return plays[owner];
  }

  /** The plays in seat order North, South, East, West, null where a seat did not play. */
  public Enumeration elements()
  {
    Vector v = new Vector(4);
    for (int i = 1; i < plays.length; i++)
      v.add(plays[i]);
    return v.elements();
  }

  /**
   * The owner of the winning play: the highest trump if any trump was played, else the highest
   * play that follows the lead suit.
   */
  public int getWinner()
  {
    Domino best = null;
    for (int i = 1; i < plays.length; i++)
    {
      Domino d = plays[i];
      if (d == null)
        continue;
      if (d.isTrump())
      {
        if (best == null || !best.isTrump() || isHigher(d, best, Domino.getTrump()))
          best = d;
      }
      else if (d.isSuit(leadSuit) && (best == null || !best.isTrump() && isHigher(d, best, leadSuit)))
        best = d;
    }
    return best.getOwner();
  }

  /**
   * Compares two dominoes of one suit. The double ranks highest, or lowest under nell-o doubles
   * low; otherwise the higher other face wins.
   */
  private static boolean isHigher(Domino a, Domino b, int suit)
  {
    boolean doublesLow = Domino.getTrump() == Domino.TRUMP_NELLO_LO;
    if (a.isDouble())
      return !doublesLow;
    if (b.isDouble())
      return doublesLow;
    return otherFace(a, suit) > otherFace(b, suit);
  }

  private static int otherFace(Domino d, int suit)
  {
    return d.getTop() == suit ? d.getBottom() : d.getTop();
  }

  /** One point for the trick plus the count of each domino. */
  public int getPoints()
  {
    int points = 1;
    for (int i = 1; i < plays.length; i++)
      if (plays[i] != null && plays[i].isPoints())
        points += plays[i].getPointValue();
    return points;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer("{");
    for (int i = 1; i < plays.length; i++)
      sb.append(" ").append(Domino.getOwnerString(i)).append(":").append(plays[i]);
    return sb.append(" }").toString();
  }
}
