/*
 * Builds the Swing menu bar for the game and lets the parent frame drive it. The constructor
 * creates the Game, Options, Network and Help menus and registers the parent as the action
 * listener of every item. The parent then passes an event's source to the is* methods to learn
 * which item fired, and calls the enable and disable methods as the game or network state changes.
 * The item fields are filled only by createMenu, so every other method relies on the constructor
 * having run first.
 */
package bones;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * A menu manager for the Bones program.
 */
public class BonesMenuMgr {

    /**
     * Receives the action events of every menu item, so Bones must implement ActionListener for
     * these registrations to compile.
     */
    private Bones parent;
    /**
     * Read for the starting tick of the statistics checkbox; this class never writes back to it.
     */
    private BonesProps props;

    /**
     * Built once by createMenu and handed to the main frame through getMenuBar.
     */
    private JMenuBar menuBar;

    // menu items that need to be modified by the user controller
    private JMenuItem miNewGame;
    /**
     * Each item field stays null until createMenu runs; the is* tests compare event sources
     * against these exact objects.
     */
    private JMenuItem miDeal;
    private JMenuItem miAbout;
    private JMenuItem miHelp;
    private JMenuItem miChanges;
    private JCheckBoxMenuItem miWriteStats;
    private JMenuItem miSettings;
    private JMenuItem miStartServer;
    private JMenuItem miStartClient;
    private JMenuItem miEndNetwork;

    /** construct the menu manager */
    public BonesMenuMgr(Bones parent, BonesProps props) {

        Log.stacktr(Log.ENTER,"BonesMenuMgr()");

        this.parent = parent;
        this.props  = props;

        // create menu contents.
        createMenu();

        // Must come after createMenu, because it disables miEndNetwork and would throw a
        // NullPointerException if that item did not yet exist.
        updateMenuDisplay();

        Log.stacktr(Log.EXIT,"BonesMenuMgr()");
    }

    /**
     * return the menu bar for setting it in the main frame.
     */
    public JMenuBar getMenuBar() {
        return menuBar;
    }

    /**
     * initialize the controls state based upon what has been loaded/saved
     */
    private void updateMenuDisplay() {
        // getWriteStats is read here only for the log text; the checkbox already took that value
        // in createOptionsMenu.
        Log.stacktr(Log.ENTER,"BonesMenuMgr.initMenu setting menu: " +
                    props.getWriteStats());

        // No network game exists at startup, so ending one is offered only after enableEndNetwork
        // is called.
        disableEndNetwork();
        Log.stacktr(Log.EXIT,"BonesMenuMgr.initMenu");

    }

    /**
     * create the GUI menu which drives the use interaction.
     */
    private void createMenu() {
        Log.stacktr(Log.ENTER,"BonesMenuMgr.createMenu");

        menuBar = new JMenuBar();
        // The order of these adds sets the left-to-right order on the bar: Game, Options, Network,
        // Help.
        menuBar.add(createGameMenu());
        menuBar.add(createOptionsMenu());
        menuBar.add(createNetworkMenu());
        menuBar.add(createHelpMenu());

        Log.stacktr(Log.EXIT,"BonesMenuMgr.createMenu");
    }

    /**
     * create the game menu
     */
    private JMenu createGameMenu() {
        Log.stacktr(Log.ENTER_EXIT,"BonesMenuMgr: creating game menu");

        // new game menu item
        miNewGame = new JMenuItem("New Game");
        miNewGame.addActionListener(parent);
        // The accelerator uses modifier 0, so pressing F2 alone starts a new game.
        miNewGame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2,0));

        // deal menu item
        miDeal = new JMenuItem("Deal");
        miDeal.addActionListener(parent);
        // Deal starts disabled and is enabled only through enableDeal; doResetGame returns it to
        // this state.
        miDeal.setEnabled(false);
        miDeal.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,0));

        JMenu games = new JMenu("Game");
        games.add(miNewGame);
        games.addSeparator();
        games.add(miDeal);
        games.setMnemonic(KeyEvent.VK_G);

        return games;
    }

    /**
     * create the help menu
     */
    private JMenu createHelpMenu() {

        Log.stacktr(Log.ENTER_EXIT,"BonesMenuMgr: creating help menu");

        // about menu item
        miAbout = new JMenuItem("About Bones...");
        miAbout.addActionListener(parent);

        miHelp = new JMenuItem("Help Document");
        miHelp.addActionListener(parent);
        miHelp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0));

        miChanges = new JMenuItem("Version History");
        miChanges.addActionListener(parent);

        JMenu help = new JMenu("Help");
        // Items appear as Help Document, Version History, About, which differs from the order they
        // are created in.
        help.add(miHelp);
        help.add(miChanges);
        help.add(miAbout);
        help.setMnemonic(KeyEvent.VK_H);

        return help;
    }

    /**
     * create the options menu
     */
    private JMenu createOptionsMenu() {
        Log.stacktr(Log.ENTER_EXIT,"BonesMenuMgr: creating options menu");

        // The checkbox starts from the saved property; when it is toggled, the parent is notified
        // and identifies it through isWriteStats.
        miWriteStats = new JCheckBoxMenuItem("Output Statistics",
                                              props.getWriteStats());
        miWriteStats.addActionListener(parent);


        miSettings = new JMenuItem("Game Settings...");
        miSettings.addActionListener(parent);

        JMenu options = new JMenu("Options");
        options.add(miWriteStats);
        options.add(miSettings);
        options.setMnemonic(KeyEvent.VK_O);
        return options;
    }

    /**
     * Create the network menu items
     */
    private JMenu createNetworkMenu() {
        Log.stacktr(Log.ENTER_EXIT,"BonesMenuMgr: creating network menu");

        miStartServer = new JMenuItem("Host network game");
        miStartServer.addActionListener(parent);

        miStartClient = new JMenuItem("Join network game");
        miStartClient.addActionListener(parent);

        miEndNetwork = new JMenuItem("End network game");
        miEndNetwork.addActionListener(parent);

        JMenu network = new JMenu("Network");
        network.add(miStartServer);
        network.add(miStartClient);
        network.addSeparator();
        network.add(miEndNetwork);
        network.setMnemonic(KeyEvent.VK_N);

        return network;
    }

    /**
     * Perform the necessary menu manager changes which occur after a game has been
     * reset.
     */
    public void doResetGame() {
        Log.stacktr(Log.ENTER,"BonesMenuMgr.doResetGame()");
        // Puts Deal back in its starting disabled state after a reset.
        miDeal.setEnabled(false);
        Log.stacktr(Log.EXIT,"BonesMenuMgr.doResetGame()");
    }

    /**
     * Is this a new game menu item being clicked
     * @param item Menu item being clicked.
     */
    public boolean isNewGame(JMenuItem item) {
        // Compares by reference, so only this exact item matches; any other item, or null, gives
        // false.
        return item == miNewGame;
    }


    /**
     * Is this a deal menu item being clicked
     * @param item Menu item being clicked.
     */
    public boolean isDeal(JMenuItem item) {
        return item == miDeal;
    }

    /**
     * These enable and disable pairs change only whether an item can be clicked; they do not touch
     * its listeners or labels.
     */
    public void enableNew() {
        miNewGame.setEnabled(true);
    }
    public void disableNew() {
        miNewGame.setEnabled(false);
    }
    public void enableDeal() {
        miDeal.setEnabled(true);
    }
    public void disableDeal() {
        miDeal.setEnabled(false);
    }

    /**
     * A JCheckBoxMenuItem is a JMenuItem, so the parent can pass the checkbox as the event source
     * and the reference test still matches.
     */
    public boolean isWriteStats(JMenuItem item) {
        return item == miWriteStats;
    }

    public boolean isSettings(JMenuItem item) {
        return item == miSettings;
    }

    public void enableSettings() {
        miSettings.setEnabled(true);
    }
    public void disableSettings() {
        miSettings.setEnabled(false);
    }

    public boolean isStartServer(JMenuItem item) {
        return item == miStartServer;
    }
    public boolean isStartClient(JMenuItem item) {
        return item == miStartClient;
    }
    public boolean isEndNetwork(JMenuItem item) {
        return item == miEndNetwork;
    }

    /**
     * Host and Join are toggled separately from End network game, so the parent must keep the
     * three in a consistent state.
     */
    public void enableServer() {
        miStartServer.setEnabled(true);
    }
    public void disableServer() {
        miStartServer.setEnabled(false);
    }
    public void enableClient() {
        miStartClient.setEnabled(true);
    }
    public void disableClient() {
        miStartClient.setEnabled(false);
    }
    public void enableEndNetwork() {
        miEndNetwork.setEnabled(true);
    }
    public void disableEndNetwork() {
        miEndNetwork.setEnabled(false);
    }

    public boolean isAbout(JMenuItem item) {
        return item == miAbout;
    }
    public boolean isChanges(JMenuItem item) {
        return item == miChanges;
    }
    public boolean isHelp(JMenuItem item) {
        return item == miHelp;
    }
}
