package bones;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/*
   +--JComponent
         +----JPanel
              +----Graveyard
*/

public class Graveyard extends JPanel {

  public static final int FOLLOWED = 1;
  public static final int NO_FOLLOW = 0;
  public static final int UNDEFINED = -1;
  private Dimension smallSize = Domino.smallSize;
  private Trick[] tricks;
  private Bones parent;
  /**
   * Symmetric 7x7 table indexed by both faces; row s lists which bones of suit s have been played.
   */
  private boolean[][] isPlayedAry;
  private int tricksPlayed;
  /**
   * Rows are seats 1..4, with row 0 unused. Columns are suit codes 0..7.
   */
  private int[][] playerFollowedSuit;

  public Graveyard(Bones theParent) {
    this.parent = theParent;
    isPlayedAry = new boolean[7][7];
    // 11 rows: the seat header, the "They" label, 8 trick slots and the "We" label.
    setLayout(new GridLayout(11, 1));
    playerFollowedSuit = new int[Domino.DominoOwner.MAX][8];
    reset();
  }

  public void clear() {
    reset();
    removeAll();
    drawYard();
  }

  public void reset() {
    // 8 slots hold at most 7 tricks, so add always finds a free slot.
    tricks = new Trick[8];
    tricksPlayed = 0;
    for (int i = 0; i < isPlayedAry.length; i++) {
      for (int j = 0; j < isPlayedAry[i].length; j++) {
        isPlayedAry[i][j] = false;
      }
    }
    for (int i = 0; i < playerFollowedSuit.length; i++) {
      for (int j = 0; j < playerFollowedSuit[i].length; j++) {
        playerFollowedSuit[i][j] = UNDEFINED;
      }
    }
  }

  public void add(Trick trick) {
    // Allows at most 7 tricks. Without this, a full array would leave an index of -1 or 8 below.
    if (tricksPlayed > 6) {
      Log.error("Too many tricks played in graveyard",
        new Exception());
      return;
    }
    Enumeration e = trick.elements();
    while (e.hasMoreElements()) {
      Domino d = (Domino) e.nextElement();
      // note that this allows for keeping "gaps"
      // in the tricklist if no dominos are played
      // in a particular spot.
      if (d != null) {
        setPlayed(d.getTop(),
          d.getBottom());
      }
    }
    // North/South tricks fill from the end, next to the "We" label. East/West tricks fill from the
    // start, next to "They".
    if (trick.getWinner() == Domino.DominoOwner.NORTH ||
      trick.getWinner() == Domino.DominoOwner.SOUTH) {
      parent.addWeScore(trick.getPoints());
      int i;
      // begin at end
      for (i = tricks.length - 1; i >= 0; i--) {
        if (tricks[i] == null) {
          break;
        }
      }
      // place this trick in the last free slot of the trick array
      tricks[i] = trick;
    } else {
      parent.addTheyScore(trick.getPoints());
      int i;
      for (i = 0; i < tricks.length; i++) {
        if (tricks[i] == null) {
          break;
        }
      }
      // place this trick in the first free slot of the trick array
      tricks[i] = trick;
    }

    tricksPlayed++;

    setSuitFollowers(trick);
    drawYard();
  }

  /**
   * Records per seat whether it followed the lead suit. A later trick led in the same suit
   * overwrites the earlier result.
   */
  private void setSuitFollowers(Trick trick) {
    int suit = trick.getLeadSuit();
    for (int i = 0; i < Domino.DominoOwner.MAX; i++) {
      // if a trick is incomplete.
      if (trick.getPlay(i) == null) {
        continue;
      }
      playerFollowedSuit[i][suit] =
        trick.getPlay(i).isSuit(suit) ? FOLLOWED : NO_FOLLOW;
    }
  }

  public int getTricksDone() {
    return tricksPlayed;
  }

  /**
   * An out-of-range suit such as 7 returns 0 instead of indexing the table.
   */
  public int countPlayed(int suit) {
    Log.stacktr(Log.ENTER, "Graveyard.countPlayed for suit " + suit);
    int played = 0;
    if (suit < 0 || suit > 6) {
      return played;
    }
    for (int i = 0; i < isPlayedAry[suit].length; i++) {
      if (isPlayedAry[suit][i]) {
        played++;
      }
    }
    Log.stacktr(Log.EXIT, "Graveyard.countPlayed found " + played + " for suit " + suit);
    return played;
  }

  /**
   * A double always walks. Otherwise the bone walks when its lower face is the highest unplayed
   * face of its higher suit: with 6-6 gone and 6-5 still out, 6-5 walks.
   */
  public boolean isWalker(Domino domino) {
    int top = domino.getTop();
    int bottom = domino.getBottom();
    if (domino.isDouble()) { // is this test necessary?
      return true;
    }
    int larger = Math.max(top, bottom);
    int smaller = Math.min(top, bottom);
    int nextLargest = getHighestNotPlayed(larger);
    if (smaller == nextLargest) {
      return true;
    }
    return false;
  }

  /**
   * Return the highest face value in a suit that has not been played.
   * Defaults to the suit's double unless that has been played or
   * trump is nell-o doubles low.
   * 
   * @param suit -- FaceValue.[] 0--6
   * @return int -- see above
   */
  public int getHighestNotPlayed(int suit) {
    // Returns -1 when every bone of the suit has been played. suit must be 0..6.
    int ret = 0;
    if (Domino.getTrump() != Domino.TRUMP_NELLO_LO &&
      !isPlayedAry[suit][suit]) {
      ret = suit;
    } else {
      for (ret = isPlayedAry[suit].length - 1; ret >= 0; ret--) {
        // Under nell-o doubles low the double ranks lowest, so it is the highest only when it is
        // the last one left.
        if (isPlayedAry[suit][ret] == false && ret != suit) {
          break;
        }
      }
      if (ret < 0 && !isPlayedAry[suit][suit]) {
        ret = suit;
      }
    }
    Log.debug(Log.DEBUG_EXTRA, "Graveyard.getHighestNotPlayed found " + ret + " for suit " + suit);
    return ret;
  }

  /**
   * Return the number of values of a particular suit that have not been played.
   * Default 7 if nothing played yet
   * 
   * @param suit -- FaceValue.[] 0--6
   * @return int -- see above
   */
  public int countRemainingNotPlayed(int suit) {
    // There is no range check here, so suit must be 0..6.
    int remaining = 0;
    for (int i = 0; i < isPlayedAry[suit].length; i++) {
      if (!isPlayedAry[suit][i]) {
        remaining++;
      }
    }
    Log.debug(Log.DEBUG_EXTRA, "Graveyard.countRemainingNotPlayed found " + remaining + " for suit " + 
suit);
    return remaining;
  }

  /**
   * @param player -- the player's seat
   * @param suit -- FaceValue.[0-7]
   * @return FOLLOWED, NO_FOLLOW, UNDEFINED
   */
  public int playerFollowedSuit(int player, int suit) {
    return playerFollowedSuit[player][suit];
  }

  public void drawYard() {
    Log.debug(Log.DEBUG_GUI, "Graveyard.drawYard");
    // The panel is rebuilt from the tricks array on every call.
    removeAll();
    setLayout(new GridLayout(11, 1));
    JPanel seats = new JPanel();
    seats.setLayout(new GridLayout(1, 4));
    String[] directions =
    {
      "N", "S", "E", "W"
    };
    for (int i = 0; i < directions.length; i++) {
      JLabel l = new JLabel(directions[i]);
      l.setHorizontalAlignment(SwingConstants.CENTER);
      seats.add(l);
    }
    add(seats);
    JLabel theyLabel = new JLabel("They");
    theyLabel.setHorizontalAlignment(SwingConstants.CENTER);

    add(theyLabel);

    for (int i = 0; i < tricks.length; i++) {
      Trick trick = tricks[i];
      if (trick == null) {
        add(new JLabel(""));
        continue;
      }
      JPanel tpanel = new JPanel();
      tpanel.setLayout(new GridLayout(1, 4));
      Enumeration dominoEnum = trick.elements();
      while (dominoEnum.hasMoreElements()) {
        Domino domino = (Domino) dominoEnum.nextElement();
        // the trick is backed with null for imperfect games.
        if (domino == null) {
          tpanel.add(new JLabel(""));
          continue;
        }
        // Bones are reset to face up, unselected and at the origin so they paint at their cell's
        // origin. setVisible leaves a dummy hidden.
        domino.setVisible(true);
        domino.setSelected(false);
        domino.setPosition(0, 0);
        tpanel.add(domino);
      }
      add(tpanel);
    }
    JLabel weLabel = new JLabel("We");
    weLabel.setHorizontalAlignment(SwingConstants.CENTER);
    add(weLabel);

    // Paints the parent's components directly through its Graphics.
    parent.paintComponents(parent.getGraphics());
  }

  public boolean isPlayed(int top, int bottom) {
    return isPlayedAry[top][bottom];
  }

  public void setPlayed(Domino domino) {
    setPlayed(domino.getTop(), domino.getBottom());
  }

  public void setPlayed(int top, int bottom) {
    // Both orders are marked, so lookups need not order the faces.
    isPlayedAry[top][bottom] = true;
    isPlayedAry[bottom][top] = true;  // deal with orientation here.
  }

  public String toString() {
    return super.toString();
  }
}
