package bones;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.JarURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/** This is a miscellaneous dialog for presenting various information
 * to the user.
 */
public class BonesDialog extends JDialog {

    private Bones parent;
    private final static String CHANGES_FILENAME = "changes.txt";
    private final static String HELP_FILENAME = "bones.help";
    /**
     * Null means no version check has run yet. Any other value, including "", stops further
     * checks. When the online version equals "2.1.1" the field stays null, so every About dialog
     * connects again.
     */
    private static String LATEST_VERSION_STR = null;

    /**
     * Create the dialog, giving it a name and some content
     * @param title the title of the dialog
     * @param cont  the contents to place into the dialog
     * @param modal true if this dialog is modal
     */
    private BonesDialog(Bones parent, String title, JPanel cont, boolean modal) {
        super(parent, title, modal);

        this.parent = parent;

        // Place the user supplied content panel into the dialog.
        getContentPane().add(cont);

        // make sure we know when it has been closed.
        addWindowListener(new WindowRedirector(this));

    }

    /**
     * Make sure we trap the close window event by destroying the dialog.
     */
    public void exitForm(WindowEvent evt) {
        Log.debug(Log.DEBUG_STACKTR, "BonesDialog - destroying dialog " + getTitle());
        dispose();
    }

    /**
     * get the image icon for the Bones Application, loading it from the jar file.
     * If unable to fetch the image, then return null.  This is a utility routine because
     * multiple modules want to display the application icon.
     * @return the image or null.
     */
    public static Image getBonesIcon() {
        Log.debug(Log.DEBUG_BASIC,"getBonesIcon");
        Image icon = null;
        try {
            // The jar name is fixed in this URL, so the icon is found only when the jar has
            // exactly this name.
            URL iconURL = new URL(
                       "jar:file:" + Bones.JAR_FILE_NAME +
                       "!/bones.jpg");

            // getImage does not load the image data immediately, so a missing entry may not reach
            // the catch below.
            icon = Toolkit.getDefaultToolkit().getImage(iconURL);
        } catch (Exception e) {
           Log.error(e.getMessage(),e);
        }
        return icon;
    }

    /**
     * Connect to the Bones web site to discover if there is a newer Bones version
     * available.  If connection is not successful, then just ignore the operation.
     */
    public static void findLatestVersion() {

		// Return early so the network is contacted at most once after a check has stored a value.
		if (LATEST_VERSION_STR != null) {
            Log.debug(Log.DEBUG_STACKTR, "latest version already found: " + LATEST_VERSION_STR);
			return;
        }

        try {
            URL url = new URL(
                       "http://bones.example/version.txt");
            Log.debug(Log.DEBUG_BASIC, "File Opened: " + url.toString());

            URLConnection connection = url.openConnection();

            BufferedReader in = new BufferedReader(
                                new InputStreamReader(
                                connection.getInputStream()));
            // Only the first line of the remote file is read, and it is taken as the version text.
            String latestVersion = in.readLine();
            in.close();

            // Create string showing latest version available
            if (latestVersion != null && !latestVersion.equals(Bones.VERSION)) {
                LATEST_VERSION_STR =
                      "Latest version available: " + latestVersion;
            }

        } catch (FileNotFoundException e) {
            // Failures store "" so the About label is blank and no retry happens. Only an unknown
            // host stores a visible message.
            LATEST_VERSION_STR = "";
            Log.error("Unable to find version file online. (Code 1)", e);
        } catch (UnknownHostException uhe) {
            LATEST_VERSION_STR = "[Unable to connect to find latest version.]";
            Log.warning("Unable to find version file online. (Code 2)");
        } catch (ConnectException ce) {
             Log.warning("Unable creating connection to find latest version. (Code 3)");
            LATEST_VERSION_STR = "";
        } catch (SocketException se) {
            Log.error("Unable to connect to find latest version. (Code 4)", se);
            LATEST_VERSION_STR = "";
        } catch (IOException ioe) {
            Log.error("IOException caught in BonesDialog. (Code 5)", ioe);
            LATEST_VERSION_STR = "";
        }
    }

    /**
     * the about dialog for users to identify this program and give credit.
     * @param parent the parent frame for this modal dialog
     */
    public static void showAbout(Bones parent) {
        Log.debug(Log.DEBUG_STACKTR,"BonesDialog - creating About dialog");

        // Check before building the labels, because one label is built from LATEST_VERSION_STR.
        if (LATEST_VERSION_STR == null) {
            findLatestVersion();
        }

        // Set the layout for our content panel
        JPanel about = new JPanel();
        // Fifteen rows match the fifteen labels added below, so adding or removing a label means
        // changing this count.
        about.setLayout(new GridLayout(15,1));

        about.add(new JLabel("Bones v. 2.1.1"));
        about.add(new JLabel("the Dominos game of 42"));
        about.add(new JLabel("by Sam Carter"));
        // Empty labels act as vertical spacers in the grid.
        about.add(new JLabel(""));
        about.add(new JLabel("Dedicated to my bud, S."));
        about.add(new JLabel(""));
        about.add(new JLabel(""));
        about.add(new JLabel("Send comments to:"));
        about.add(new JLabel("feedback@bones.example"));
        about.add(new JLabel(""));

        // Label showing the latest version string
        about.add(new JLabel(LATEST_VERSION_STR));

        about.add(new JLabel("Get the latest version or submit bugs at:"));
        about.add(new JLabel("http://bones.example/"));
        about.add(new JLabel(""));
        about.add(new JLabel("Thanks for enjoying it."));


        // center all the labels
        Component[] comp = about.getComponents();
        // Only JLabels are centered, which is every component added above.
        for (int i = 0; i < comp.length; i++) {
            if (comp[i] instanceof JLabel) {
                ((JLabel)comp[i]).
                                setHorizontalAlignment(SwingConstants.CENTER);
            }
        }

        // create the actual dialog using our content panel.
        BonesDialog dlg = new BonesDialog(parent, "About Bones", about, true);

        dlg.setSize(260, 300);
        // The dialog is modal, so show() blocks until the user closes it.
        dlg.show();
    }

    public static void showHelp(Bones parent) {
        Log.debug(Log.DEBUG_STACKTR, "BonesDialog - creating Help dialog");

        // create the tree display panel with the user's topic heading
        TreeDisplayPanel tree = new TreeDisplayPanel(getHelpRootNode());

        // Non-modal, so the help window can stay open while the game is played.
        BonesDialog dlg = new BonesDialog(parent, "Bones Help",
                                          tree, false);
        dlg.setSize(500, 465);
        dlg.show();
    }

    public static void showChanges(Bones parent) {
        Log.debug(Log.DEBUG_STACKTR, "BonesDialog - creating Changes dialog");

        // create the tree display panel with the user's topic heading
        TreeDisplayPanel tree = new TreeDisplayPanel(getChangesRootNode());

        BonesDialog dlg = new BonesDialog(parent, "Version History", tree, false);
        dlg.setSize(500, 465);
        dlg.show();
    }

    // We use a special modified format for the change log to allow for nicely formatted text
    // Syntax is:
    //  @ New version entry with date at the end.  This will be the tree node name
    //  * Major heading (.e.g. New Features/Enhancements/Bugs Resolved.  This will be a sub tree node
    //  + minor heading.  This will be a second level sub tree node
    //  - listing items.  Text from '(' onward is not displayed.
    //  { Beginning of a comment added to the current version's description.
    //  } end of that comment.
    //  [ Beginning of a main comment, which is skipped entirely.
    //  ] end of main comment.
    //  Other text before any version is availabe in the main description window.
    private static DefaultMutableTreeNode getChangesRootNode() {
        // dbg collects a trace of parsing, including dropped lines, but nothing shown here
        // displays it.
        StringBuffer dbg = new StringBuffer("Bones Change Log.\n\n");

        // Create the root of our tree.
        DefaultMutableTreeNode root = newNode("Bones Version History", null);


        // The changes.txt file is embedded in our Jar file.
        // Retrieve the changes.txt file as a stream and then parse each line.

        String line = null;
        DefaultMutableTreeNode version = null;
        DefaultMutableTreeNode major = null;
        DefaultMutableTreeNode minor = null;
        boolean pad = false;

        try {
                URL changesURL = new URL(
                       "jar:file:" + Bones.JAR_FILE_NAME +
                       "!/" + CHANGES_FILENAME);
                Log.debug(Log.DEBUG_BASIC, "File Opened: " + changesURL.toString());

                // The cast holds because the URL uses the jar: scheme.
                JarURLConnection jcon = (JarURLConnection) changesURL.openConnection();
                BufferedReader in = new BufferedReader(
                                    new InputStreamReader(jcon.getInputStream()));

                // before stays true until the first '@' line. Until then, plain text goes into the
                // root description.
                boolean before = true;
                boolean inVersion = false;
                boolean inMajor = false;
                boolean inMinor = false;
                boolean inComment = false;
                // True means outside a [ ] block. Lines inside such a block are skipped.
                boolean mainComment = true;
                while((line = in.readLine()) != null) {
                    if (line.trim().length() < 1)
                        continue;
                    // The marker comes from the trimmed line, but the substrings below cut the
                    // untrimmed line at index 2. Markers must therefore start in column 0 with one
                    // separator character after them.
                    int chr1 = line.trim().charAt(0);
                    switch (chr1) {
                      case '@': // Found beginning of new version
                        // Markers inside { } or [ ] blocks are ignored.
                        if (!mainComment || inComment)
                            continue;
                        int commPos = line.indexOf('(');
                        // With no '(' the whole rest of the line is used as the node name.
                        if (commPos < 0) commPos = line.length();
                        dbg.append("\nNew version:" + line + "\n");

                        // The node name stops before '(', but the description keeps the full line
                        // after the marker.
                        version = newNode(line.substring(2,commPos), line.substring(2) + "\n\n");
                        root.add(version);
                        inVersion = true;
                        inMajor = false;
                        inMinor = false;
                        before = false;
                        break;
                      case '*': // Found beginning of major heading
                        if (!mainComment || inComment)
                            continue;
                        dbg.append("\nMajor heading" + line + "\n");
                        // A heading before any version is dropped and only recorded in dbg.
                        if (!inVersion) {
                            dbg.append("\n## Not in a version!\n");
                            continue; }
                        major = newNode(line.substring(2), line.substring(2) + "\n");
                        // Attaches to the most recent version, because version is never reset to
                        // null once set.
                        version.add(major);
                        inMajor = true;
                        inMinor = false;
                        break;
                      case '+': // Found beginning of minor heading
                        if (!mainComment || inComment)
                            continue;
                        dbg.append("\nMinor heading" + line + "\n");
                        // A minor heading needs a major heading in the current version, because
                        // inMajor is cleared at each new version.
                        if (!inMajor) {
                            dbg.append("\n## Not in a major heading!\n");
                            continue; }
                        inMinor = true;
                        pad = false;
                        minor = newNode(line.substring(2), line.substring(2) + "\n");
                        major.add(minor);
                        break;
                      case '-': // Found description of an item.
                        if (!mainComment || inComment)
                            continue;
                        dbg.append("\nitem " + line + "\n");
                        if (!inMinor) {
                            dbg.append("\n## Not in a minor heading!\n");
                            continue; }
                        pad = true;
                        // Example: "- Fixed scoring (75)" is displayed as "Fixed scoring ".
                        commPos = line.indexOf('('); // don't want to display comments, for instance (75) numbers
                        if (commPos < 0) commPos = line.length();
                        // Items are appended to the minor heading's text, not added as tree nodes.
                        getElement(minor).append(line.substring(2,commPos) + "\n");
                        break;
                      case '{':
                        // { and } are honored only outside a [ ] block.
                        if (mainComment) {
                            inComment = true;
                            dbg.append("\nbegin comment" + line + "\n");
                        }
                        break;
                      case '}':
                        if (mainComment) {
                            inComment = false;
                            dbg.append("\nend comment" + line + "\n");
                        }
                        break;
                      case '[':
                        // [ and ] are honored only outside a { } block, so the two block kinds do
                        // not nest inside each other.
                        if (!inComment) {
                            mainComment = false;
                            dbg.append("\nBegin main comment: " + line + "\n");
                        }
                        break;
                      case ']':
                        if (!inComment) {
                            mainComment = true;
                            dbg.append("\nEnd main comment" + line + "\n");
                        }
                        break;
                      default: // append comment if we are in one or before any versions.
                        if (!mainComment)
                            continue;

                        // Comment text is trimmed and added to the current version's description.
                        // A comment before any version adds nothing.
                        if (inComment && version != null) {
                            getElement(version).append(line.trim() + "\n\n");
                        }
                        else if (before) {
                                getElement(root).append(line + "\n\n");
                        }
                        else
                        {
                                // Plain text after the first version and outside a comment is
                                // never displayed.
                                dbg.append(line + "\n");
                        }
                        break;
                    } // end of switch
                } // end while
                in.close();
          }
          catch (IOException ioe)
          {
              // On a read error, whatever was parsed so far is still returned.
              Log.error("Error opening " + CHANGES_FILENAME, ioe);
          }
          return root;
    }

    // We use a special formatted help text that we parse to display in a tree.
    // @ New topic: Followed by the body of the text.
    private static DefaultMutableTreeNode getHelpRootNode() {
        StringBuffer dbg = new StringBuffer("Bones Help.\n\n");

        // Create the root of our tree.
        DefaultMutableTreeNode root = newNode("Bones Help", null);


        // The bones.help file is embedded in our Jar file.
        // Retrieve the bones.help file as a stream and then parse each line.

        String line = null;
        DefaultMutableTreeNode topic = null;

        try {
                URL helpURL = new URL(
                       "jar:file:" + Bones.JAR_FILE_NAME +
                       "!/" + HELP_FILENAME);
                Log.debug(Log.DEBUG_BASIC, "File Opened: " + helpURL.toString());

                JarURLConnection jcon = (JarURLConnection) helpURL.openConnection();
                BufferedReader in = new BufferedReader(
                                    new InputStreamReader(jcon.getInputStream()));

                boolean before = true;
                boolean inTopic = false;
                while((line = in.readLine()) != null) {
                    if (line.trim().length() < 1)
                        continue;
                    int chr1 = line.trim().charAt(0);
                    switch (chr1) {
                      case '@': // Found beginning of new heading
                        dbg.append("\nNew heading:" + line + "\n");
                        // A help heading must start in column 0 with one separator character after
                        // '@'.
                        topic = newNode(line.substring(2), line.substring(2) + "\n\n");
                        root.add(topic);
                        inTopic = true;
                        before = false;
                        break;
                      default: // append text to the current topic or before any headings.
                        // Once a topic exists, every plain line goes to the most recent topic.
                        if (inTopic) {
                            getElement(topic).append(line + "\n\n");
                        }
                        else if (before) {
                                // Text before the first heading becomes the root's description.
                                getElement(root).append(line + "\n\n");
                        }
                        else
                        {
                                dbg.append(line + "\n");
                        }
                        break;
                    } // end of switch
                } // end while
                in.close();
          }
          catch (IOException ioe)
          {
              // On a read error, the partially built tree is still returned.
              Log.error("Error opening " + HELP_FILENAME, ioe);
          }
          return root;
    }

    // Utility routine to get a tree node with a TreeElement user object.
    private static DefaultMutableTreeNode newNode(String nodeName, String text) {
        // The root nodes pass null text, and later appends go to whatever TreeElement holds.
        return new DefaultMutableTreeNode(new TreeElement(nodeName,text));
    }

    // Utility routine to get a TreeElement from a user object from a tree node
    private static TreeElement getElement(DefaultMutableTreeNode node)
    {
        // The cast holds for nodes built by newNode, which are the only nodes these parsers
        // create.
        return (TreeElement) node.getUserObject();
    }//end getElement
}
