package bones;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Hosts or joins a network game over TCP. The host sits South; clients take West, North and East
 * in the order they connect, and the computer plays a seat without a client. Each message is one
 * line of tab separated fields, a command first. Dominoes cross the wire by their faces, and each
 * side uses its own Boneyard.BONES. Lines read on a socket's thread are handled on the Swing
 * thread.
 */
public class NetworkPanel extends JPanel implements ActionListener
{
  public static final int DEFAULT_PORT = 4242;
  private static final int MAX = Domino.DominoOwner.MAX;
  /** The seats clients take, in the order they connect. */
  private static final int[] CLIENT_SEATS = { Domino.OWNER_WEST, Domino.OWNER_NORTH, Domino.OWNER_EAST };

  private Bones parent;
  private boolean isServer;
  private JTextField txtName, txtHost, txtPort;
  private JButton btnStart;
  private JLabel[] lblSeats = new JLabel[MAX];
  private JTextArea txtMessages;

  private ServerSocket listener;
  /** Indexed by seat: the host holds a socket for each client seat, a client the host's at South. */
  private Socket[] sockets = new Socket[MAX];
  private PrintWriter[] writers = new PrintWriter[MAX];
  private String[] names = new String[MAX];
  /** Seats whose client got a hand this round; only these are played by a person. */
  private boolean[] dealt = new boolean[MAX];
  private boolean[] ready = new boolean[MAX];
  /** The hands sent to the clients, so that their plays can be taken out. */
  private Hand[] hands = new Hand[MAX];
  /** A client's own seat. */
  private int seat;

  public NetworkPanel(Bones parent, boolean isServer)
  {
    this.parent = parent;
    this.isServer = isServer;
    JPanel form = new JPanel(new GridLayout(0, 2));
    form.add(new JLabel("Your name:"));
    form.add(txtName = new JTextField("Player"));
    if (!isServer)
    {
      form.add(new JLabel("Host:"));
      form.add(txtHost = new JTextField("localhost"));
    }
    form.add(new JLabel("Port:"));
    form.add(txtPort = new JTextField(String.valueOf(DEFAULT_PORT)));
    form.add(new JLabel(""));
    form.add(btnStart = new JButton(isServer ? "Start hosting" : "Connect"));
    btnStart.addActionListener(this);
    JPanel seats = new JPanel(new GridLayout(0, 1));
    for (int i = 1; i < MAX; i++)
      seats.add(lblSeats[i] = new JLabel());
    JPanel top = new JPanel(new BorderLayout());
    top.add(form, BorderLayout.NORTH);
    top.add(seats, BorderLayout.CENTER);
    txtMessages = new JTextArea();
    txtMessages.setEditable(false);
    setLayout(new BorderLayout());
    add(top, BorderLayout.NORTH);
    add(new JScrollPane(txtMessages), BorderLayout.CENTER);
    showSeats();
  }

  /** Starts hosting, or connects to the host. */
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      int port = Integer.parseInt(txtPort.getText().trim());
      if (isServer)
      {
        listener = new ServerSocket(port);
        startThread(new Runnable()
        {
          public void run()
          {
            accept(listener);
          }
        });
        show("Hosting on port " + port + ". You play South.");
        showSeats();
      }
      else
      {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(txtHost.getText().trim(), port), 5000);
        // The client's game starts clean; the host deals the hands.
        parent.resetRound();
        open(Domino.OWNER_SOUTH, s);
        send(Domino.OWNER_SOUTH, "NAME\t" + txtName.getText());
        show("Connected to " + txtHost.getText().trim() + ":" + port + ".");
      }
      btnStart.setEnabled(false);
    }
    catch (Exception ex)
    {
      show("Unable to " + (isServer ? "host" : "connect") + ": " + ex.getMessage());
    }
  }

  /** Runs on its own thread until the listener is closed. */
  private void accept(ServerSocket server)
  {
    try
    {
      while (true)
      {
        final Socket s = server.accept();
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            join(s);
          }
        });
      }
    }
    catch (IOException e)
    {
      Log.debug(Log.DEBUG_BASIC, "NetworkPanel: listener closed");
    }
  }

  /** Seats a new client at the first free client seat. */
  private void join(Socket s)
  {
    for (int i = 0; i < CLIENT_SEATS.length; i++)
    {
      if (sockets[CLIENT_SEATS[i]] == null)
      {
        open(CLIENT_SEATS[i], s);
        send(CLIENT_SEATS[i], "SEAT\t" + CLIENT_SEATS[i]);
        return;
      }
    }
    try
    {
      new PrintWriter(s.getOutputStream(), true).println("MSG\tThe game is full.");
      s.close();
    }
    catch (IOException e)
    {
      Log.warning("NetworkPanel: unable to turn away a client");
    }
  }

  private void open(final int owner, final Socket s)
  {
    try
    {
      writers[owner] = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
      sockets[owner] = s;
    }
    catch (IOException e)
    {
      show("Connection failed: " + e.getMessage());
      return;
    }
    startThread(new Runnable()
    {
      public void run()
      {
        try
        {
          BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
          String line;
          while ((line = in.readLine()) != null)
            receiveLater(owner, s, line);
        }
        catch (IOException e)
        {
          Log.debug(Log.DEBUG_BASIC, "NetworkPanel: connection ended: " + e.getMessage());
        }
        receiveLater(owner, s, null);
      }
    });
  }

  private static void startThread(Runnable r)
  {
    Thread t = new Thread(r);
    t.setDaemon(true);
    t.start();
  }

  /** Hands a line (null when the connection ended) to the Swing thread. */
  private void receiveLater(final int owner, final Socket s, final String line)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Lines from a connection that was closed meanwhile are dropped.
        if (sockets[owner] == s)
          receive(owner, line);
      }
    });
  }

  private void receive(int from, String line)
  {
    if (line == null)
    {
      String name = getPlayerName(from);
      close(from);
      if (isServer)
      {
        seatsChanged();
        sendSystemMessage(name + " left; the computer plays " + Domino.getOwnerString(from) + ".");
      }
      else
      {
        show("The connection to the host was closed.");
        btnStart.setEnabled(true);
      }
      return;
    }
    try
    {
      String[] a = line.split("\t", -1);
      String cmd = a[0];
      //--- Client to host
      if (cmd.equals("NAME"))
      {
        names[from] = a[1];
        seatsChanged();
        sendSystemMessage(a[1] + " joined as " + Domino.getOwnerString(from) + ".");
      }
      else if (cmd.equals("BID"))
      {
        parent.setBid(from, num(a[1]));
        parent.doBidding();
      }
      else if (cmd.equals("TRUMP"))
        parent.handleTrumpSelection(a[1]);
      else if (cmd.equals("PLAY"))
      {
        Domino play = bone(a, 1);
        hands[from].play(play);
        parent.setPlay(play);
      }
      else if (cmd.equals("READY"))
      {
        ready[from] = true;
        if (allReady())
          parent.clientsReady();
      }
      //--- Host to client
      else if (cmd.equals("SEAT"))
      {
        seat = num(a[1]);
        show("You play " + Domino.getOwnerString(seat) + ".");
      }
      else if (cmd.equals("SEATS"))
      {
        for (int i = 1; i < MAX; i++)
          names[i] = a[i];
        showSeats();
      }
      else if (cmd.equals("MSG"))
        show(a[1]);
      else if (cmd.equals("HAND"))
      {
        Hand hand = new Hand(seat);
        for (int i = 1; i + 1 < a.length; i += 2)
          hand.add(bone(a, i));
        parent.setHand(hand);
      }
      else if (cmd.equals("BIDREQ"))
        parent.requestBid(num(a[1]), num(a[2]), num(a[3]));
      else if (cmd.equals("BIDUPD"))
        parent.setBid(num(a[1]), a[2]);
      else if (cmd.equals("BIDDONE"))
        parent.setBidComplete(num(a[1]), Boolean.valueOf(a[2]).booleanValue(), a[3]);
      else if (cmd.equals("TRUMPREQ"))
        parent.getTrump();
      else if (cmd.equals("TRUMPUPD"))
        parent.setTrump(num(a[1]));
      else if (cmd.equals("DISABLE"))
        parent.disableHand();
      else if (cmd.equals("PLAYREQ"))
        parent.getUserPlay(num(a[1]));
      else if (cmd.equals("PLAYUPD"))
        parent.updatePlay(num(a[1]), bone(a, 2));
      else if (cmd.equals("TRICK"))
      {
        // The plays come lead first, each as owner, top, bottom.
        Trick trick = null;
        for (int i = 1; i + 2 < a.length; i += 3)
        {
          Domino play = bone(a, i + 1);
          play.setOwner(num(a[i]));
          if (trick == null)
            trick = new Trick(play);
          else
            trick.add(play);
        }
        parent.updateTrick(trick);
      }
      else if (cmd.equals("GAMEOVER"))
      {
        parent.doGameOver(parent.checkGameover());
        parent.setMarks();
        parent.clientReset();
      }
    }
    catch (Exception e)
    {
      Log.error("Unable to handle network message: " + line, e);
    }
  }

  private static int num(String s)
  {
    return Integer.parseInt(s);
  }

  /** The domino whose faces stand at a[i] and a[i+1]. */
  private static Domino bone(String[] a, int i)
  {
    return Boneyard.BONES[num(a[i])][num(a[i + 1])];
  }

  private static String faces(Domino d)
  {
    return d.getTop() + "\t" + d.getBottom();
  }

  private void send(int owner, String msg)
  {
    if (writers[owner] != null)
      writers[owner].println(msg);
  }

  private void broadcast(String msg)
  {
    for (int i = 1; i < MAX; i++)
      send(i, msg);
  }

  private void show(String text)
  {
    txtMessages.append(text + "\n");
  }

  private void showSeats()
  {
    for (int i = 1; i < MAX; i++)
      lblSeats[i].setText(Domino.getOwnerString(i) + ": " + getPlayerName(i));
  }

  /** Shows the seats here and sends them to the clients. */
  private void seatsChanged()
  {
    showSeats();
    StringBuffer sb = new StringBuffer("SEATS");
    for (int i = 1; i < MAX; i++)
      sb.append("\t").append(getPlayerName(i));
    broadcast(sb.toString());
  }

  private boolean allReady()
  {
    for (int i = 1; i < MAX; i++)
      if (isHuman(i) && !ready[i])
        return false;
    return true;
  }

  private void close(int owner)
  {
    try
    {
      if (sockets[owner] != null)
        sockets[owner].close();
    }
    catch (IOException e)
    {
      Log.warning("NetworkPanel: error closing a connection");
    }
    sockets[owner] = null;
    writers[owner] = null;
    dealt[owner] = false;
    if (isServer)
      names[owner] = null;
  }

  /** Closes every connection and the listener. */
  public void disconnectAll()
  {
    try
    {
      if (listener != null)
        listener.close();
    }
    catch (IOException e)
    {
      Log.warning("NetworkPanel: error closing the listener");
    }
    for (int i = 1; i < MAX; i++)
      close(i);
  }

  /** True for a seat played by a connected client that got a hand this round. */
  public boolean isHuman(int owner)
  {
    return owner > 0 && owner < MAX && sockets[owner] != null && dealt[owner];
  }

  /** The name of the player at a seat; the seat's own name for a computer seat. */
  public String getPlayerName(int owner)
  {
    if (isServer && owner == Domino.OWNER_SOUTH)
      return txtName.getText();
    return names[owner] != null ? names[owner] : Domino.getOwnerString(owner);
  }

  //--- Host to client
  public void sendHands(Hand west, Hand north, Hand east)
  {
    hands[Domino.OWNER_WEST] = west;
    hands[Domino.OWNER_NORTH] = north;
    hands[Domino.OWNER_EAST] = east;
    for (int i = 0; i < CLIENT_SEATS.length; i++)
    {
      int owner = CLIENT_SEATS[i];
      dealt[owner] = sockets[owner] != null;
      StringBuffer sb = new StringBuffer("HAND");
      Domino[] dominos = hands[owner].getAll();
      for (int j = 0; j < dominos.length; j++)
        sb.append("\t").append(faces(dominos[j]));
      send(owner, sb.toString());
    }
  }

  public void sendBidRequest(int player, int highest, int partner, int numBids)
  {
    send(player, "BIDREQ\t" + highest + "\t" + partner + "\t" + numBids);
  }

  public void sendBidUpdate(int player, String bidText)
  {
    broadcast("BIDUPD\t" + player + "\t" + bidText);
  }

  public void sendBidComplete(int highest, boolean isWe, String name)
  {
    broadcast("BIDDONE\t" + highest + "\t" + isWe + "\t" + name);
  }

  public void sendTrumpRequest(int owner)
  {
    send(owner, "TRUMPREQ");
  }

  public void sendTrumpUpdate(int trump)
  {
    broadcast("TRUMPUPD\t" + trump);
  }

  public void sendDisable(int owner)
  {
    send(owner, "DISABLE");
  }

  public void sendPlayRequest(int owner, int lead)
  {
    send(owner, "PLAYREQ\t" + lead);
  }

  public void sendPlayUpdate(int owner, Domino play)
  {
    broadcast("PLAYUPD\t" + owner + "\t" + faces(play));
  }

  /** Sends the plays lead first: a play of the lead suit opens the rebuilt trick. */
  public void sendTrick(Trick trick)
  {
    StringBuffer lead = new StringBuffer();
    StringBuffer rest = new StringBuffer();
    for (int i = 1; i < MAX; i++)
    {
      Domino d = trick.getPlay(i);
      if (d == null)
        continue;
      boolean isLead = lead.length() == 0 && d.getSuit() == trick.getLeadSuit();
      (isLead ? lead : rest).append("\t").append(i).append("\t").append(faces(d));
    }
    broadcast("TRICK" + lead + rest);
  }

  public void sendSystemMessage(String text)
  {
    show(text);
    broadcast("MSG\t" + text);
  }

  /** Each client shows the round's result; the host may deal again once all are ready. */
  public void sendGameOver()
  {
    for (int i = 1; i < MAX; i++)
      ready[i] = false;
    broadcast("GAMEOVER");
    if (allReady())
      parent.clientsReady();
  }

  //--- Client to host
  public void sendBid(int bid)
  {
    send(Domino.OWNER_SOUTH, "BID\t" + bid);
  }

  public void sendTrump(String name)
  {
    send(Domino.OWNER_SOUTH, "TRUMP\t" + name);
  }

  public void sendPlay(Domino play)
  {
    send(Domino.OWNER_SOUTH, "PLAY\t" + faces(play));
  }

  public void sendReady()
  {
    send(Domino.OWNER_SOUTH, "READY");
  }
}
