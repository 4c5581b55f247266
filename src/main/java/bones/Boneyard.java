/*
 * Keeps the 28-domino double-six set in a shared static table and deals it into four hands at the
 * start of each game. initHands shuffles the set into a deal queue with randomize, may rewrite
 * that queue from a hand file through doFileInit, then walks it with getNext, giving entry n to
 * hand n%4+1. The table, the parent reference, the random source and the file name are static, so
 * every instance shares them and each new Boneyard replaces them.
 */
package bones;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
*
* This class builds all the hands each time a game begins, and
* contains static references to the complete bone set.
*
*/

public class Boneyard {

	/**
	 * Symmetric 7x7 table: BONES[i][j] and BONES[j][i] are the same object, so the 49 cells hold
	 * 28 distinct dominoes, and loops that must visit each domino once run j from i.
	 */
	public static Domino[][] BONES = new Domino[7][7];

	public static Bones parent;

	/**
	 * Deal queue filled by randomize and possibly replaced by doFileInit; currentItem is the index
	 * of the next entry getNext returns.
	 */
	private Vector currentList;
	private int currentItem;

	private static Random rnd;


	/**
	 * Builds a fresh domino set on every construction, so Domino objects kept from an earlier
	 * Boneyard are no longer the ones in BONES.
	 */
	public Boneyard(Bones p) {
		parent = p;
		Log.stacktr(Log.ENTER, "Boneyard()");
		currentList = new Vector(28);
		doInit(p);
		Log.stacktr(Log.EXIT, "Boneyard()");
	}

	private static void doInit(Bones owner) {
		Log.stacktr(Log.ENTER, "BoneYard.<static init>");
		rnd = new Random();
		for (int i=0;i<=6;i++)
			for (int j=0;j<=6;j++) {
				// Cells below the diagonal alias the one above, e.g. BONES[5][2] is the object
				// created at BONES[2][5].
				if (j<i)
					BONES[i][j] = BONES[j][i];
				else
					BONES[i][j] = new Domino(i,j,owner);
			}
		Log.stacktr(Log.EXIT, "Boneyard.<static init>");
	}

	/**
	 * Visits only j >= i so each of the 28 dominoes is reset once despite the aliasing.
	 */
	public void resetAll() {
		Log.stacktr(Log.ENTER_EXIT, "Boneyard.resetAll");
		for (int i=0;i<BONES.length;i++) {
			for (int j=i;j<BONES[i].length;j++) {
				BONES[i][j].reset();
			}
		}
	}
	public void randomize() {
		int i, j, cnt;

		Log.stacktr(Log.ENTER, "Boneyard.randomize");
		resetAll();
		currentList.removeAllElements();
		currentItem = 0;

		// Draws random cells until 20 distinct dominoes are queued; since (i,j) and (j,i) hold the
		// same domino, the owner check stops one from being queued twice.
		for (cnt=0; cnt<20; ) {
			i = rnd.nextInt(7);
			j = rnd.nextInt(7);
			if (BONES[i][j].getOwner() == Domino.DominoOwner.NONE) {
				// The BONEYARD owner marks a domino as queued in currentList but not yet dealt.
				BONES[i][j].setOwner(Domino.DominoOwner.BONEYARD);
				currentList.add(BONES[i][j]);
				cnt++;
			}
		}

		// Appends the 8 dominoes not drawn above in table order, so the queue holds all 28 but
		// only its first 20 entries are in random order.
		for (i=0;i<BONES.length;i++) {
			for (j=i;j<BONES[i].length;j++) {
				if (BONES[i][j].getOwner() != Domino.DominoOwner.BONEYARD) {
					BONES[i][j].setOwner(Domino.DominoOwner.BONEYARD);
					currentList.add(BONES[i][j]);
				}
			}
		}
		Log.stacktr(Log.EXIT, "Boneyard.randomize");
	}

	public void showAll() {
		Log.stacktr(Log.ENTER, "Boneyard.showAll");
		for (int i=0;i<BONES.length;i++) {
			for (int j=i;j<BONES[i].length;j++) {
				BONES[i][j].setVisible(true);
			}
		}
		Log.stacktr(Log.EXIT, "Boneyard.showAll");
	}

	public void hideAll() {
		Log.stacktr(Log.ENTER, "Boneyard.hideAll");
		for (int i=0;i<BONES.length;i++) {
			for (int j=i;j<BONES[i].length;j++) {
				BONES[i][j].setVisible(false);
			}
		}
		Log.stacktr(Log.EXIT, "Boneyard.hideAll");
	}

	/**
	 * Does nothing until a Boneyard has been constructed and set parent.
	 */
	public static void repaintParent() {
		if (parent != null)
			parent.repaint();
	}

	public void initHands(Hand p1, Hand p2, Hand p3, Hand p4) {

		int j=0;

		//Perform a random shuffle
		randomize();

		//Clear the hands
		p1.reset();
		p2.reset();
		p3.reset();
		p4.reset();

		//Attempt to load a predefined hand
		doFileInit();

		// Deal round-robin: the nth entry of the list goes to
		// hand n%4+1.
		Domino dom;
		while(true) {
			if ((dom = getNext()) == null)
				break;
			// With 28 queue entries each hand gets 7: entries 0, 4, 8 and so on go to hand 1,
			// entries 1, 5, 9 and so on to hand 2.
			switch(j++%4+1) {
				case 1:
					dom.setOwner(1);
					p1.add(dom);
					BonesStats.addDeal(1, dom);
					break;
				case 2:
					dom.setOwner(2);
					p2.add(dom);
					BonesStats.addDeal(2, dom);
					break;
				case 3:
					dom.setOwner(3);
					p3.add(dom);
					BonesStats.addDeal(3, dom);
					break;
				case 4:
					dom.setOwner(4);
					p4.add(dom);
					BonesStats.addDeal(4, dom);
					break;
			}
		}
	}

	/**
	 * Returns null once the cursor passes the end; doFileInit advances this same cursor while it
	 * rebuilds the queue.
	 */
	private Domino getNext() {
		if (currentList.size() > 0 && currentItem < currentList.size())
			return (Domino)currentList.get(currentItem++);
		return null;
	}

	private void doFileInit() {
		int owner;
		BufferedReader fileIn;
		String line;
		StringTokenizer tokens;

		int x, y;

		boolean debug = false;

		// Without a file name the shuffled queue is dealt unchanged.
		if (initFile == null || initFile.trim().equals(""))
			return;

		try {
			fileIn = new BufferedReader(new InputStreamReader(new FileInputStream(initFile)));

			owner = -1;

			// One list per owner code, indexed by the owner value; slot 0 stays null and is not
			// read.
			Vector[] inits = new Vector[Domino.DominoOwner.MAX];
			for (int i=1;i<inits.length;i++)
				inits[i] = new Vector();

			while ((line = fileIn.readLine()) != null) {
				// Owner is cleared on every line, so only the line straight after an owner name is
				// read as dominoes; any other line is ignored.
				owner = 0;

				if (line.startsWith(";"))
					continue;
				if (line.equals(Domino.getOwnerString(Domino.OWNER_NORTH)))
					owner = Domino.OWNER_NORTH;
				else if (line.equals(Domino.getOwnerString(Domino.OWNER_SOUTH)))
					owner = Domino.OWNER_SOUTH;
				else if (line.equals(Domino.getOwnerString(Domino.OWNER_EAST)))
					owner = Domino.OWNER_EAST;
				else if (line.equals(Domino.getOwnerString(Domino.OWNER_WEST)))
					owner = Domino.OWNER_WEST;

				if (owner > 0) {
					if ((line = fileIn.readLine()) != null && !line.trim().equals("")) {

						tokens = new StringTokenizer(line);

						if (debug)
							System.out.println("Got line: " + line);

						while (tokens.hasMoreTokens()) {

							x = y = -1;

							// Tokens are read in pairs x y; a trailing lone number leaves y at -1
							// and is dropped. Non-numeric tokens or values outside 0..6 throw and
							// are caught below before the queue is rebuilt, so the shuffled deal
							// still goes ahead.
							x = Integer.parseInt(tokens.nextToken());

							if (tokens.hasMoreTokens()) {
								y = Integer.parseInt(tokens.nextToken());
							}

							if (x == -1 || y == -1)
								continue;

							if (debug)
								System.out.println("owner: " + Domino.getOwnerString(BONES[x][y].getOwner()));

							// A domino already claimed by an earlier owner line keeps that owner,
							// so a domino listed twice goes to the first hand that lists it.
							if (BONES[x][y].getOwner() == Domino.DominoOwner.NONE ||
								BONES[x][y].getOwner() == Domino.DominoOwner.BONEYARD) {
									BONES[x][y].setOwner(owner);
									inits[owner].add(BONES[x][y]);
							}
						}
					}
				}
			}
			fileIn.close();
			// Rebuild the deal order, placing each owner's listed dominoes
			// at that owner's turns and filling the other turns from the
			// shuffled boneyard.
			if (debug) {
				for (int i=1;i<inits.length;i++) {
					System.out.print("inits" + i + ": ");
					for (int j=0;j<inits[i].size();j++)
						System.out.print(" " + inits[i].get(j));
					System.out.println();
				}
			}

			Vector newQueue = new Vector(currentList.size());
			Domino d = null;
			int tally = 0;

			for (int i=1;i<inits.length;i++)
				if (inits[i] != null && inits[i].size() > 0)
					tally = 1;

			if (tally != 0) {
				// Position i uses owner i%4+1, the same rotation initHands deals by, so each
				// listed domino lands on one of its owner's turns. Example: if owner 1 lists
				// dominoes A and B, they fill positions 0 and 4, and every other position takes
				// the next shuffled domino, passing over A and B.
				for (int i=0;tally != 0;i++) {
					owner = (i%4)+1;

					if (debug)
						System.out.print("\nowner:" + owner + " \ncurList.item:" + currentItem + " ");

					if (inits[owner].size() > 0) {
						if (debug)
							System.out.print("Getting item from inits:" + inits[owner].get(0).toString() + " ");
						newQueue.add(newQueue.size(), inits[owner].remove(0));
					} else {
						// Skip dominoes already assigned to a hand by the file
						while((d = getNext()) != null) {
							if (debug)
								System.out.println("|Getting item " + (currentItem-1) + " from currentList:" + d.toString() + " " + d.getOwner() + "| ");
							if (d.getOwner() >= 5)
								break;
						}
						// Running out of unassigned dominoes before the new queue is as long as
						// the old one logs an error and returns without replacing currentList.
						if (d == null && newQueue.size() != currentList.size()) {
							Log.error("Error generating list.", new BonesException("Error generating hand initialization list."));
							if (debug) {
								System.out.println("\ncurrentlist:");
								for (int j=0;j<currentList.size();j++)
									System.out.print(" " + currentList.get(j));
								System.out.println("\nnewQueue:");
								for (int j=0;j<newQueue.size();j++)
									System.out.print(" " + newQueue.get(j));
								for (int j=1;j<inits.length;j++) {
									System.out.print("inits" + j + ": ");
									for (int k=0;k<inits[j].size();k++)
										System.out.print(" " + inits[j].get(k));
									System.out.println();
								}
							}
							return;
						}
						if (d != null) {
							if (debug)
								System.out.println("|Added item from currentList:" + d.toString() + " " + d.getOwner() + "| ");
							newQueue.add(newQueue.size(), d);
						}
					}
					tally = 0;

					// Keeps looping while shuffled entries remain unread or any owner list still
					// has dominoes to place.
					if (currentItem < currentList.size()) {
						tally = 1;
					} else {
						for (int j=1;j<inits.length;j++)
							if (inits[j] != null && inits[j].size() > 0) {
								tally = 1;
								break;
							}
					}
				}

				if (debug) {
					System.out.println("\ncurrentlist:");
					for (int j=0;j<currentList.size();j++)
						System.out.print(" " + currentList.get(j));
					System.out.println("\nnewQueue:");
					for (int j=0;j<newQueue.size();j++)
						System.out.print(" " + newQueue.get(j));
					for (int j=1;j<inits.length;j++) {
						System.out.print("inits" + j + ": ");
						for (int k=0;k<inits[j].size();k++)
							System.out.print(" " + inits[j].get(k));
						System.out.println();
					}
				}

				// Resetting the cursor lets initHands deal the rebuilt queue from its start.
				currentList = newQueue;
				currentItem = 0;
			} else {
				Log.warning("Initialization file read but no input found.");
			}
		}
		catch (IOException ioe) {
			Log.error("IOException caught loading hand initialization file.", "BoneYard.doFileInit", ioe);
		}
		catch (NumberFormatException nfe) {
			Log.error("Malformed hand initialization file.", "BoneYard.doFileInit", nfe);
		}
		catch (ArrayIndexOutOfBoundsException aioobe) {
			Log.error("Malformed hand initialization file.", "BoneYard.doFileInit", aioobe);
		}
		catch (NullPointerException npe) {
			Log.error("Error caught loading hand initialization file.", "BoneYard.doFileInit", npe);
		}
	}

	/**
	 * Logs each adjacent pair of v with <, > or = from compareTo; every element must implement
	 * Comparable or the cast throws.
	 */
	private void doComparisonTest(Vector v) {
		int result;
		String operator;
		for (int i=0;i<v.size()-1;i++) {
			result = ((Comparable)v.get(i)).compareTo(v.get(i+1));

			operator = "";
			if (result < 0)
				operator = " < ";
			if (result > 0)
				operator = " > ";
			if (result == 0)
				operator = " = ";

			Log.debug(Log.DEBUG_EXTRA, "comparing: " + v.get(i) + operator + v.get(i+1));
		}
	}

	/**
	 * Static, so the name applies to every Boneyard and is read at the next initHands.
	 */
	public static void setInitFile(String fname) {
		initFile = fname;
	}

	private static String initFile;

	/**
	 * Shows the whole queue in deal order, including entries already dealt.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		for (int i=0;i<currentList.size();i++)
			sb.append(" " + currentList.get(i).toString());
		sb.append("}");
		return sb.toString();
	}
}
