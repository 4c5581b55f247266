package bones;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <p>Title: Bones.java</p>
 * <p>Description: The primary class file for the domino game of Bones.</p>
 * <p>The program start method is located here, in main.
 * This class also contains all the high level logic to play a round.
 * This class plays a central role in the interface for the three AI players,
 * the Server and the Client.</p>
 */
public class Bones extends JFrame implements MouseListener, ActionListener
{ //------------------------------------------------------------------
  //--- Static Vars --------------------------------------------------
  public static final String VERSION = "2.1.1";
  public static final String JAR_FILE_NAME = "Bones-2_1_1.jar";
  private static final String title = "Bones (42) v."+ VERSION + " by Alex Morgan";
  private static final String boneyardTitle = "Boneyard";
  private static final String graveyardTitle = "Graveyard";

  //--- Handler constants
  public static final int HANDLE_BID   = 1;
  public static final int HANDLE_TRUMP = 2;
  public static final int HANDLE_PLAY  = 3;
  public static final int HANDLE_BID_CLIENT   = 4;
  public static final int HANDLE_TRUMP_CLIENT = 5;
  public static final int HANDLE_PLAY_CLIENT  = 6;
  public static final int HANDLE_ROUND = 7;

  private Boneyard yard;
  private Graveyard grave;

  //--- Default dimensions
  private final int THIS_WIDTH = 425;
  private final int NETWORK_WIDTH  = THIS_WIDTH;
  private final int NETWORK_HEIGHT = 500;
  /**
   * 500 + 110 = 610 pixels.
   */
  private final int THIS_HEIGHT = NETWORK_HEIGHT + 110;

  //--- Delay vars
  private static long DELAY_TRICK_END_DEFAULT = 1000;
  private static long DELAY_HAND_THINK_DEFAULT = 500;
  private static long DELAY_TRICK_END = 1000;
  private static long DELAY_HAND_THINK = 500;

  public BonesProps props;

  //--- GUI Components
  private BonesMenuMgr mMgr;
  private PlayingFieldPanel playField;
  private HandDisplayPanel pnlHand;
  private ScorePanel pnlScore;
  private NetworkPanel networkPanel;

  private JLabel northLabel, southLabel, eastLabel, westLabel;
  private JFrame networkFrame;

  //--- Instance Vars
  private Hand northHand, southHand, eastHand, westHand;
  private Trick currentTrick;
  private Hand currentHand;

  private boolean isMulti, isServer, isGameActive;
  private int weScore, theyScore, weMarks, theyMarks;
  private Hand dealer     = null;
  private Hand lastBidder = null;
  private Domino currentPlay;

  //--- Local bid data vars
  private Hand   highbidder;
  /**
   * Indexed by the Domino owner constants, so those must stay below 5. Codes: -3 not bid yet, -2
   * pass, -4 splash, -5 plunge. Mark bids are multiples of 42, e.g. 84 for two marks.
   */
  private int[]  bids = new int[5];
  private int    numbids;
  private int    highestBid;
  private boolean isBidWinnerWe;

  //------------------------------------------------------------------
  //--- Instance Methods ---------------------------------------------

  /**
   * Default Bones constructor for single player games.
   */
  public Bones()
  {
    Log.stacktr(Log.ENTER,"Bones()");

    //--- Setup frame
    this.setSize(THIS_WIDTH, THIS_HEIGHT);
    this.setTitle(title);

    //--- Check for latest version
    BonesDialog.findLatestVersion();

    //--- Add handlers for window maximize x close
    this.addWindowListener(new WindowRedirector(this));

    //--- Load Options
    this.props = new BonesProps(this);
    props.read();

    //--- Initialize data
    yard = new Boneyard(this);

    //--- menu building
    mMgr = new BonesMenuMgr(this, props);
    this.setJMenuBar(mMgr.getMenuBar());

    //--- Panels
    initComponents();
    this.setIconImage(BonesDialog.getBonesIcon());
    this.pnlScore.setText("Use the menu to\nstart a new game.");

    Log.stacktr(Log.EXIT,"Bones()");
  }

  /** Initialize panels and data objects for gameplay. */
  private void initComponents()
  {
    Log.debug(Log.DEBUG_FLOW, "Bones.initComponents");

    //--- GUI Components
    this.pnlHand  = new HandDisplayPanel(this);
    this.pnlScore = new ScorePanel(this);
    this.grave    = new Graveyard(this);
    this.grave.drawYard();
    Hand.setGraveYard(grave);
    Hand.setProperties(props);
    this.playField = new PlayingFieldPanel(this);
    PlayingFieldPanel.setTrickEndDelay(DELAY_TRICK_END);
    initLayout();
  }

  /** Setup the GUI layout for dealing and playing. */
  private void initLayout()
  {
    // removeAll lets the layout be rebuilt without stacking panels.
    this.getContentPane().removeAll();

    Log.debug(Log.DEBUG_GUI, "Bones.initLayout");
    JPanel center = new JPanel();

    center.setLayout(new GridLayout(2, 2));
    center.add(this.pnlScore);
    JScrollPane jspGrave = new JScrollPane(grave);
    center.add(jspGrave);
    JScrollPane jspHand = new JScrollPane(pnlHand);
    center.add(jspHand);
    center.add(playField);
    this.getContentPane().add(center, BorderLayout.CENTER);
  }

  /**
   * Display the network panel and create all necessary
   * objects for network support
   * @param isServer
   */
  private void showNetworkPanel(boolean isServer)
  {
    Log.enable();
    this.networkPanel = new NetworkPanel(this, isServer);
    // A client cannot start games or deal; the server drives the rounds.
    if(!isServer)
    {
      this.mMgr.disableNew();
      this.mMgr.disableDeal();
    }
    networkFrame = new JFrame();
    networkFrame.getContentPane().add(networkPanel);
    networkFrame.setSize(NETWORK_WIDTH, NETWORK_HEIGHT);
    networkFrame.show();
    networkFrame.addWindowListener(new WindowAdapter()
        {
          public void windowClosing(WindowEvent e)
          {
            hideNetworkPanel();
          }
        });
    this.mMgr.enableEndNetwork();
    this.mMgr.disableServer();
    this.mMgr.disableClient();
    this.isMulti = true;
  }

  /** Hides the network panel and clears all network data */
  final void hideNetworkPanel()
  {
    // Connections are closed before the frame goes away.
    networkPanel.disconnectAll();
    networkFrame.hide();
    networkFrame.dispose();
    this.mMgr.enableNew();
    this.mMgr.enableDeal();
    this.mMgr.disableEndNetwork();
    this.mMgr.enableServer();
    this.mMgr.enableClient();
    this.isMulti = false;
  }

  /** Reset the entire game and clear GUI components */
  public void resetGame()
  {
    Log.stacktr(Log.ENTER,"Bones.resetGame");
    // dealer is cleared before resetRound so that it picks the default dealer.
    this.dealer = null;
    this.lastBidder = null;
    resetRound();
    this.weMarks = 0;
    this.theyMarks = 0;
    this.mMgr.doResetGame();
    this.pnlScore.clear();
    Log.stacktr(Log.EXIT,"Bones.resetGame");
  }

  /**
   * Prepare for a new round
   * This should be called for any new game or round
   */
  public void resetRound()
  {
    Log.stacktr(Log.ENTER,"Bones.resetRound");

    Log.debug(Log.DEBUG_STACKTR, "Resetting stack");
    Log.resetStackLevel();
    // -3 is below every bid code, so any non-pass bid can replace it.
    highestBid    = Domino.NULL_BID;
    weScore = 0;
    theyScore = 0;
    highbidder = null;
    currentTrick = null;
    for(int i = 0; i < bids.length; i++)
      bids[i] = Domino.NULL_BID;
    numbids = 0;

    // On a full reset dealer is still null here, so lastBidder is null and getHighBidder falls
    // back to starting after the dealer chosen below.
    lastBidder = dealer;

    //--- Reset GUI components
    this.pnlHand.clear();
    this.pnlScore.resetRound();
    this.playField.clearBoard();
    Domino.clearTrump();
    Hand.clearGraveYard();
    this.grave.clear();

    //--- Reset data objects
    yard.resetAll();
    // Hands are reset rather than replaced, so the == comparisons in this class keep matching the
    // same objects.
    if(this.northHand == null)
      this.northHand = new Hand(Domino.OWNER_NORTH);
    else
      this.northHand.reset();
    if(this.southHand == null)
      this.southHand = new Hand(Domino.OWNER_SOUTH);
    else
      this.southHand.reset();
    if(this.eastHand == null)
      this.eastHand = new Hand(Domino.OWNER_EAST);
    else
      this.eastHand.reset();
    if(this.westHand == null)
      this.westHand = new Hand(Domino.OWNER_WEST);
    else
      this.westHand.reset();
    // A null currentHand tells doBidding the auction is unresolved. The default dealer is South in
    // network games and North otherwise, so the first bidder is West or East.
    currentHand = null;

    //--- Set dealer, if dealer == null, this is a reset
    if(dealer == null)
      if(isMulti)
        dealer = southHand;
      else
        dealer = northHand;

    Log.stacktr(Log.EXIT,"Bones.resetRound");
  }

  /**
   * Updates local score data, does not
   * update UI scorebox.
   * @param score
   */
  public void addWeScore(int score)
  {
    weScore += score;
  }

  /**
   * Updates local score data, does not
   * update UI scorebox.
   * @param score
   */
  public void addTheyScore(int score)
  {
    theyScore += score;
  }

  /** Get the current round's score for South, North */
  public int getWeScore()
  {
    return weScore;
  }

  /** Get the current round's score for East, West */
  public int getTheyScore()
  {
    return theyScore;
  }

  /** Initiate a new round */
  private void playGame()
  {
    Log.stacktr(Log.ENTER,"Bones.playGame");

    //--- Update sidebox and render updates
    this.mMgr.disableDeal();
    this.pnlScore.append("Shaking...\n");
    this.pnlScore.append("\nYou are the South hand\n");
    // A fresh Boneyard for each deal; the graveyard is handed to Hand again.
    yard = new Boneyard(this);
    Hand.setGraveYard(grave);

    //--- Deal all hands
    this.pnlScore.setText("Dealing...\n");
    deal();
    showHands();

    //--- Start bidding
    this.pnlScore.setText("Bidding...\n");
    this.currentHand = null;
    doBidding();

    Log.stacktr(Log.EXIT,"Bones.playGame");
  }

  /** Initialize hands from a boneyard and send them to clients in network games */
  private void deal()
  {
    Log.stacktr(Log.ENTER,"Bones.deal");

    BonesStats.newDeal();
    yard.initHands(northHand, southHand, eastHand, westHand);
    if (isMulti)
    {
      // The machine that deals acts as server from here on. Clients cannot reach deal because New
      // and Deal are disabled for them.
      isServer = true;
      // Send hands to clients
      Log.debug(Log.DEBUG_FLOW, "Sending hands to clients");
      // South stays local; the other three hands go to the clients.
      networkPanel.sendHands(westHand, northHand, eastHand);
    }

    Log.stacktr(Log.EXIT,"Bones.deal");
  }

  /** Show all hands */
  private void showHands()
  {
    showHands(false);
  }

  /** Show all hands, but respect options settings */
  private void showHands(boolean ignoreHideHandsOption)
  {
    Log.stacktr(Log.ENTER,"Bones.showHands");

    int i = 0;
    if(!this.pnlHand.isEmpty())
      this.pnlHand.clear();

    Log.debug(Log.DEBUG_EXTRA, "south hand size:" + this.southHand.size());
    this.pnlHand.addHand("Your Hand", this.southHand);
    // Other hands appear only with debug-showhands or when asked explicitly, and never on a client.
    if ((Log.isEnabled(Log.DEBUG_SHOW_ALL_HANDS) || ignoreHideHandsOption))
    {
      if (!isMulti || isServer)
      {
        this.pnlHand.addHand("West Hand", this.westHand);
        this.pnlHand.addHand("North Hand", this.northHand);
        this.pnlHand.addHand("East Hand", this.eastHand);
      }
    }

    Log.stacktr(Log.EXIT,"Bones.showHands");
  }

  /** Set multiline text to the ScorePanel, overwrite current text */
  public void setText(String text)
  {
    this.pnlScore.setText(text);
  }

  /** Append one line of text to the ScorePanel */
  public void append(String text)
  {
    this.pnlScore.append(text);
  }

  /** Start auction for bids */
  public void doBidding()
  {
    Log.stacktr(Log.ENTER,"Bones.doBidding");

    if(currentHand == null)
    {
      // A null result means bidding is paused for local or remote input.
      currentHand = this.getHighBidder();
      if (currentHand == null)
      {
        Log.stacktr(Log.EXIT, "Bones.doBidding: no bidder, wait for action");
        return;
      }
      // South and North are "we", East and West "they".
      isBidWinnerWe = (currentHand == this.southHand || currentHand == this.northHand);
    }

    if(!isMulti)
    {
      this.pnlScore.setBid(highestBid, isBidWinnerWe);
      this.pnlScore.append("\nHighest bidder is " + getHandStr(currentHand));
    }
    else
    {
      // In network games the result goes to the clients instead of the local score panel.
      networkPanel.sendBidComplete(highestBid, isBidWinnerWe, getHandStr(currentHand));
    }
    Log.stacktr(Log.EXIT,"Bones.doBidding into doTrumpp()");
    doTrump();
  }

  public void doTrump()
  {
    Log.stacktr(Log.ENTER,"Bones.doTrump");

    //--- Show appropriate panels
    if (currentHand == this.southHand)
    {
      // Trump -1 means not chosen yet. handleTrumpSelection sets it and calls doTrump again, which
      // then falls through to play.
      if (Domino.getTrump() == Domino.TRUMP_NOT_SET)
      {
        if (isMulti && isServer)
        {
          networkPanel.sendSystemMessage("Waiting for " + networkPanel.getPlayerName(currentHand.getOwner()) + " to choose a trump.");
        }
        getTrump();
        return;
      }
    }
    else if (isMulti && networkPanel.isHuman(currentHand.getOwner()))
    {
      if (Domino.getTrump() == Domino.TRUMP_NOT_SET)
      {
        networkPanel.sendSystemMessage("Waiting for " +
                                       networkPanel.getPlayerName(currentHand.getOwner()) +
                                       " to choose a trump.");
        networkPanel.sendTrumpRequest(currentHand.getOwner());
        return;
      }
    }
    else
    {
      // An AI bidder chooses trump at once.
      Domino.setTrump(currentHand.getTrumpChoice());
    }

    //--- Update trump on GUI
    this.pnlScore.setTrump(Domino.getTrump());
    if (isMulti && isServer)
      this.networkPanel.sendTrumpUpdate(Domino.getTrump());

    //--- Disable partner on nello
    if (Domino.isTrumpNello())
    {
      // Nello: the bidder's partner sits out the round. In play() its turns only advance the
      // trick.
      int partner = 0;
      Log.debug(Log.DEBUG_FLOW, "Disabling partner of: " + Domino.getOwnerString(currentHand.getOwner()));
      switch(currentHand.getOwner())
      {
        case Domino.OWNER_NORTH:
            this.southHand.disable();
            partner = Domino.OWNER_SOUTH;
            break;
        case Domino.OWNER_SOUTH:
            this.northHand.disable();
            partner = Domino.OWNER_NORTH;
            break;
        case Domino.OWNER_EAST:
            this.westHand.disable();
            partner = Domino.OWNER_WEST;
            break;
        case Domino.OWNER_WEST:
            this.eastHand.disable();
            partner = Domino.OWNER_EAST;
            break;
      }
      // Only a remote human partner needs a message; the hand object itself was disabled above.
      if(isMulti && networkPanel.isHuman(partner))
      {
        Log.debug(Log.DEBUG_BASIC, "Sending disable command to: " + networkPanel.getPlayerName(partner));
        networkPanel.sendDisable(partner);
      }
    }

    //--- Setup GUI for play
    this.playField.clearBoard();
    this.paintComponents(this.getGraphics());

    Log.stacktr(Log.EXIT,"Bones.doTrump (into Bones.play)");
    play();
  }

  /**
   * Gets the next bid.
   * <b>This method should not be called for clients.</b>
   *
   * @return returns null if a local player bids, a handler must call resume
   * bidding. Otherwise, returns the highest bidder from all hands.
   */
  private Hand getHighBidder()
  {
    // Bidding re-enters here after every pause for input. Each completed bid moves lastBidder, so
    // the next call starts with the hand still owed a bid. A hand whose slot already holds
    // something other than -3 is not asked again. The loop ends right after the dealer bids, so
    // the dealer always bids last.
    Log.stacktr(Log.ENTER,"Bones.getHighBidder()");
    int  bid = 0;
    // A splash or plunge bid before a pause for input is kept in Domino across the re-entry.
    int  splashPlunge = Domino.getSplashPlunge();  //1== splash 2 == plunge
    Hand nextHand;
    do
    {
      nextHand = getNextHand(lastBidder);
      if(nextHand == null)
      {
        Log.debug(Log.DEBUG_BASIC, "No current hand, getting next from dealer");
        nextHand = getNextHand(dealer);
        if(nextHand == null)
        {
          Log.warning("No current hand, getting East");
          // If neither lastBidder nor dealer is one of the four hands, bidding starts after North.
          nextHand = getNextHand(northHand);
          if(nextHand == null)
          {
            Log.error("Unable to find a current hand", new BonesException("Unable to find a current hand"));
            this.pnlHand.clear();
            this.pnlScore.setText("Error finding current hand.\n" +
                    "Please log a bug report");
            Log.stacktr(Log.EXIT,"Bones.getHighBidder - null return");
            return null;
          }
        }
      }

      //--- Precalc position ints for bids array
      int iPlayer, iPartner;
      if(nextHand == northHand)
      {
        iPlayer  = Domino.OWNER_NORTH;
        iPartner = Domino.OWNER_SOUTH;
      }
      else if(nextHand == eastHand)
      {
        iPlayer  = Domino.OWNER_EAST;
        iPartner = Domino.OWNER_WEST;
      }
      else if (nextHand == southHand)
      {
        iPlayer  = Domino.OWNER_SOUTH;
        iPartner = Domino.OWNER_NORTH;
      }
      else
      {
        iPlayer  = Domino.OWNER_WEST;
        iPartner = Domino.OWNER_EAST;
      }

      //--- Get bid
      if (iPlayer == Domino.OWNER_SOUTH)
      {
        if (bids[iPlayer] == Domino.NULL_BID)
        {
          //--- Tell clients we are waiting for a bid
          if(isMulti && isServer)
          {
            String player;
            try
            {
              player = networkPanel.getPlayerName(nextHand.getOwner());
            }
            catch(NullPointerException npe)
            {
              // If the name lookup throws a NullPointerException, the owner number is shown
              // instead.
              player = String.valueOf(iPlayer);
            }
            networkPanel.sendSystemMessage("Waiting for " + player + " to bid.");
          }

          //--- Get bid
          this.pnlScore.append("Select your bid\n");
          bids[iPlayer] = this.getBidAmount(highestBid, iPartner, numbids, nextHand);
          Log.debug(Log.DEBUG_BASIC, "getBidAmount returned " + bids[iPlayer]);
        }
        else
        {
          Log.debug(Log.DEBUG_FLOW, "Bid found for local player [" +
               bids[iPlayer] +
               "]");
          this.repaint();
        }
      }
      else if(isMulti && networkPanel.isHuman(iPlayer))
      {
        if (bids[iPlayer] == Domino.NULL_BID)
        {
          String player;
          try
          {
            player = networkPanel.getPlayerName(nextHand.getOwner());
          }
          catch(NullPointerException npe)
          {
            player = String.valueOf(iPlayer);
          }
          networkPanel.sendSystemMessage("Waiting for " + player + " to bid.");
          networkPanel.sendBidRequest(iPlayer, highestBid, iPartner, numbids);
        }
        else
        {
          Log.debug(Log.DEBUG_FLOW, "Bid found for "+Domino.getOwnerString(iPlayer)+" ["+bids[iPlayer]+"]. skipping");
          this.repaint();
        }
      }
      else
      {
        bids[iPlayer] = nextHand.bid(highestBid, bids[iPartner], numbids);
      }
      if(bids[iPlayer] == Domino.SPLASH_BID)
      { // this a splash
        Log.debug(Log.DEBUG_BASIC,"Bid was splash");
        splashPlunge = 1;
        // 84 is 2 × 42, a two-mark bid. The splash flag later moves the trump choice to the
        // partner.
        bids[iPlayer] = 84;  // convert to 2 bid
      }
      if(bids[iPlayer] == Domino.PLUNGE_BID)
      { // this a plunge
        Log.debug(Log.DEBUG_BASIC,"Bid was plunge");
        splashPlunge = 2;
        // 126 is 3 × 42, a three-mark bid.
        bids[iPlayer] = 126;  // convert to 3 bid
      }

      //--- Check for local player or network send
      Log.debug(Log.DEBUG_BASIC,"got bid for "+getHandStr(nextHand) + " at "+ bids[iPlayer]);

      // debug-ai-nobid makes every AI hand pass in single-player games.
      if (Log.isEnabled(Log.DEBUG_AI_NO_BID))
      {
        if (nextHand != this.southHand && !isMulti)
        {
          Log.debug(Log.DEBUG_BASIC, "AI bid skipped due to command line option");
          bids[iPlayer] = Domino.PASS_BID;
          splashPlunge = 0;
        }
      }

      Domino.setSplashPlunge(splashPlunge);
      String bidText = setBid(nextHand.getOwner(), bids[iPlayer]);
      // setBid returns "" for a pending -3, so nothing is announced until a real bid arrives.
      if(!bidText.equals("") && !isMulti)
        this.pnlScore.append(getHandStr(nextHand) + " bids " + bidText + "\n");
      if(isMulti && !bidText.trim().equals(""))
        networkPanel.sendBidUpdate(iPlayer, bidText);

      try
      {
        // Blocks the calling thread for DELAY_HAND_THINK ms so each bid can be seen. An interrupt
        // only cuts the pause short.
        Thread.sleep(DELAY_HAND_THINK);
      }
      catch (InterruptedException e)
      {
      }
      // -3 means the bid is still pending from the local panel or a remote player. lastBidder and
      // numbids stay unchanged, so this hand is visited again when bidding resumes.
      if (bids[iPlayer] == Domino.NULL_BID)
      {
        Log.stacktr(Log.EXIT,"Bones.getHighBidder - null bid return");
        return null;
      }

      //--- Find highest bidder
      bid = Domino.getMaxBid(bids[iPlayer], highestBid);
      // Passes (-2) never become the high bid, even while highestBid is still -3.
      if(bid != Domino.PASS_BID && bids[iPlayer] == bid)
      {
        highestBid   = bids[iPlayer];
        highbidder   = nextHand;
      }
      numbids++;
      lastBidder = nextHand;
    } while (lastBidder != this.dealer);

    // Two steps in seat order reach the partner, e.g. South → West → North.
    if (splashPlunge > 0)
    {
      //--- Trump choice goes to the high bidder's partner
      this.highbidder = getNextHand(highbidder);
      this.highbidder = getNextHand(highbidder);
      String name = "Plunge";
      if (splashPlunge == 1)
        name = "Splash";
      Log.debug(Log.DEBUG_BASIC, name + " - to choose trump: "+getHandStr(highbidder));
      this.pnlScore.setText(name +
                            "!\nTrump choice goes to "+getHandStr(highbidder) +
                            "\n");
      this.highbidder.forceBid();
    }
    else if (this.highbidder == null)
    {
      // Every hand passed, so the dealer is forced to bid. nextHand is the dealer here because the
      // loop exits right after the dealer's turn.
      Log.debug(Log.DEBUG_BASIC,"Force bid on "+getHandStr(nextHand));
      this.pnlScore.setText("Force bid on\n"+getHandStr(nextHand)+"\n");
      this.highbidder = this.dealer;
      this.highestBid = this.dealer.forceBid();
    }

    Log.stacktr(Log.EXIT,"Bones.getHighBidder()");
    return highbidder;
  }

  /**
   * Gets the bid lengths from a hand.
   * @param highest
   * @param partner
   * @param numBids
   * @param hand
   * @return -3 if local player must bid.
   */
  private int getBidAmount(int highest, int partner, int numBids, Hand hand)
  {
    Log.stacktr(Log.ENTER, "Bones.getBidAmount");
    String[] bidTexts = Domino.getBidNames(highest, numBids, hand, props.getAllowSplash());

    // A high bid below 30 after three bids means nobody ahead bid 30 or more, so the fourth bidder
    // is told it must bid.
    this.pnlHand.setOptions(
            (highest < 30 && numBids >= 3 ? "You are forced to bid" : "How much do you bid?"),
            bidTexts,
            bidTexts[0],
            HANDLE_BID);
    this.paintComponents(this.getGraphics());
    this.repaint();
    Log.stacktr(Log.EXIT, "Bones.getBidAmount");
    // Always -3: the real bid arrives later through handleBidSelection.
    return Domino.NULL_BID;
  }

  /**
   * The handler method from local user for bid selection.
   * @param selection the selected bid, expected to be a String
   */
  public void handleBidSelection(Object selection)
  {
    Log.stacktr(Log.ENTER, "Bones.handleBidSelection :"+selection);
    if (selection == null)
    {
      Log.stacktr(Log.EXIT, "Bones.handleBidSelection (user cancel)");
      return;
    }
    this.pnlHand.clearOptions();
    int bid = Domino.NULL_BID;
    String choice = selection instanceof String ? (String)selection : null;

    //--- Set bid
    if (selection instanceof String)
    {
      Log.debug(Log.DEBUG_BASIC, "Bones.handleBidSelection param: " + choice);
      // "1 " to "6 " are mark bids of n × 42, e.g. "3 " → 126. "Pa", "Pl" and "Sp" need two
      // letters to tell Pass from Plunge. Any other text is read as a point bid, and unparsable
      // text counts as a pass.
      if (choice.startsWith("1 "))
        bid = 42;
      else if(choice.startsWith("2 "))
        bid = 84;
      else if(choice.startsWith("3 "))
        bid = 126;
      else if(choice.startsWith("4 "))
        bid = 168;
      else if(choice.startsWith("5 "))
        bid = 210;
      else if(choice.startsWith("6 "))
        bid = 252;
      else if(choice.startsWith("Pa"))
        bid = Domino.PASS_BID;
      else if(choice.startsWith("Pl"))
        bid = Domino.PLUNGE_BID;
      else if(choice.startsWith("Sp"))
        bid = Domino.SPLASH_BID;
      else
      {
        try
        {
          bid = Integer.parseInt(choice);
        }
        catch(NumberFormatException nfe)
        {
          Log.error("Invalid bid amount found", nfe);
          bid = Domino.PASS_BID;
        }
      }
    }
    else
    { //This should never happen, it is for debugging
      Log.error("Value returned to Bones.handleBidSelection not String!", new Exception());
    }

    this.bids[Domino.OWNER_SOUTH] = bid;
    Log.debug(Log.DEBUG_BASIC, "handleBidSelection wrote bid: "+bid);

    //--- Send bid or continue handling bid selection
    if(isMulti && !isServer)
    {
      // A client only reports its bid; the server runs the auction.
      this.networkPanel.sendBid(bid);
      Log.stacktr(Log.EXIT, "Bones.handleBidSelection");
    }
    else
    {
      Log.stacktr(Log.EXIT, "Bones.handleBidSelection into doBidding");
      doBidding();
    }
  }

  /** Get the Trump for the local hand */
  public void getTrump()
  {
    String[] trumps = Domino.getTrumpNames(highestBid, (numbids == 3 || !props.getNelloForce()));
    this.pnlHand.setOptions("What's the trump?", trumps, trumps[0], HANDLE_TRUMP);
    Log.stacktr(Log.EXIT,"Bones.doBidding: Should see panel for trump");

    this.paintComponents(this.getGraphics());
  }

  /**
   * The handler method from local user for trump selection.
   * @param selection the selected trump name
   */
  public void handleTrumpSelection(Object selection)
  {
    Log.stacktr(Log.ENTER, "Bones.handleTrumpSelection");

    if (selection == null)
      return;
    this.pnlHand.clearOptions();
    // Must build the same list as getTrump, because names and getTrumpValues are read as parallel
    // arrays. If nothing matches, trump stays -1 and doTrump asks again.
    String[] names = Domino.getTrumpNames(highestBid, (numbids == 3 || !props.getNelloForce()));
    int[] vals = Domino.getTrumpValues(highestBid);
    int trump = Domino.TRUMP_NOT_SET;
    for(int i = 0; i < names.length; i++)
    {
      if(selection.equals(names[i]))
      {
        trump = vals[i];
        break;
      }
    }
    Domino.setTrump(trump);
    Log.debug(Log.DEBUG_FLOW,"trumpsetid: "+Domino.getTrump());
    if(isMulti && !isServer)
    {
      networkPanel.sendTrump(selection.toString());
      Log.stacktr(Log.EXIT,"Bones.handleTrumpSelection");
    }
    else
    {
      Log.stacktr(Log.EXIT,"Bones.handleTrumpSelection into doBidding");
      doTrump();
    }
  }

  /**
   * The handler method for panel callback with user's selected play.
   *
   * @param selection Should always by of type domino.
   */
  public void handlePlaySelection(Object selection)
  {
    Log.stacktr(Log.ENTER,"Bones.handlePlaySelection");
    try
    {
      // A null selection is logged below, then raises a NullPointerException at the next use,
      // which the catch handles.
      currentPlay = (Domino)selection;
      if (selection == null) //should never occur
      {
        String msg = "Null object passed to handlePlaySelection";
        Log.error(msg, new BonesException(msg));
      }
      this.pnlHand.clearOptions();
      currentPlay.setHighlighted(false);

      //--- Remove highlights on remaining dominos
      Domino[] pd = this.southHand.getAll();
      for (int i = 0; i < pd.length; i++)
      {
        pd[i].allowPlay(false);
        pd[i].setHighlighted(false);
      }

      // A client removes the domino from its own hand at once and waits for the server's update.
      // The server or single-player path resumes the game loop, which picks up currentPlay.
      if(isMulti && !isServer)
      {
        networkPanel.sendPlay(currentPlay);
        southHand.play(currentPlay);
        currentPlay = null;
        this.showHands();
      }
      else
      {
        play();
      }
    }
    catch(Exception e)
    {
      if (e instanceof ClassCastException)
      {
        Log.error("handleUserPlay received non-Domino:"+
                  selection.toString(), new BonesException());
      }
      else if (e instanceof NullPointerException)
      {
        Log.error("NPE at handleUserPlay", e);
      }
      else
      {
        Log.error("Exception occurred in handleUserPlay.", e);
      }
      this.pnlScore.setText(
              "An error occurred\nwhile handling your move.\n" +
              "Please see the About dialog and send a bug report.");
    }

    Log.stacktr(Log.EXIT,"Bones.handlePlaySelection");
  }

  /**
   * Initialize new state for player hands,
   * and respond to network message about starting another round.
   */
  public void handleResetRound()
  {
    resetRound();
    networkPanel.sendReady();
  }

  /**
   * Gets all possible playable dominos from a hand
   * given a lead suit.
   *
   * @param lead
   * @return Domino[]
   */
  public Domino[] getPossibleValues(int lead)
  {
    Domino[] dominos = null;
    if(lead != Domino.UNDEF)
    {
      Log.debug(Log.DEBUG_EXTRA,"lead is "+lead+(Domino.getTrump()==lead?"(trump)":""));
      dominos = southHand.getAllInSuit(lead);
      Log.debug(Log.DEBUG_EXTRA,"possibleVals.size="+dominos.length);
    }

    // If the hand cannot follow the led suit, or nothing was led (-1), any domino may be played.
    // These are highlighted only when the highlight-always option is on.
    if(dominos == null || dominos.length < 1)
    {
      Log.debug(Log.DEBUG_FLOW,"Bones.getPossibleValues: No list found, giving full list");
      dominos = new Domino[southHand.size()];
      for (int i = 0; i < dominos.length; i++)
      {
        dominos[i] = southHand.get(i);
        dominos[i].allowPlay(true);
        if(props.getHighlightAlways())
          dominos[i].setHighlighted(true);
      }
    }
    else
    {
      for (int i = 0; i < dominos.length; i++)
      {
        dominos[i].allowPlay(true);
        dominos[i].setHighlighted(true);
      }
    }

    return dominos;
  }

  /**
   * The play method for retrieving the local user's play choice
   * Calling thread should wait for handlePlaySelection to return
   * the play choice.
   *
   * @param lead
   * @return the stored play choice, or null if the user
   * must interact with the panel to input a play choice
   */
  protected Domino getUserPlay(int lead)
  {
    Log.stacktr(Log.ENTER,"Bones.getUserPlay");

    Domino play = null;
    // Two-phase: the first call shows the options and returns null. handlePlaySelection stores the
    // choice in currentPlay and re-enters play(), and this call then returns it once and clears
    // it.
    if(this.currentPlay != null)
    {
      play = this.currentPlay;
      this.currentPlay = null;
      Log.stacktr(Log.EXIT,"Found player's choice: "+play.toString()+", skipping getUserPlay");
      return play;
    }

    Domino[] dominos = getPossibleValues(lead);
    // dominos[0] needs at least one domino left in South's hand.
    this.pnlHand.setOptions("Choose a domino to play (" + dominos.length + ")", dominos, dominos[0], HANDLE_PLAY);
    this.paintComponents(this.getGraphics());
    Log.stacktr(Log.EXIT,"Bones.getUserPlay");
    return play;
  }

  /** Gets the next hand in play rotation. */
  private Hand getNextHand(Hand hand)
  {
    // Seat order is South → West → North → East → South. Any other argument, including null,
    // returns null, and getHighBidder relies on that.
    Hand handNew = null;
    if(hand == this.southHand)
      handNew = this.westHand;
    else if(hand == this.westHand)
      handNew = this.northHand;
    else if(hand == this.northHand)
      handNew = this.eastHand;
    else if(hand == this.eastHand)
      handNew = this.southHand;
    else
    {
      Log.debug(Log.DEBUG_BASIC,"Undefined hand parameter to Bones.getNextHand()");
    }
    return handNew;
  }

  /** Gets a string representing the name of the player Hand or null */
  private String getHandStr(Hand hand)
  {
    String retString = null;
    // On a server, remote humans show their network name instead of the seat name.
    if(isMulti && isServer && networkPanel.isHuman(hand.getOwner()))
    {
      retString = networkPanel.getPlayerName(hand.getOwner());
    }
    else if(hand == this.southHand)
      retString = Domino.getOwnerString(Domino.OWNER_SOUTH);
    else if(hand == this.westHand)
      retString = Domino.getOwnerString(Domino.OWNER_WEST);
    else if(hand == this.northHand)
      retString = Domino.getOwnerString(Domino.OWNER_NORTH);
    else if(hand == this.eastHand)
      retString = Domino.getOwnerString(Domino.OWNER_EAST);
    return retString;
  }

  /**
   * Checks for gameover,
   * updates marks and validates co partner score when necessary
   */
  public String checkGameover()
  {
    Log.stacktr(Log.ENTER_EXIT,"Bones.checkGameover");
    Log.debug(Log.DEBUG_EXTRA,"bid is "+highestBid+" we: " + getWeScore() + " they: " + getTheyScore());
    return checkGameoverHelper(this.isBidWinnerWe);
  }

  /**
   * Checks for gameover,
   * updates marks and validates co partner score when necessary
   * We always calculate the same values from the perspective of our team
   */
  private String checkGameoverHelper(boolean isMyHand)
  {
    // isMyHand selects the bidding team. Scores, prefix and mark awards are all seen from that
    // team's side. A null return means the round goes on.
    Log.stacktr(Log.ENTER_EXIT, "Bones.checkGameoverHelper: "+String.valueOf(isMyHand));
    //--- Check scores
    int myScore    = isMyHand ? getWeScore() : getTheyScore();
    int theirScore = !isMyHand ? getWeScore() : getTheyScore();
    String prefix = isMyHand ? "You" : "They";
    String retVal;

    Log.debug(Log.DEBUG_EXTRA,"scoreA: "+myScore+" scoreB:"+theirScore);
    if (Domino.isTrumpNello())
    {
      Log.debug(Log.DEBUG_FLOW,"cGH 1");
      // In nello any score taken by the bidding team loses the round.
      if (myScore > 0)
      {
        Log.debug(Log.DEBUG_FLOW,"cGH 1a");
        // Marks are highestBid / 42 with a floor of 1: a point bid of 30 → 1 mark, 84 → 2, 126 →
        // 3.
        if (isMyHand) theyMarks += Math.max(highestBid/42, 1);
        else          weMarks   += Math.max(highestBid/42, 1);
        retVal = prefix + " lose because\n" + prefix + " won a trick.";
        return retVal;
      }

      //--- Without a high bidder, fall back to a hand that is not disabled
      Hand bidderHand = this.highbidder;
      if (bidderHand == null)
      {
        bidderHand = this.eastHand;
        if (bidderHand.isDisabled())
          bidderHand = this.westHand;
      }
      // An empty hand means every trick was played without the bidding team scoring.
      if (bidderHand.isEmpty())
      {
        Log.debug(Log.DEBUG_FLOW,"cGH 1b");
        if (isMyHand) weMarks   += Math.max(highestBid/42, 1);
        else          theyMarks += Math.max(highestBid/42, 1);

        retVal = prefix + " win because\n" + prefix + " took no\ntricks.";
        return retVal;
      }
      Log.debug(Log.DEBUG_FLOW,"cGH 1c");
      return null;
    }
    else if (myScore == 42)
    {
      // 42 is all the points. Bids of 84 or more exceed it, so they are only made in this branch.
      Log.debug(Log.DEBUG_FLOW,"cGH 2");
      if (isMyHand) weMarks   += Math.max(highestBid/42, 1);
      else          theyMarks += Math.max(highestBid/42, 1);

      retVal = prefix + " win because\n" + prefix + " took all the\ntricks.";
      return retVal;
    }
    else if (myScore < this.highestBid)
    {
      Log.debug(Log.DEBUG_FLOW,"cGH 3");
      // Mark bids (above 41) need every trick, so any opposing score sets the bidders.
      if(this.highestBid > 41)
      {
        Log.debug(Log.DEBUG_FLOW,"cGH 3a");
        if (theirScore > 0)
        {
          Log.debug(Log.DEBUG_FLOW,"cGH 3a1");
          if (isMyHand) theyMarks += Math.max(highestBid/42, 1);
          else          weMarks   += Math.max(highestBid/42, 1);

          retVal = prefix + " lose because\n" + prefix + " lost a trick.";
          return retVal;
        }

        Log.debug(Log.DEBUG_FLOW,"cGH 3a2");
        // possible early quit
        Hand earlyWinner = checkGameoverEarly(isMyHand);
        if ( earlyWinner != null)
        {
          // An early finish awards a single mark, whatever the bid.
          if (isMyHand) weMarks++;
          else          theyMarks++;

          retVal = prefix + " win because\n" + getHandStr(earlyWinner) + " takes the remaining\ntricks and points.";
          return retVal;
        }
      }
      else
      {
        Log.debug(Log.DEBUG_FLOW,"cGH 3b");
        // A point bid is set once the points left can no longer reach it. E.g. bid 35, opponents
        // 8: 42 - 8 = 34 < 35.
        if(42 - theirScore < this.highestBid)
        {
          Log.debug(Log.DEBUG_FLOW,"cGH 3b1");
          Log.debug(Log.DEBUG_BASIC,"42-scoreB: "+(42-theirScore));
          if (isMyHand) theyMarks++;
          else          weMarks++;
          retVal = prefix + " lose because\n" + prefix + " lost enough points\nto get set.";
          return retVal;
        }

        Log.debug(Log.DEBUG_FLOW,"cGH 3b2");
        // possible early quit
        Hand earlyWinner = checkGameoverEarly(isMyHand);
        if ( earlyWinner != null)
        {
          if (isMyHand) weMarks++;
          else          theyMarks++;

          retVal = prefix + " win because\n" + getHandStr(earlyWinner) + " takes the remaining\ntricks and points.";
          return retVal;
        }
      }
      Log.debug(Log.DEBUG_FLOW,"cGH 5");
      return null;
    }
    Log.debug(Log.DEBUG_FLOW,"cGH 4");
    // Reached only when myScore ≥ highestBid, so the bid is made.
    if (isMyHand) weMarks   += Math.max(highestBid/42, 1);
    else          theyMarks += Math.max(highestBid/42, 1);

    retVal = prefix + " win because\n" + prefix + " made the bid.";

    return retVal;
  }

  /**
   * Returns the first hand of the bidding team, starting at South, that will win the remaining
   * tricks, or null
   */
  private Hand checkGameoverEarly(boolean isMyBid)
  {
    // Visits each hand once, starting at South. willWinRemaining is told whether that hand leads
    // next; currentHand is already the last trick's winner. isMyBid means South/North bid.
    if (!props.getQuitEarly())
      return null;

    Hand startHand = this.southHand;
    do
    {
      if (startHand.willWinRemaining(startHand == currentHand) &&
          isMyBid == (startHand == this.southHand || startHand == this.northHand))
      {
        return startHand;
      }
      startHand = getNextHand(startHand);
      if (startHand == this.southHand)
        startHand = null;
    } while(startHand != null);

    return null;
  }

  public void updatePlay(int player, Domino play)
  {
    Log.stacktr(Log.ENTER,"Bones.updatePlay: pl:"+Domino.getOwnerString(player)+" d:"+play);
    if(play == null)
    {
      BonesException be = new BonesException("Null domino passed to Bones.updatePlay");
      Log.error(be.getMessage(), be);
      this.pnlScore.setText("");
      return;
    }

    //--- Add play to trick
    play.setOwner(player);

    //--- Draw on gui
    this.playField.doDraw(player, play);
    // The first play opens the trick and fixes its lead suit.
    if(currentTrick == null)
    {
      Log.debug(Log.DEBUG_FLOW, (this.isServer ? "Server" : "Client") + " creted new trick");
      currentTrick = new Trick(play);
      this.pnlScore.setLead(currentTrick.getLeadSuit());
    }
    else
    {
      try
      {
        currentTrick.add(play);
      }
      catch(TrickException e)
      {
        Log.error(e.getMessage(), e);
        this.pnlScore.setText("A critical error\n" +
                                   "occurred.\n" +
                                   "Please log a bug\n" +
                                   "report including the\n" +
                                   "information in the error log.");
        return;
      }
    }
    this.showHands();
    this.grave.setPlayed(play);
    this.repaint();
    Log.debug(Log.DEBUG_BASIC,"currentTrick(post): " + currentTrick.toString());
    Log.stacktr(Log.EXIT,"Bones.updatePlay");
  }

  /** Update UI components with a completed trick */
  public void updateTrick(Trick trick)
  {
    this.showHands();

    this.playField.doClearWinner(trick);
    Log.stacktr(Log.ENTER_EXIT,"Bones.updateTrick");

    // update data
    this.grave.add(trick);
    this.pnlScore.setScores(getWeScore(), getTheyScore());
    this.pnlScore.setLead(Domino.UNDEF);
    currentTrick = null;
    this.repaint();
  }

  /** Returns the suit from the current trick or -1 */
  public int getLedSuit()
  {
    return (currentTrick == null ? Domino.UNDEF : currentTrick.getLeadSuit());
  }

  /**
   * Run the game loop for 7 tricks.
   * This loop will necessarily block for user input
   */
  private void play()
  {
    // Re-entrant: returns whenever local or remote input is needed and is called again from
    // handlePlaySelection or setPlay. Progress lives in currentHand, currentTrick and the
    // graveyard's trick count, so no play is repeated. A round is seven tricks of four plays.
    Log.stacktr(Log.ENTER, "Bones.play\ncurrhand " + getHandStr(currentHand)+"\n");
    Domino play;
    String gameover = null;

    //--- Game loop
    while(gameover == null && (this.grave.getTricksDone() < 7))
    { //stop playing if all tricks are done or gameover;
      int tricksDone = this.grave.getTricksDone();
      Log.debug(Log.DEBUG_FLOW,"tricksdone: "+tricksDone+"\n");
      if(currentTrick == null)
        Log.debug(Log.DEBUG_BASIC,"Trick " + (this.grave.getTricksDone() + 1));

      //--- Trick loop
      do
      {
        play = null;

        if(!currentHand.isDisabled())
        {
          //--- Get play
          Log.debug(Log.DEBUG_EXTRA, "playsleft in current trick: "+(currentTrick == null ? 4 : currentTrick.getPlaysLeft())+"\n");
          if(currentHand == this.southHand)
          {
            play = getUserPlay(getLedSuit());
            if(play == null)
            { //User must interact with panel
              if (isMulti && isServer)
                this.networkPanel.sendSystemMessage("Waiting for " + this.networkPanel.getPlayerName(currentHand.getOwner()) + " to play.");
              this.pnlScore.setText("It's your turn.");
              return;
            }
            else
            {
              currentHand.play(play);
            }
          }
          else if(isMulti && networkPanel.isHuman(currentHand.getOwner()))
          {
            // setPlay fills currentPlay before this pass; null means still waiting.
            play = currentPlay;
            currentPlay = null;
            if(play == null)
            {
              networkPanel.sendSystemMessage("Waiting for " +
                networkPanel.getPlayerName(currentHand.getOwner()) +
                " to play.");
              networkPanel.sendPlayRequest(currentHand.getOwner(),
                                           (currentTrick == null ? Domino.UNDEF : currentTrick.getLeadSuit()));
              return;
            }
          }
          else
          {
            if(currentTrick == null)
              play = currentHand.lead();
            else
              play = currentHand.think(currentTrick);
            //need to delay here even on lead, just in case of user interface
            try
            {
              Thread.sleep(DELAY_HAND_THINK);
            }
            catch(InterruptedException ex)
            {
            }
          }

          if(play == null) //should never occur... ever
          {
            Log.error("Error in Bones.play: null Domino found",
                                      new Exception());
            return; //this makes UI unresponsive
          }

          updatePlay(currentHand.getOwner(), play);

          if(isMulti && isServer)
            networkPanel.sendPlayUpdate(currentHand.getOwner(), play);
        }
        else
        {
          Log.debug(Log.DEBUG_FLOW, "Bones.play: disabled currhand "+getHandStr(currentHand));
          // A disabled hand plays nothing but still fills its slot, so isFull() is reached. This
          // needs currentTrick to exist, which holds as long as a disabled hand never leads.
          currentTrick.addPlay();
        }

        //--- Get next hand
        currentHand = getNextHand(currentHand);
      }
      while(!currentTrick.isFull());

      //--- Update UI and data
      // The winner's hand is found by its owner and leads the next trick.
      while (currentHand.getOwner() != currentTrick.getWinner())
        currentHand = getNextHand(currentHand);
      if(isMulti && isServer)
        networkPanel.sendTrick(currentTrick);
      this.updateTrick(currentTrick);

      //--- Check for gameover
      gameover = checkGameover();
      Log.debug(Log.DEBUG_BASIC,"Bones.play: checkGameover returned: "+gameover);
    } //end game loop

    //--- Game is over
    doGameOver(gameover);
    // Whether the other hands are revealed at round end follows the show-hands option.
    showHands(props.getShowHands());
    this.pnlScore.setMarks(weMarks, theyMarks);
    if(isMulti)
      networkPanel.sendGameOver();
    Log.stacktr(Log.EXIT,"Bones.play");
  }

  /** Updates UI components and stores data on game completion */
  public void doGameOver(String reason)
  {
    Log.stacktr(Log.ENTER,"Bones.doGameOver");
    // Seven marks end the game. In single-player the deal passes on here. In network games
    // clientsReady does that once every client has checked in.
    if(weMarks < 7 && theyMarks < 7)
    {
      //--- Round is over
      this.pnlScore.setText("Round over\n" + reason);
      if(!isMulti)
      {
        this.pnlScore.append("\n\nSelect Deal from\nthe menu to continue.");
        this.mMgr.enableDeal();
        this.dealer = getNextHand(dealer);
      }
      if(isMulti && isServer)
        networkPanel.sendSystemMessage("Round over. Waiting for clients to continue.");
    }
    else
    {
      //--- Game is over
      this.pnlScore.setText("Game over\n" + reason);
      if(!isMulti || isServer)
        this.pnlScore.append("\n\nSelect New Game\nfrom the menu\nto continue.");
      if(isMulti && isServer)
        networkPanel.sendSystemMessage("Game Over, Waiting for " +
          networkPanel.getPlayerName(southHand.getOwner()) +
          " to start the next game.");
      isGameActive = false;
    }
    Log.stacktr(Log.EXIT,"Bones.doGameOver");
  }

  /** Clients are ready to continue to next round */
  public void clientsReady()
  {
    Log.stacktr(Log.ENTER_EXIT,"Bones.clientsReady");
    if(isMulti && isServer)
    {
      networkPanel.sendSystemMessage("All clients are checked in. Waiting for " +
        networkPanel.getPlayerName(southHand.getOwner()) +
        " to start the next round.");
      this.pnlScore.append("\n\nSelect Deal from\nthe menu to continue.");
      mMgr.enableDeal();
      // In network games the deal passes on only after all clients are ready.
      this.dealer = getNextHand(dealer);
    }
  }

  public boolean isMulti()
  {
    return isMulti;
  }

  /**
   * Update Hand data from network. Occurs
   * when the local client receives an initial hand.
   */
  public void setHand(Hand hand)
  {
    // On a client the received hand replaces southHand. Later == checks against southHand refer to
    // this object.
    this.southHand = hand;
    Hand.setGraveYard(grave);
    if(hand != null)
      Log.debug(Log.DEBUG_BASIC,"Client got hand: "+hand.toString());
    this.showHands(false);
    this.pnlScore.setText("Game started\nBidding...");
  }

  /**
   * Displays the bid on the playing board,
   * but not on any UI score panel.
   *
   * @param  player  The owner to make the bid, see Domino
   * @param  bid     The String to represent the bid, such as "300" or "pass".
   */
  public String setBid(int player, String bid)
  {
    // The server skips drawing and only echoes the text.
    if(this.isServer)
      return bid;
    this.playField.doDraw(player, bid);
    this.paintComponents(this.getGraphics());
    return bid;
  }

  /**
   * Displays the bid on the playing board,
   * but not on any UI score panel.
   * @param  bid     The bid, such as 300 or -2.
   */
  public String setBid(int player, int bid)
  {
    String bidText = String.valueOf(bid);
    switch(bid)
    {
      case Domino.PLUNGE_BID:
        bidText = "Plunge";
        break;
      case Domino.SPLASH_BID:
        bidText = "Splash";
        break;
      case Domino.NULL_BID:
        bidText = "";
        break;
      case Domino.PASS_BID:
        bidText = "Pass";
    }
    // Also records the bid in bids[player], so network updates keep the local bid slots in step.
    this.bids[player] = bid;
    this.playField.doDraw(player, bidText);
    this.paintComponents(this.getGraphics());
    Log.stacktr(Log.ENTER_EXIT, "bones.setBid(int,int)");
    return bidText;
  }

  /** Initiates bidding on client side */
  public void requestBid(int highest, int partner, int numBids)
  {
    getBidAmount(highest, partner, numBids, this.southHand);
  }

  /**
   * Displays the complete bid information on the local client.
   *
   * @param highestBid
   * @param isBidWinnerWe
   * @param bidderName
   */
  public void setBidComplete(int highestBid, boolean isBidWinnerWe, String bidderName)
  {
    this.highestBid = highestBid;
    this.isBidWinnerWe = isBidWinnerWe;
    this.pnlScore.setBid(highestBid, isBidWinnerWe);
    this.pnlScore.append("\nHighest bidder is " + bidderName);
    this.paintComponents(this.getGraphics());
    Log.stacktr(Log.ENTER_EXIT, "bones.setBidComplete");
  }

  /** Update trump choice from client side */
  public void setTrump(int trump)
  {
    Log.stacktr(Log.ENTER_EXIT,"Bones.setTrump("+trump+")");
    this.pnlScore.setTrump(trump);
    Domino.setTrump(trump);
    this.playField.clearBoard();
    this.paintComponents(this.getGraphics());
  }

  /**
   * Responds to network message from partner about a nello
   * by refusing to play round for local player
   */
  public void disableHand()
  {
    this.pnlScore.append("\nYour partner went nello.\nYou will not play this round.");
    this.southHand.disable();
  }

  public void setPlay(Domino play)
  {
    // Stores the remote play, then resumes play(), which consumes it.
    this.currentPlay = play;
    play();
  }

  public void setMarks()
  {
    this.pnlScore.setMarks(weMarks, theyMarks);
    this.paintComponents(this.getGraphics());
  }

  public void clientReset()
  //respond only to a reset from the server
  {
    this.pnlHand.setContinue();
    this.southHand.reset();
  }

  //----------------------------------------------------------------
  //--- Triggered events
  public void mouseClicked(MouseEvent e)
  {
    if(e.getClickCount() == 2)
    {
      Log.debug(Log.DEBUG_GUI, "Bones.mouseClicked: You double clicked.");
    }
    else
    {
      Log.debug(Log.DEBUG_GUI, "Bones.mouseClicked: You clicked.");
    }
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  /** Handler for window close */
  public void exitForm(WindowEvent e)
  {
    Log.stacktr(Log.ENTER,"Bones.exitForm - exiting program");
    // Stats, options and the error log are written before System.exit ends the program.
    if(props.getWriteStats())
      BonesStats.write();
    props.write();
    Log.writeErrors();
    dispose();
    Log.stacktr(Log.EXIT,"Bones.exitForm - cleaned up, exiting game");
    System.exit(0);
  }

  public void windowActivated()
  {
  }

  //----------------------------------------------------------------
  //--- Event Handlers
  //----------------------------------------------------------------
  public void actionPerformed(ActionEvent e)
  {
    Log.stacktr(Log.ENTER,"Bones.actionPerformed");
    try
    {
      Object o = e.getSource();
      // JCheckBoxMenuItem is a subclass of JMenuItem, so this test must stay ahead of the
      // JMenuItem branch. Otherwise the statistics toggle would be treated as a plain menu item.
      if(o instanceof JCheckBoxMenuItem)
      { //statistics toggle
        Log.debug(Log.DEBUG_FLOW, "jcb menu item");
        JCheckBoxMenuItem jcb = (JCheckBoxMenuItem)o;
        if(this.mMgr.isWriteStats(jcb))
        {
          Log.debug(Log.DEBUG_FLOW, "set write stats: "+String.valueOf(jcb.getState()));
          props.setWriteStats(jcb.getState());
        }
      }
      else if(o instanceof JMenuItem)
      {
        JMenuItem mi = (JMenuItem)o;
        // showConfirmDialog returns 0 for Yes. Any other answer keeps the current game.
        if(this.mMgr.isNewGame(mi))
        {
          //--- Ask for confirmation if in progress
          if(isGameActive)
            if(JOptionPane.showConfirmDialog(this,
                                             "Are you sure you want to quit the current game?",
                                             "Confirm New Game",
                                             JOptionPane.YES_NO_OPTION,
                                             JOptionPane.WARNING_MESSAGE) != 0)
              return;

          //--- Initiate a new game
          isGameActive = true;
          Log.debug(Log.DEBUG_BASIC, "New Game menu item selected");
          resetGame();
          playGame();
        }
        else if(this.mMgr.isDeal(mi))
        {
          Log.debug(Log.DEBUG_BASIC, "Dealing new game");
          resetRound();
          playGame();
        }
        else if(this.mMgr.isAbout(mi))
        {
          BonesDialog.showAbout(this);
        }
        else if(this.mMgr.isHelp(mi))
        {
          BonesDialog.showHelp(this);
        }
        else if(this.mMgr.isChanges(mi))
        {
          Log.debug(Log.DEBUG_FLOW, "Changes menu item selected.");
          BonesDialog.showChanges(this);
        }
        else if(this.mMgr.isSettings(mi))
        { //open properties
          Log.debug(Log.DEBUG_BASIC, "Opening options");
          new BonesOptionsDialog(this, props);
          Log.debug(Log.DEBUG_BASIC, "Back from opening options");
        }
        else if(this.mMgr.isStartServer(mi) || this.mMgr.isStartClient(mi))
        {
          showNetworkPanel(this.mMgr.isStartServer(mi));
        }
        else if(this.mMgr.isEndNetwork(mi))
        {
          hideNetworkPanel();
        }
        Log.debug(Log.DEBUG_FLOW, "Bones menuitem selected");
      }
      else
      {
        Log.error("Unhandled action on: "+o.getClass().getName(), new BonesException());
      }
    }
    catch(Exception ex)
    {
      // Exceptions from game steps stop here and are logged, so the menu action does not pass them
      // on.
      Log.error("Unspecified Exception caught in Bones main thread", ex);
    }
    Log.stacktr(Log.EXIT,"Bones.actionPerformed\n");
  }

  //----------------------------------------------------------------
  //--- Main method
  public static void main(String[] args)
  {
    for(int i = 0; i < args.length; i++)
    {
      if(args[i].trim().equals(""))
        continue;
      // --helpdebug prints usage and returns without opening the window.
      if(args[i].equals("--helpdebug"))
      {
        System.out.println("Usage: <exec cmd> [debug-printmsg [print-<option>] [..]] [debug-<option>] [..]");
        System.out.println(Log.getDebugHelp());
        System.out.println("Debug flags:");
        for(int j = 0; j < Log.DEBUG_STRS.length; j++)
          System.out.println(Log.DEBUG_STRS[j]);
        return;
      }
      int j = 0;
      // An argument counts as a debug flag when it equals or starts with an entry of DEBUG_STRS. j
      // reaches the array length only when none matched.
      for(j = 0; j < Log.DEBUG_STRS.length; j++)
      {
        if(args[i].equals(Log.DEBUG_STRS[j]) ||
                                        args[i].startsWith(Log.DEBUG_STRS[j]))
        {
          Log.addDebug(args[i]);
          break;
        }
      }
      if (j == Log.DEBUG_STRS.length)
        System.out.println("\nInvalid debug flag found: '"+args[i]+"'");
    }

    Bones app;
    try
    {
      app = new Bones();
      app.show();
    }
    catch(Exception ex)
    {
      Log.error("Unspecified exception caught in main Bones thread.", "main", ex);
    }
  }
}
