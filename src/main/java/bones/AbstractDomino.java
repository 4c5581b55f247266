package bones;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/**
 * <p>AbstractDomino is an abstract class that represents how dominos are drawn and
 * play in domino games.</p>
 */
public abstract class AbstractDomino extends JPanel implements Comparable, MouseListener {
    /** the number at the top of the domino */
    protected int top;
    /** the number at the bottom of the domino */
    protected int bottom;
    /** the player index that owns the bone */
    protected int owner;
    /** the number of points the domino is worth */
    protected int pointValue;

    /**
     * get the owner of the domino
     * @return the index of the player
     */
    public int getOwner() {
        return owner;
    }

    /**
     * set the owner of the domino
     * @param player the index of the domino owner
     */
    public void setOwner(int player) {
        owner = player;
    }

    /**
     * get the top part of the domino
     * @return the top part
     */
    protected int getTop()    { return top; }
    /**
     * get the bottom part of the domino
     * @return the bottom part
     */
    protected int getBottom() { return bottom; }

    /**
     * Determines if the domino is a double or not.
     * @return true if it is the same number on top and bottom
     */
    protected boolean isDouble() {
        // True only when both ends match, e.g. 3-3, not 3-4.
        return (top == bottom);
    }

    /**
     * Determines if the domino are the trump suit in this game.
     */
    abstract protected boolean isTrump();

    /**
     * Determines if either the top or bottom of the domino has a specific suit.
     */
    protected boolean isSuit(int suit) {
        // Either end counts, so a 4-2 is in both suit 4 and suit 2.
        return top == suit || bottom == suit;
    }

    /**
     * Determines if the domino has any point value in the game.
     * @return true if the domino is to be counted as points.
     */
    protected boolean isPoints() {
        // Zero and negative values both count as no points.
        return pointValue > 0;
    }

    /**
     * Get the suit value.
     * @return the suit value.
     */
    protected abstract int getSuit();

    /**
     * Get the rank of this bone.
     */
    protected abstract int getRank();

    /**
     * Determines if the given point lies on the domino.
     */
    protected abstract boolean isHit(int x, int y);

    /**
     * Flip the domino top and bottom.  For instance, a 4-2 will become 2-4.
     */
    protected void flip() {
        int hold;
        hold = top;
        top = bottom;
        bottom = hold;

        // Repaint after the swap so the drawn domino and toString() both show the new orientation.
        Boneyard.repaintParent();
    }

    /**
     * Compare with a Domino for the purpose of placing it in sorted order in a suit
     * @param object the other Domino
     * @returns -1, 0, or 1 depending on where they should be in sort order.  If not the same suit, then assume
     *          in sorted order already, and return 0.
     */
    public int compareTo(Object object)
    {
        // check if it's really a Domino.
        if (! (object instanceof Domino)) {
             // A non-Domino is logged and treated as equal instead of throwing, so a sort still
             // finishes.
             Log.error("Comparing non-Domino",
                       new BonesException("Comparing non-Domino"));
             return 0;
        }
        // Dominos sharing no number compare as 0, so this only orders bones within one suit.
        Domino other = (Domino)object;


        // if different suits, return 0 because it doesn't matter.
        if (getTop() != other.getTop() && getTop() != other.getBottom() &&
            getBottom() != other.getTop() && getBottom() != other.getBottom())
            return 0;

        // if this is a double, the above check ensures that it is the same as the other.
        // so return that it is higher.
        if (isDouble())
            return 1;

        // if the other is a double, that we are lower
        if (other.isDouble())
            return -1;

        // both are in the same suit, and both are not doubles.
        //
        // set num1 to be the rank of this one, and num2 to be the other.

        int num1 = -1;
        // The -1 defaults are always replaced, because the check above ensures at least one end
        // matches. Later matching branches overwrite earlier ones. Example: 4-2 against 4-5 gives
        // num1=2 and num2=5, so the result is -1. For 4-2 against 2-4, the last branch sets both
        // to 4, giving 0.
        int num2 = -1;

        // First we need to determine which side of the domino corresponds to the Rank

        if (getTop() == other.getTop()) {
            num1 = getBottom();
            num2 = other.getBottom(); }
        if (getTop() == other.getBottom()) {
            num1 = getBottom();
            num2 = other.getTop(); }
        if (getBottom() == other.getBottom()) {
            num1 = getTop();
            num2 = other.getTop(); }
        if (getBottom() == other.getTop()) {
            num1 = getTop();
            num2 = other.getBottom(); }

        // A higher off-suit number sorts this domino after the other.
        if (num1 > num2)
            return 1;

        if (num1 < num2)
          return -1;

        // this and other have the same rank
        return 0;
    }


    /**
     * Return the ordered values of the domino that this represents
     */
    public String toString() {
        // Shows the current orientation, so a flipped 4-2 prints as "2-4".
        return "" + top + "-" + bottom;
    }


    /**
     * mouse clicks are handled by subclasses
     */
    public abstract void mouseClicked(MouseEvent evt);

    /**
     * empty mouse listener interface
     */
    public void mousePressed(MouseEvent evt) {}

    /**
     * empty mouse listener interface
     */
    public void mouseReleased(MouseEvent evt) {}

    /**
     * empty mouse listener interface
     */
    public void mouseEntered(MouseEvent evt) {}

    /**
     * empty mouse listener interface
     */
    public void mouseExited(MouseEvent evt) {}
}
