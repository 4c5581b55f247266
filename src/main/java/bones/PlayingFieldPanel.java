/*
 * Shows the current trick or bidding round on a BorderLayout board with one slot per seat: North,
 * East and West have their own regions, and any other player index goes to South. The first item
 * added after a clear also puts a centered title ("Playing" or "Bidding") in the middle, because
 * itemsAdded is zero only then. Callers add items with doDraw and end a trick with doClearWinner,
 * which highlights the winner, waits, then empties the board and resets the count.
 */
package bones;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PlayingFieldPanel extends JPanel {
    /**
     * Shared by every panel, in milliseconds; setTrickEndDelay changes it for all of them at once.
     */
    private static long DELAY_TRICK_END = 1000;
    private static boolean IS_LARGE = false;

    private Bones parent = null;
    private int itemsAdded;

    public PlayingFieldPanel(Bones parent) {
        this.parent = parent;
        setLayout(new BorderLayout());
        itemsAdded = 0;
    }

    public static void setTrickEndDelay(long delay) {
        DELAY_TRICK_END = delay;
    }

    /**
     * Blocks the calling thread for the delay before emptying, so the last plays stay on screen;
     * an interrupt only cuts the wait short.
     */
    public void clearBoard() {
        try {
            Thread.sleep(DELAY_TRICK_END);
        } catch (InterruptedException ie) {}
        removeAll();
        itemsAdded = 0;
    }

    public void doClearWinner(Trick trick) {
        Log.debug(Log.DEBUG_GUI, "PFP.doClearWinner");
		trick.getPlay(trick.getWinner()).setSelected(true);
        // Paints at once so the selected winner is visible during the pause in clearBoard.
        paint(getGraphics());
        clearBoard();
        repaint();
    }

    public void doDraw(int playerIndex, Domino d) {
        // Start with fresh domino
        d.setLargeSize(IS_LARGE);
        d.setVisible(true);
        d.turn(false);
        drawTitle("Playing");
        int width  = getSize().width;
        int height = getSize().height;
        switch (playerIndex) {
        case Domino.OWNER_NORTH: d.setPosition((width - d.getSize().width)/2, 0);
            add(d, BorderLayout.NORTH);
            break;
        case Domino.OWNER_EAST: d.setPosition(0, height/2 - d.getSize().height);
            add(d, BorderLayout.EAST);
            break;
        case Domino.OWNER_WEST: d.setPosition(0, height/2 - d.getSize().height);
            add(d, BorderLayout.WEST);
            break;
        default: d.setPosition((width - d.getSize().width)/2, 0);
            add(d, BorderLayout.SOUTH);
        }
        validate();
        repaint();
    	++itemsAdded;
    }

    public void doDraw(int playerIndex, String str) {
		Log.debug(Log.DEBUG_GUI, "PFP.doDraw(handIndex, str)");
        int width  = getSize().width;
        int height = getSize().height;
        drawTitle("Bidding");
        JLabel l = new JLabel(str);
		l.setHorizontalAlignment(SwingConstants.CENTER);
        switch (playerIndex) {
        case Domino.OWNER_NORTH: add(l, BorderLayout.NORTH);
            break;
        case Domino.OWNER_EAST: add(l, BorderLayout.EAST);
            break;
        case Domino.OWNER_WEST: add(l, BorderLayout.WEST);
            break;
        default: add(l, BorderLayout.SOUTH);
        }
        paintComponents(getGraphics());
		++itemsAdded;
    }

    private void drawTitle(String s) {
        if (itemsAdded == 0) {
            JLabel lbl = new JLabel(s);
            lbl.setHorizontalAlignment(SwingConstants.CENTER);
            add(lbl, BorderLayout.CENTER);
        }
    }
}
