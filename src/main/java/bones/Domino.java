/*
 * Models one domino as a clickable, self-painting tile and also keeps static game state that every
 * domino shares: the trump, the splash/plunge flag, the current selection and the colors. The
 * constructor fixes the faces and derives the point value. paint fills the highlight or selection
 * border, then the bone, then the pips. mouseClicked turns a first left click into a selection and
 * a second into a play through the parent, and turns a right click into a flip. Static helpers
 * build the bid and trump choices offered to a player and decide which of two bids ranks higher.
 */
package bones;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class Domino extends AbstractDomino implements Serializable {

  /**
   * Pixel sizes of a tile in its two scales. The Rev dimensions below swap width and height for a
   * vertical tile.
   */
  public class DominoSize {
    public static final int LARGE_WIDTH = 80;
    public static final int LARGE_HEIGHT = 40;
    public static final int SMALL_WIDTH = 50;
    public static final int SMALL_HEIGHT = 25;
    public static final int SMALL_DOT_DIAM = 5;
    public static final int LARGE_DOT_DIAM = 8;
  }

  /**
   * setLargeSize, getDotDiam and getSizeText compare size to these shared objects with ==, so size
   * must always hold one of these four instances and never an equal new Dimension.
   */
  public static final Dimension largeSize = new Dimension(DominoSize.LARGE_WIDTH,
    DominoSize.LARGE_HEIGHT);
  public static final Dimension largeSizeRev = new Dimension(DominoSize.LARGE_HEIGHT,
    DominoSize.LARGE_WIDTH);
  public static final Dimension smallSize = new Dimension(DominoSize.SMALL_WIDTH,
    DominoSize.SMALL_HEIGHT);
  public static final Dimension smallSizeRev = new Dimension(DominoSize.SMALL_HEIGHT,
    DominoSize.SMALL_WIDTH);
  /**
   * Margin in pixels on each side. paint shrinks the bone by 4 in each dimension, so the highlight
   * or selection color shows only as a 2-pixel border.
   */
  private final int drawBufferSize = 2;

  /**
   * Seat and pile codes. MAX is one past the highest seat code, so arrays indexed by seat can be
   * sized with it.
   */
  public class DominoOwner {
    public static final int NORTH = 1;
    public static final int SOUTH = 2;
    public static final int EAST = 3;
    public static final int WEST = 4;
    public static final int MAX = 5;
    public static final int GRAVEYARD = 6;
    public static final int BONEYARD = 7;
    public static final int NONE = 0;
  }

  public static final int OWNER_NORTH = DominoOwner.NORTH;
  public static final int OWNER_SOUTH = DominoOwner.SOUTH;
  public static final int OWNER_EAST = DominoOwner.EAST;
  public static final int OWNER_WEST = DominoOwner.WEST;
  /** No suit, e.g. no lead yet. */
  public static final int UNDEF = -1;

  /**
   * Any code not listed, including NONE, MAX and values outside the table, maps to "None".
   */
  public static final String getOwnerString(int owner) {
    switch (owner) {
      case DominoOwner.NORTH:
        return "North";
      case DominoOwner.SOUTH:
        return "South";
      case DominoOwner.EAST:
        return "East";
      case DominoOwner.WEST:
        return "West";
      case DominoOwner.GRAVEYARD:
        return "Graveyard";
      case DominoOwner.BONEYARD:
        return "Boneyard";
      default:
        return "None";
    }
  }
  /**
   * Divisor for the crossbar width. On a small horizontal tile xMod is 6, so the bar is 8*6/15 = 3
   * pixels wide.
   */
  private static int BAR_WIDTH_MOD = 15;
  // colors
  public static final Color COLOR_BOARD_DEFAULT = new Color(128, 0, 0);
  public static final Color COLOR_BONE_DEFAULT = new Color(240, 235, 240);
  public static final Color COLOR_SELECT_DEFAULT = new Color(255, 255, 0);
  public static final Color COLOR_HIGHLIGHT_DEFAULT = new Color(0, 0, 255);
  public static final Color COLOR_DOT_DEFAULT = Color.black;
  /**
   * Indexed by face value 0 to 6. Entry 0 is the board color, but drawDots draws nothing for a
   * blank face anyway.
   */
  public static final Color[] COLOR_DOTS_DEFAULT =
  {
    COLOR_BOARD_DEFAULT, Color.black,
   Color.cyan, Color.green,
   Color.magenta, Color.yellow,
   Color.red
  };

  protected static Color boardColor = COLOR_BOARD_DEFAULT;
  protected static Color boneColor = COLOR_BONE_DEFAULT;
  protected static Color selectColor = COLOR_SELECT_DEFAULT;
  protected static Color highlightColor = COLOR_HIGHLIGHT_DEFAULT;
  protected static Color dotColor = COLOR_DOT_DEFAULT;
  protected static Color[] dotColors = new Color[7];

  static {
    // Copies the defaults element by element, so replacing an entry of dotColors leaves
    // COLOR_DOTS_DEFAULT unchanged.
    for (int i = 0; i < 7; i++) {
      dotColors[i] = COLOR_DOTS_DEFAULT[i];
    }

  }
  /**
   * Shared by all dominoes. setSelected clears the previous holder, which keeps at most one tile
   * selected.
   */
  private static Domino currSelection = null;
  /**
   * The first 8 TRUMP_NAMES entries, blanks through no trump. numNonNelloBids has the same value,
   * so both under-42 branches of getTrumpNames return the same 8 names.
   */
  private static final int numBidsUnder42 = 8;
  private static final int numNonNelloBids = numBidsUnder42;
  public static final int PASS_BID = -2;
  public static final int NULL_BID = -3;
  public static final int SPLASH_BID = -4;
  public static final int PLUNGE_BID = -5;
  public static final int TRUMP_NOT_SET = -1;
  /**
   * Codes 0 to 6 name a suit by face value. TRUMP_NAMES has only 10 entries, so getTrumpName
   * accepts codes 0 to 9 only.
   */
  public static final int NO_TRUMP = 7;
  public static final int TRUMP_NELLO_HI = 8;
  public static final int TRUMP_NELLO_LO = 9;
  public static final int TRUMP_NELLO_SEP = 10;
  public static final int TRUMP_DOUBLES = 12;
  /**
   * One trump for the whole game. isTrump, getSuit and getRank all read it.
   */
  private static int trump = TRUMP_NOT_SET;
  /**
   * Any nonzero value means splash or plunge is in effect.
   */
  private static int isSplashPlunge = 0;
  private static final String[] TRUMP_NAMES =
  {
    "blanks", "ones", "twos", "threes", "fours", "fives", "sixes",
    "follow me (no trump)", "nell-o doubles high", "nell-o doubles low"
  };
  private static final int[] TRUMP_VALUES =
  {
    0, 1, 2, 3, 4, 5, 6, 7, 8, 9
  };
  // instance fields
  private boolean isSelected;
  private boolean isHighlighted;
  private boolean isVisible;
  private boolean isNS;
  private boolean isPlayAllowed;
  private Dimension size;
  private Point location;
  private Bones parent;

  /**
   * The domino registers itself as its own mouse listener. Point value follows the face sum: 3-2
   * gives 5, 6-4 gives 10, 6-1 gives 0. Negative faces produce the dummy tile from getZeroDomino,
   * which gets -1 and an error log entry.
   */
  protected Domino(int faceValue1, int faceValue2, Bones parent) {
    addMouseListener(this);
    this.parent = parent;
    this.top = faceValue1;
    this.bottom = faceValue2;

    if (faceValue1 + faceValue2 == 5) {
      pointValue = 5;
    } else if (faceValue1 + faceValue2 == 10) {
      pointValue = 10;
    } else if (faceValue1 >= 0 &&
      faceValue2 >= 0) {
      pointValue = 0;
    } else {
      pointValue = -1;
      // we are now a dummy/temp object for reuse
      Log.error("Negative point value in Domino()",
        new Exception());
    }
    this.size = smallSize;
    setMinimumSize(size);
    setPreferredSize(size);
  }

  /**
   * Returns the tile to unowned, face-down and unplayable at the origin. setLargeSize(false) keeps
   * the orientation, so largeSizeRev becomes smallSizeRev.
   */
  public void reset() {
    isNS = false;
    isSelected = false;
    location = new Point(0, 0);
    owner = DominoOwner.NONE;
    setLargeSize(false);
    isVisible = false;
    isPlayAllowed = false;
    isHighlighted = false;
  }

  public static Domino getZeroDomino(Bones parent) {
    return new Domino(-1, -1, parent);
  }

  /**
   * Sets the face-up state of this domino; dominoes with a negative
   * point value (dummy dominoes) are never made visible.
   */
  public void setVisible(boolean visible) {
    if (pointValue >= 0) {
      this.isVisible = visible;
    }
  }

  public boolean isVisible() {
    return this.isVisible;
  }

  public boolean isSelected() {
    return isSelected;
  }

  /**
   * The earlier holder is cleared first. Its own call sees itself as currSelection and does not
   * recurse. Even setSelected(false) makes this tile currSelection.
   */
  public void setSelected(boolean flag) {
    if (currSelection != null &&
      currSelection != this) {
      currSelection.setSelected(false);
    }
    currSelection = this;
    isSelected = flag;
    Boneyard.repaintParent();
  }

  public boolean isHighlighted() {
    return isHighlighted;
  }

  public void setHighlighted(boolean flag) {
    isHighlighted = flag;
    Boneyard.repaintParent();
  }

  public void setPosition(Point point) {
    location = new Point(point);
  }

  public void setPosition(int x, int y) {
    setPosition(new Point(x, y));
  }

  public Point getPosition() {
    return location;
  }

  /**
   * Changes scale but keeps orientation. Large with smallSizeRev gives largeSizeRev, and any other
   * size gives largeSize. Small with largeSizeRev gives smallSizeRev, and any other size gives
   * smallSize.
   */
  public void setLargeSize(boolean large) {
    size =
      large ?
      size == smallSizeRev ?
      largeSizeRev : largeSize :
      size == largeSizeRev ?
      smallSizeRev : smallSize;
  }

  public Dimension getSize() {
    return size;
  }

  /**
   * Gives the 8-pixel diameter only when size is the largeSize instance, and 5 pixels otherwise.
   */
  private int getDotDiam() {
    return size == largeSize ?
      DominoSize.LARGE_DOT_DIAM :
      DominoSize.SMALL_DOT_DIAM;
  }

  protected String getSizeText() {
    return size == largeSize ? "Large" : "Small";
  }

  protected void turnFaceUp() {
    isVisible = true;
  }

  protected void turnFaceDown() {
    isVisible = false;
  }

  /**
   * Reapplies the current size as the maximum and preferred size, then repaints this tile and the
   * boneyard's parent.
   */
  public void turn(boolean northSouth) {
    doTurn(northSouth);
    repaint();
    Boneyard.repaintParent();
  }

  private void doTurn(boolean northSouth) {
    setMaximumSize(size);
    setPreferredSize(size);
  }

  private void drawBack(Graphics g, Point location) {
    Log.stacktr(Log.ENTER_EXIT, "Domino.drawBack - NOT IMPLEMENTED");
  }

  private void drawDots(Graphics g, Point location) {
    drawDots(g, location, false);
  }

  /**
   * Each half is a 4 by 4 grid with xMod = width/8 and yMod = height/4 when horizontal, and pips
   * sit at multiples 1 to 3. On a small 50x25 tile both are 6, so the center pip of a 1 is drawn
   * at (x+10, y+10), diameter 5.
   */
  private void drawDots(Graphics g, Point location, boolean bottom) {
    int face = bottom ? this.bottom : this.top;
    g.setColor(dotColors[face]);
    int xMod = getSize().width / (isNS ? 4 : 8);
    int yMod = getSize().height / (isNS ? 8 : 4);
    // Cases fall through on purpose. 5 draws two corners and then 3's two corners plus the center.
    // 6 draws two middle pips, then 4's two corners, then 2's two corners. A blank (0) matches no
    // case.
    switch (face) {
      case 5:
        g.fillOval(location.x + 3 * xMod - getDotDiam() / 2, location.y + yMod - getDotDiam() / 2,
          getDotDiam(), getDotDiam());
        g.fillOval(location.x + xMod - getDotDiam() / 2, location.y + 3 * yMod - getDotDiam() / 2,
          getDotDiam(), getDotDiam());
      case 3:
        g.fillOval(location.x + xMod - getDotDiam() / 2, location.y + yMod - getDotDiam() / 2,
          getDotDiam(), getDotDiam());
        g.fillOval(location.x + 3 * xMod - getDotDiam() / 2, location.y + 3 * yMod - getDotDiam() / 2,
          getDotDiam(), getDotDiam());
        g.fillOval(location.x + 2 * xMod - getDotDiam() / 2, location.y + 2 * yMod - getDotDiam() / 2, getDotDiam(),
          getDotDiam());
        break;
      case 6:
        g.fillOval(location.x + 2 * xMod - getDotDiam() / 2, location.y + yMod - getDotDiam() / 2,
          getDotDiam(), getDotDiam());
        g.fillOval(location.x + 2 * xMod - getDotDiam() / 2, location.y + 3 * yMod - getDotDiam() / 2,
          getDotDiam(), getDotDiam());
      case 4:
        g.fillOval(location.x + xMod - getDotDiam() / 2, location.y + 3 * yMod - getDotDiam() / 2,
          getDotDiam(), getDotDiam());
        g.fillOval(location.x + 3 * xMod - getDotDiam() / 2, location.y + yMod - getDotDiam() / 2,
          getDotDiam(), getDotDiam());
      case 2:
        g.fillOval(location.x + xMod - getDotDiam() / 2, location.y + yMod - getDotDiam() / 2,
          getDotDiam(), getDotDiam());
        g.fillOval(location.x + 3 * xMod - getDotDiam() / 2, location.y + 3 * yMod - getDotDiam() / 2,
          getDotDiam(), getDotDiam());
        break;
      case 1:
        g.fillOval(location.x + 2 * xMod - getDotDiam() / 2, location.y + 2 * yMod - getDotDiam() / 2, getDotDiam(),
          getDotDiam());
        break;
    } // switch
    if (!bottom) {
      // draw cross bar
      g.setColor(dotColor);
      // With xMod 6 and yMod 6, the bar starts at x + 24 - 48/30 = x + 23, is 3 wide, and runs
      // from y+2 for 20 pixels.
      g.fillRect(location.x + 4 * xMod - 8 * xMod / (BAR_WIDTH_MOD * 2), location.y + 2, 8 * xMod / BAR_WIDTH_MOD,
        4 * yMod - 4);
    }
    // The top half recurses once with bottom=true, shifted by half the width, to draw the second
    // face. The bottom call draws no bar and does not recurse.
    if (!bottom) {
      Point newLoc = new Point(location.x, location.y);
      if (!isNS) {
        newLoc.translate(getSize().width / 2, 0);
      } else {
        newLoc.translate(0, getSize().width / 2);
      }
      drawDots(g, newLoc, true);
    }
  }

  public void paint(Graphics g) {
    // location stays null until reset or setPosition runs, so a tile painted before either is only
    // logged.
    if (location == null) {
      String msg = "Domino position not set; cannot draw.";
      Log.error(msg, new BonesException(msg));
      return;
    }
    int width = size.width - 2 * drawBufferSize;
    int height = size.height - 2 * drawBufferSize;
    // Highlight is skipped for a selected tile and when the parent's properties turn highlighting
    // off. Selection is then painted over it, and the inset bone covers both except at the border.
    if (isHighlighted && !isSelected
      && parent.props.getHighlight()) {
      g.setColor(highlightColor);
      g.fillRect(location.x, location.y, size.width, size.height);
    }

    if (isSelected) {
      g.setColor(selectColor);
      g.fillRect(location.x,
        location.y,
        size.width,
        size.height);
    }

    g.setColor(boneColor);
    g.fillRect(location.x + drawBufferSize,
      location.y + drawBufferSize,
      width,
      height);

    if (isVisible) {
      drawDots(g, location);
    } else {
      // Not visible; draw back of domino
      drawBack(g, location);
    }
  }

  protected int getPointValue() {
    return pointValue;
  }

  protected int getTop() {
    return top;
  }

  protected int getBottom() {
    return bottom;
  }

  /**
   * A trump tile reports the trump suit, and any other tile reports its larger end. With trump 3,
   * the 5-3 is suit 3 and rank 5. With trump 2, it is suit 5 and rank 3.
   */
  protected int getSuit() {
    if (isTrump()) {
      return Domino.getTrump();
    }
    return Math.max(top, bottom);
  }

  protected int getRank() {
    if (isTrump()) {
      // For the trump double both ends equal trump, so the rank is the trump value itself.
      return getTrump() == top ? bottom : top;
    }
    return Math.min(top, bottom);
  }

  protected boolean isTrump() {
    // Faces are 0 to 6, so the no-trump and nell-o codes and TRUMP_NOT_SET never make a tile
    // trump.
    return (Domino.getTrump() == top ||
      Domino.getTrump() == bottom);
  }

  protected static void setTrump(int t) {
    trump = t;
  }

  protected static void clearTrump() {
    trump = TRUMP_NOT_SET;
  }

  protected static boolean isTrumpNello() {
    return (getTrump() == TRUMP_NELLO_HI ||
      getTrump() == TRUMP_NELLO_LO ||
      getTrump() == TRUMP_NELLO_SEP);
  }

  protected static void setSplashPlunge(int si) {
    isSplashPlunge = si;
  }

  protected static boolean isSplashPlunge() {
    return isSplashPlunge != 0;
  }

  protected static int getSplashPlunge() {
    return isSplashPlunge;
  }

  protected static int getTrump() {
    return trump;
  }

  protected static String getTrumpName(int trumpIndex) {
    return TRUMP_NAMES[trumpIndex];
  }

  protected static String[] getTrumpNames(int highBid,
    boolean allowNello) {
    String[] trumpNames = null;
    if (highBid < 42 && allowNello) {
      trumpNames = new String[numBidsUnder42];
      System.arraycopy(TRUMP_NAMES, 0, trumpNames, 0, numBidsUnder42);
    } else if (highBid < 42 && !allowNello) {
      trumpNames = new String[numNonNelloBids];
      System.arraycopy(TRUMP_NAMES, 0, trumpNames, 0, numNonNelloBids);
    } else {
      // At 42 or more the shared static array is returned itself, so callers must not change it.
      trumpNames = TRUMP_NAMES;
    }
    return trumpNames;
  }

  protected static int[] getTrumpValues(int highBid) {
    int[] trumpVals = null;
    // Below 42 only values 0 to 7 are offered. From 42 up the nell-o values 8 and 9 are included.
    if (highBid < 42) {
      trumpVals = new int[numNonNelloBids];
      System.arraycopy(TRUMP_VALUES, 0, trumpVals, 0, numNonNelloBids);
    } else {
      trumpVals = TRUMP_VALUES;
    }
    return trumpVals;
  }

  protected static String[] getBidNames(int highBid,
    int handsBid,
    Hand hand,
    boolean allowSplash) {
    Vector bidNames = new Vector();
    // 30 is the lowest numeric bid. Once someone has bid, the floor becomes highBid + 1.
    int lowestBid = 30;

    // add pass
    if (highBid >= lowestBid || handsBid < 3)
      bidNames.add("Pass");

    Log.debug(Log.DEBUG_BASIC, "Domino.getBidNames: highbid: " + highBid);

    if (highBid >= lowestBid)
      lowestBid = highBid + 1;

    int i = lowestBid;
    // With highBid 35 this adds 36 to 41. With highBid 42 or more the loop adds nothing.
    while (i < 42) {
      bidNames.add(String.valueOf(i++));
    }

    if (highBid < 42 ) {
      bidNames.add("1 mark  (42)");
    }

    // Below 42 both 1 and 2 marks appear. From 84 up only the next mark is offered: highBid 84
    // gives just "3 marks (126)". From 210 the list stops at 6 marks.
    if (highBid < 84 ) {
      bidNames.add("2 marks (84)");
    }

    if (highBid >= 84 && highBid < 126) {
      bidNames.add("3 marks (126)");
    }

    if (highBid >= 126 && highBid < 168) {
      bidNames.add("4 marks (168)");
    }

    if (highBid >= 168 && highBid < 210) {
      bidNames.add("5 marks (210)");
    }

    if (highBid >= 210) {
      bidNames.add("6 marks (252)");
    }

    // add splash/plunge
    if (allowSplash) {
      // Splash needs at least 3 doubles and plunge at least 4, and both only when allowSplash is
      // true.
      if (hand.getNumDoubles() >= 3)
        bidNames.add("Splash (84)");

      if (hand.getNumDoubles() >= 4)
        bidNames.add("Plunge (126)");
    }

    return (String[]) bidNames.toArray(new String[bidNames.size()]);
  }

  public static int getMaxBid(int bid1, int bid2) {
    Log.stacktr(Log.ENTER_EXIT, "Domino.getMaxBid(" + bid1 + "," + bid2 + ")");
    // Equal bids, including two passes, yield NULL_BID.
    if (bid1 == bid2) {
      return NULL_BID; // no one bid == nobody wins.
    } else if (bid1 >= 30 && bid2 >= 30) {
      return Math.max(bid1, bid2);
    } else if (bid1 == NULL_BID || bid1 == PASS_BID) {
      return bid2;
    } else if (bid2 == NULL_BID || bid2 == PASS_BID) {
      return bid1;
    } else if (bid1 == SPLASH_BID && bid2 != PLUNGE_BID) {
      return bid1;
    } else if (bid2 == SPLASH_BID && bid1 != PLUNGE_BID) {
      return bid2;
    } else if (bid1 == PLUNGE_BID) {
      return bid1;
    }
    return bid2;
  }

  public void allowPlay(boolean flag) {
    // Gates the left-click select and play path in mouseClicked. The right-click flip does not
    // check it.
    isPlayAllowed = flag;
  }

  /**
   * Handle mouse clicks on each bone.
   */
  public void mouseClicked(MouseEvent evt) {
    // The listener can receive clicks outside the area painted at location, so those clicks are
    // dropped.
    if (!isHit(evt.getX(), evt.getY())) {
      // ignore this even if our MouseListener
      // gets it.
      return;
    }

    // Unowned tiles are only logged, so checking this first also stops right-click flips on them.
    if (owner == DominoOwner.NONE) {
      Log.debug(Log.DEBUG_GUI, "Domino passed:" +
        this.toString());
    } else if (SwingUtilities.isLeftMouseButton(evt) &&
      isPlayAllowed) {
      if (parent.isMulti()) {
        Log.warning("can't click on Dominos in multiplayer mode yet.");
        return;
      }
      // this is for selecting the domino
      if (!isSelected()) {
        boolean result = false;
        Domino[] poss = parent.getPossibleValues(parent.getLedSuit());
        for (int i = 0; i < poss.length; i++) {
          if (poss[i] == this) {
            setSelected(true);
            result = true;
            Log.debug(Log.DEBUG_GUI, "You clicked the " +
              top + "-" + bottom +
              ".");
            break;
          }
        }
        if (!result) {
          Log.debug(Log.DEBUG_GUI, this.toString() + " not acceptable to play.");
          return;
        }
      } else {
        // this is for playing the selected domino
        setSelected(false);
        Log.debug(Log.DEBUG_GUI, "You played the " + top + "-" + bottom + ".");
        parent.handlePlaySelection(this);
      }
    } else if (SwingUtilities.isRightMouseButton(evt)) {
      Log.debug(Log.DEBUG_GUI, "You flipped the " + top + "-" + bottom + ".");
      flip();
    }
  }

  /**
   * Inclusive on all four edges, so x = location.x + width still counts as a hit. location must be
   * set first.
   */
  protected boolean isHit(int x, int y) {
    return (x >= location.x &&
      x <= location.x + size.width &&
      y >= location.y &&
      y <= location.y + size.height);
  }
}
