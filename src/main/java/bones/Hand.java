package bones;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

/**
 * This class maintains a collection of Domino objects and provides methods for 
 * manipulating and examining the dominos in the hand.
 * @see Graveyard
 * @see BonesProps
 */
public class Hand implements Serializable
{
	
	// global defaults
	private static Graveyard GRAVEYARD = null;
	/**
	 * GRAVEYARD and PROPS are shared by every Hand. GRAVEYARD must be set before the walker, lead
	 * and think logic runs. bid logs an error and skips the splash checks when PROPS is null.
	 */
	private static BonesProps PROPS = null;
	
	// dominos
	private Vector dominos = new Vector(7);
	private int owner;
	
	/**
	 * These flags are set by add and rewritten by findFiveCount and findTenCount. play does not
	 * touch them.
	 */
	private boolean hasFive;
	private boolean hasTen;
	
	// chosen value when bid
	private int trumpChoice;
	
	// constants for play logic
	private static final int TRASH = 0;
	private static final int HIGH = 1;
	private static final int LOW = 2;
	private static final int HIGH_TRUMP = 3;
	private static final int LOW_TRUMP = 4;
	private static final int HIGH_NOPOINT = 5;
	private static final int LOW_NOPOINT = 6;
	private static final int POINT = 7;
	
	private boolean isDisabled;
	
	/**
	 * Constructor
	 * @param owner Player number.
	 */
	protected Hand(int owner)
	{
		this.owner = owner;
		reset();
	}
	
	/**
	 * Resets the values and clears domino collection
	 */
	protected void reset()
	{
		dominos.removeAllElements();
		hasFive = false;
		hasTen = false;
		// -1 means no trump chosen yet. forceBid tests for this value.
		trumpChoice = Domino.TRUMP_NOT_SET;
		isDisabled = false;
	}
	
	/**
	 * Disables ability to play this hand.
	 */
	protected void disable()
	{
		isDisabled = true;
		Log.debug(Log.DEBUG_AI, "Hand disabled: "+Domino.getOwnerString(getOwner()));
	}
	
	protected boolean isDisabled()
	{
		return isDisabled;
	}
	
	/**
	 * Gets the trump chosen by bid or forceBid.
	 * @return Trump choice, -1 if none.
	 */
	protected int getTrumpChoice()
	{
		return trumpChoice;
	}
	
	/**
	 * Gets player number.
	 * @return Player number
	 */
	protected int getOwner()
	{
		return owner;
	}
	
	/**
	 * Adds a domino to Hand.
	 * @param domino Domino to add to Hand.
	 */
	protected void add(Domino domino)
	{
		// A domino worth neither 10 nor 5 leaves both flags unchanged.
		dominos.add(domino);
		if (domino.getPointValue() == 10)
			hasTen = true;
		else if (domino.getPointValue() == 5)
			hasFive = true;
		
	}
	
	/**
	 * Gets specific domino
	 * @param index index of Domino to retrieve.
	 * @return Domino in Hand at index.
	 */
	protected Domino get(int index)
	{
		return (Domino)dominos.get(index);
	}
	
	/**
	 * Gets all dominos in hand.
	 * @return All Dominos in Hand as array.
	 */
	protected Domino[] getAll()
	{
		// Returns a new array each time, in hand order.
		return (Domino[])dominos.toArray(new Domino[size()]);
	}
	
	/**
	 * Gets index of Domino.
	 * @return index of argument Domino in Hand.
	 * @param domino Domino to find.
	 */
	private int indexOf(Domino domino)
	{
		return dominos.indexOf(domino);
	}
	
	/**
	 * Gets the number of dominos in Hand.
	 * @return Number of dominos in Hand.
	 */
	protected int size()
	{
		return dominos.size();
	}

	/**
	 * Determines if Hand is empty.
	 * @return True if Hand contains no dominos.
	 */
	protected boolean isEmpty()
	{
		return (size() > 0 ? false : true);
	}
	
	/**
	 * Determines if hand contains Dominos in given suit.
	 * @return True if hand contains Dominos in suit.
	 * @param suit Suit to be tested.
	 */
	protected boolean hasSuit(int suit)
	{
		Domino[] inSuit = getAllInSuit(suit);
		if (inSuit.length > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets all Dominos in given suit.
	 * @param suit Suit to retrieve.
	 * @return List of dominos in suit.
	 */
	protected Domino[] getAllInSuit(int suit)
	{
		Vector inSuit = new Vector();
		for (int i=0; i<dominos.size(); i++)
		{
			Domino domino = get(i);
			// A trump counts only toward the trump suit. A non-trump counts toward a suit if
			// either its suit or its rank matches. So a request for a non-trump suit never returns
			// trumps.
			if ((!domino.isTrump() && (domino.getSuit() == suit || domino.getRank() == suit)) || (domino.isTrump() && Domino.getTrump() == suit))
			{
				inSuit.add(domino);
			}
		}
		
		Domino[] rVal = new Domino[inSuit.size()];
		inSuit.toArray(rVal);
		return rVal;
	}
	
	protected Domino[] getDoubles()
	{
		Vector doubles = new Vector();
		for (int i=0; i<dominos.size(); i++)
		{
			Domino domino = get(i);
			if (domino.isDouble())
				doubles.add(domino);
		}
		
		Domino[] rVal = new Domino[doubles.size()];
		doubles.toArray(rVal);
		return rVal;
	}
	
	/**
	 * Gets the number of doubles in hand
	 * @return Number of doubles in hand
	 */
	public int getNumDoubles()
	{
		Domino[] doubles = getDoubles();
		return doubles.length;
	}
	
	/**
	 * Tests for Ten count in Hand.
	 * @return True if Hand contains a Domino with a '10' count.
	 */
	private boolean hasTenCount()
	{
		return hasTen;
	}
	
	/**
	 * Tests for Five count in Hand.
	 * @return True, if Hand contains a Domino with a '5' count.
	 */
	private boolean hasFiveCount()
	{
		return hasFive;
	}
	
	/**
	 * Determines if Hand contains trump.
	 * @return True, if Hand contains trump.
	 */
	private boolean hasTrump()
	{
		for (int i=0; i<dominos.size(); i++)
		{
			if (get(i).isTrump())
				return true;
		}
		return false;
	}
	
	/**
	 * Gets the number of dominos in hand containing a given suit.
	 * @return Number of dominos containing a given suit.
	 * @param suit Suit to count.
	 */
	private int count(int suit)
	{
		int count = 0;
		for (int i=0; i<dominos.size(); i++)
		{
			Domino domino = get(i);
			if (domino.isSuit(suit))
				count++;
		}
		return count;
	}
	
	/**
	 * Determines if specified domino can walk (i.e. it will definitely win the current trick).
	 * Calculations are based upon knowledge of played Dominos.
	 * @param index Domino to test.
	 * @return True, if Domino specified can win the current trick.
	 */
	private boolean isWalker(int index)
	{
		// An index out of range throws IllegalArgumentException. willWinRemaining and lead catch
		// this and continue.
		if ((index >= 0) && (index <= size()))
		{
			if (GRAVEYARD.isWalker(get(index)))
			{
				return true;
			}
			else
			{
				int highest = 0;
				Domino domino = get(index);
				// Only ranks above this domino, up to the highest unplayed rank in its suit, are
				// checked. A domino that is already the highest unplayed in its suit passes at
				// once.
				highest = GRAVEYARD.getHighestNotPlayed(domino.getSuit());
				// test all Dominos ranking higher than this one.
				for (int j=highest; j>domino.getRank(); j--)
				{
					if (((indexOf(Boneyard.BONES[domino.getSuit()][j]) == -1) &&
					(!GRAVEYARD.isPlayed(domino.getSuit(), j))))
					{
						Log.debug(Log.DEBUG_AI, "not a walker: "+get(index));
						return false;
					}
				}
				return true;
			}
		}
		else
			throw new IllegalArgumentException("Index parameter ("+index+") out of range [0,"+size()+"]");
	}
	
	/**
	 * Determines if all dominos in Hand are walkers. Always true if only doubles are left.
	 * @return True if all dominos in Hand will always win.
	 */
	private boolean restAreWalkers()
	{
		Log.stacktr(Log.ENTER_EXIT, "Hand.restAreWalkers");
		int numDoubles = getNumDoubles();
		
		// When the hand holds only doubles, the result is true without checking any walker.
		if (size() > numDoubles)
		{
			for (int i=0; i<size(); i++)
			{
				if (!isWalker(i))
				{
					return false;
				}
			}
			return true;
		}
		else
		{
			return true;
		}
	}
	
	
	/**
	 * Wrapper to willWinRemaining() for trump
	 */
	public boolean willWinRemaining(boolean trumpPlayed)
	{
		return willWinRemaining(Domino.getTrump(), trumpPlayed);
	}
	
	/**
	 * Determines if this hand will win all remaining plays. This is the case if the hand
	 * holds all remaining trumps and the rest are doubles or walkers, or if no trumps are
	 * left (and trump has been played) and the rest are doubles or walkers.
	 * @param trump Suit to be tested.
	 * @param trumpPlayed Whether or not specified suit has been played.
	 * @return True if this hand will win all remaining plays.
	 */
	private boolean willWinRemaining(int trump, boolean trumpPlayed)
	{
		Log.stacktr(Log.ENTER_EXIT, "Hand.willWinRemaining");
		try
		{
			int numDoubles = getNumDoubles();
			Domino[] inSuit = getAllInSuit(trump);
			
			// Each suit is taken to hold 7 dominos. For example, if 3 trumps are played, 4 remain.
			// Holding 4 trumps then means holding every remaining trump.
			int remaining = 7 - GRAVEYARD.countPlayed(trump);
			Log.debug(Log.DEBUG_AI, "hand:"+Domino.getOwnerString(owner)+" numdbls: "+numDoubles+" tr:"+trump+" numtr:"+inSuit.length+" trLeft:"+remaining);
			if ((remaining == inSuit.length) && (remaining>0))
			{
				if (size() == numDoubles+inSuit.length)
				{
					Log.debug(Log.DEBUG_AI, "Hand.willWinRemaining: true - only trumps and doubles left");
					return true;
				}
				else if (restAreWalkers())
				{
					Log.debug(Log.DEBUG_AI, "Hand.willWinRemaining: true - only trumps, doubles, and walkers left");
					return true;
				}
			}
			
			// With no trumps left, the hand wins out only if trump was played and the rest are
			// doubles or walkers.
			if (remaining == 0 && trumpPlayed)
			{
				if (numDoubles == size())
				{
					Log.debug(Log.DEBUG_AI, "Hand.willWinRemaining: true - only doubles left");
					return true;
				}
				else if (restAreWalkers())
				{
					Log.debug(Log.DEBUG_AI, "Hand.willWinRemaining: true - only doubles and walkers left");
					return true;
				}
			}
		}catch(IllegalArgumentException iax)
		{
			Log.warning("Caught IllegalArgumentException in Hand.willWinRemaining");
		}
		return false;
	}
	
	/**
	 * Finds highest domino in given suit that the computer can play. If the highest is a double and
	 * doubles are trump, it is skipped. If there is only one domino in the suit, that domino
	 * will be returned.
	 * @param suit Suit to be searched.
	 * @param skipPoints If true, point dominos are passed over where possible.
	 * @return Highest possible domino or null if no Dominos in suit.
	 */
	private Domino findHighest(int suit, boolean skipPoints)
	{
		Domino high = null;
		Domino [] inSuit = getAllInSuit(suit);
		Log.stacktr(Log.ENTER, "Hand.findHighest - inSuit len: "+inSuit.length);
		if (inSuit.length < 1)
		{
			Log.debug(Log.DEBUG_AI, "Hand.findHighest: none in suit "+suit);
			return null;
		}
		else if (inSuit.length == 1)
		{
			return inSuit[0];
		}
		else
		{
			// Arrays.sort uses Domino's natural ordering, and the last element is treated as the
			// highest.
			Arrays.sort(inSuit);
			for (int l=0; l<inSuit.length; l++)
			{
				System.out.print("inSuit["+l+"]:"+inSuit[l]);
			}
			System.out.println();
			int i=inSuit.length-1;
			
			//skip highest double.
			if (inSuit[inSuit.length-1].isDouble() && Domino.getTrump() == Domino.TRUMP_NELLO_LO)
				i=inSuit.length-2;
			
			// Going downward, point dominos are skipped when skipPoints is set. If every candidate
			// is a point, the loop ends holding inSuit[0].
			while (i < inSuit.length && i >= 0)
			{
				high = inSuit[i--];
				if (high.isPoints() && skipPoints)
					continue;
				break;
			}
			
			if (high == null)
			{
				Log.debug(Log.DEBUG_AI, "Hand.findHighest: unable to select, choosing first");
				high=inSuit[0];
			}
			Log.stacktr(Log.EXIT, "Hand.findHighest: i:"+i+" rVal:"+high.toString());
		}
		return high;
	}
	
	/**
	 * Finds lowest domino in given suit that the computer can play. If the highest is a double and
	 * doubles are trump, that double is returned. If there is only one domino in the suit, that domino
	 * will be returned.
	 * @param suit Suit to be searched.
	 * @param skipPoints If true, point dominos are passed over where possible.
	 * @return Lowest possible domino or null if no Dominos in suit.
	 */
	private Domino findLowest(int suit, boolean skipPoints)
	{
		Domino low = null;
		Domino [] inSuit = getAllInSuit(suit);
		Log.stacktr(Log.ENTER, "Hand.findLowest - inSuit len: "+inSuit.length);
		if (inSuit.length < 1)
		{
			Log.debug(Log.DEBUG_AI, "Hand.findLowest: none in suit "+suit);
			return null;
		}
		else if (inSuit.length == 1)
		{
			return inSuit[0];
		}
		else
		{
			Arrays.sort(inSuit);
			int i=0;
			// When trump is 9 and the top-sorted domino is a double, that double is returned
			// instead of the lowest.
			if (inSuit[inSuit.length-1].isDouble() && Domino.getTrump() == Domino.TRUMP_NELLO_LO)
				low = inSuit[inSuit.length-1];
			else
			{
				while (i < inSuit.length && i >= 0)
				{
					low = inSuit[i++];
					if (low.isPoints() && skipPoints)
						continue;
					break;
				}
			}
				
			if (low == null)
			{
				Log.debug(Log.DEBUG_AI, "Hand.findLowest: all are points, choosing first");
				low = inSuit[0];
			}
			Log.stacktr(Log.EXIT, "Hand.findLowest: rVal:"+low.toString());
		}
		return low;
	}
	
	/**
	 * Finds the highest trump.
	 * @return The highest trump (including doubles) or null if no trump in hand.
	 */
	private Domino findHighestTrump()
	{
		Domino high = null;
		for (int i=0; i<dominos.size(); i++)
		{
			Domino cur = get(i);
			if (cur.isTrump())
			{
				if (high == null)
					high = cur;
				else
				{
					// Once a double is held as high, it ends the search. Any later double replaces
					// a non-double. Among non-doubles, ties go to the later domino.
					if (high.isDouble())
					{
						return high;
					}
					else if (cur.isDouble() || high.getRank() <= cur.getRank())
					{
						high = cur;
					}
				}
			}
		}
		return high;
	}
	
	/**
	 * Finds the lowest trump.
	 * @return The lowest trump (including doubles) or null if no trump in hand.
	 */
	private Domino findLowestTrump()
	{
		Log.stacktr(Log.ENTER_EXIT, "Hand.findLowestTrump :trump: "+Domino.getTrump());
		Domino low = null;
		for (int i=0; i<dominos.size(); i++)
		{
			Domino cur = get(i);
			if (cur.isTrump())
			{
				if (low == null)
					low = cur;
				else
				{
					// Point trumps never replace the current low. A point trump is returned only
					// if it was the first trump found.
					if (!cur.isPoints() && low.getRank() >= cur.getRank())
						low = cur;
				}
			}
		}
		return low;
	}
	
	/**
	 * Finds a 5 count in Hand.
	 * @return First 5 count found or null if no 5 count found.
	 */
	private Domino findFiveCount()
	{
		Domino five = null;
		for (int i=0; i<dominos.size(); i++)
		{
			Domino pos = (Domino)dominos.get(i);
			if (pos.getPointValue() == 5 && !pos.isTrump())
			{
				// Returns on the second non-trump five it finds. These find methods also rewrite
				// hasFive and hasTen, which hasPoints and findPoints rely on.
				if (five != null)
				{
					hasFive = true;
					return five;
				}
				else
				{
					five = pos;
					hasFive = false;
				}
			}
		}
		
		if (five == null)
		{
			hasFive = false;
		}
		
		return five;
	}
	
	/**
	 * Finds a 10 count in Hand.
	 * @return First 10 count found or null if no 10 count found.
	 */
	private Domino findTenCount()
	{
		Domino ten = null;
		for (int i=0; i<dominos.size(); i++)
		{
			Domino pos = (Domino)dominos.get(i);
			if (pos.getPointValue() == 10 && !pos.isTrump())
			{
				if (ten != null)
				{
					hasTen = true;
					return ten;
				}
				else
				{
					ten = pos;
					hasTen = false;
				}
			}
		}
		
		if (ten == null)
		{
			hasTen = false;
		}
		
		return ten;
	}
	
	private Domino findCountHelper(int suit, boolean findTen)
	{
		int count;
		
		// Suit -1 means any suit. Suits 0 to 6 search only that suit. Any other value returns
		// null.
		if (suit == Domino.UNDEF)
			return (findTen ? findTenCount() : findFiveCount());
		else if (suit >= 0 && suit <= 6)
		{
			Domino rVal = null;
			Domino [] doms = getAllInSuit(suit);
			count = (findTen ? 10 : 5);
			
			for (int i=0; i<doms.length; i++)
			{
				if (doms[i].getPointValue() == count)
				{
					rVal=doms[i];
					break;
				}
			}
			
			return rVal;
		}
		else
		{
			return null;
		}
	}
	
	private Domino findTenCount(int suit)
	{
		return findCountHelper(suit,true);
	}
	
	private Domino findFiveCount(int suit)
	{
		return findCountHelper(suit,false);
	}
	
	/**
	 * Finds point value in Hand. Calls helper functions.
	 * @return Point value selected (or null if no points in Hand).
	 */
	private Domino findPoints()
	{
		// A ten count is tried before a five count. Trumps are never returned here.
		Domino pts = null;
		if (hasTenCount())
		{
			pts = findTenCount();
			if (pts != null)
				return pts;
		}
		if (hasFiveCount())
		{
			pts = findFiveCount();
			if (pts != null)
				return pts;
		}
		return null;
	}
	
	/**
	 * Indicates whether hand contains any points.
	 * @return True if hand contains any points.
	 */
	private boolean hasPoints()
	{
		return (hasTenCount() || hasFiveCount());
	}
	
	/**
	 * Finds a Domino that can be trashed. Takes from the given suit if possible, otherwise the
	 * non-double, non-trump Domino with the fewest dots (points only when splash plunge), then the
	 * lowest non-point double, then points, and finally the first Domino in the hand.
	 * @param suit Suit to trash from first.
	 * @return Domino that meets trash criteria.
	 */
	private Domino findTrash(int suit)
	{
		int lowdot=-1;
		int lowNormal=-1;
		
		Domino trash=null;
		Domino [] inSuit = getAllInSuit(suit);
		
		// A single domino in the led suit is returned even if it carries points. With more than
		// one, the lowest non-point domino is preferred.
		if (inSuit.length == 1)
			trash = inSuit[0];
		else if (inSuit.length > 1)
		{
			Log.debug(Log.DEBUG_AI, "Hand.findTrash redirect findLowest for suit.");
			trash = findLowest(suit, true);
		}
			
		
		if (trash == null)
		{
			Log.debug(Log.DEBUG_AI, "Hand.findTrash: none in suit");
			int i;
			for (i=0; i<dominos.size(); i++)
			{
				trash = (Domino)dominos.get(i);
				
				if (!trash.isDouble() && !trash.isTrump() && (!trash.isPoints() || Domino.isSplashPlunge()))
				{
					if (lowNormal == -1)
					{
						// Dot total is top plus bottom. For example, a 2-1 scores 3 and beats a
						// 3-1 at 4. Ties keep the earlier domino.
						lowNormal = trash.getTop()+trash.getBottom();
						lowdot = i;
					}
					else if (trash.getTop()+trash.getBottom() < lowNormal)
					{
						lowNormal = trash.getTop()+trash.getBottom();
						lowdot = i;
					}
				}
			}
			
			if (lowdot == -1) //no normal dominos, find lowest double
			{
				for (i=0; i<dominos.size(); i++)
				{
					trash = (Domino)dominos.get(i);
					if (trash.isDouble() && !trash.isPoints())
					{
						// A double's top and bottom are equal, so the top alone ranks it.
						if (lowdot == -1 || trash.getTop() < lowNormal)
						{
							Log.debug(Log.DEBUG_AI, "New lowdot double: "+lowNormal);
							lowdot = i;
							lowNormal = trash.getTop();
						}
					}
				}
			}
			
			//if all else fails, look for points
			if (lowdot == -1)
			{
				trash = null;
				if (hasFiveCount())
				{
					trash = findFiveCount();
				}
				
				if (trash == null && hasTenCount())
					trash = findTenCount();
				
				if (dominos.size() > 0)
				{
					if (trash == null)
					{
						Log.debug(Log.DEBUG_AI, "findTrash: brain fart, grabbing first.");
						trash = (Domino)dominos.get(0);
					}
					return trash;
				}
				else
				{
					Log.error("findTrash: no dominos left.", new Exception());
					return null;
				}
			}
			else
				return (Domino)dominos.get(lowdot);
		}
		else
			return trash;
	}
	
	/**
	 * Plays a given index from the Hand.
	 * @param index Index of Domino to play.
	 * @return Domino played.
	 */
	private Domino play(int index)
	{
		Domino bone;
		
		if (index < 0 || index >= dominos.size())
		{
			Log.error("Hand.play(int): Attempted to play index out of bounds", new BonesException());
			return null;
		}
		else
		{
			bone = get(index);
			// Removal is by equals on the domino found at the index, so the first equal element is
			// removed.
			if (bone != null && dominos.remove(bone))
			{
				Log.debug(Log.DEBUG_AI, "Hand.play(int) removed: "+bone.toString()+" plays left: "+dominos.size());
			}
			else
			{
				return null;
			}
		}
		return bone;
	}
	
	/**
	 * "Plays" a domino. This method is overloaded.
	 * @param domino Domino to play
	 * @return Domino removed from Hand (if found), null if not found.
	 * @see bones.Hand#play(int)
	 */
	protected Domino play(Domino domino)
	{
		// A domino not in the hand gives index -1. play then logs an error and returns null.
		return play(dominos.indexOf(domino));
	}
	
	/**
	 * "Plays" a domino.
	 * @param suit Suit to play.
	 * @param level Method of choosing.
	 * @see #TRASH
	 * @see #HIGH
	 * @see #LOW
	 * @see #HIGH_TRUMP
	 * @see #LOW_TRUMP
	 * @see #HIGH_NOPOINT
	 * @see #LOW_NOPOINT
	 * @see #POINT
	 * @return Domino chosen to play.
	 * @see #play(Domino)
	 */
	private Domino play(int suit, int level)
	{
		Domino rVal=null;
		
		switch(level)
		{
			case HIGH_NOPOINT:
				rVal = findHighest(suit, true);
				break;
			case LOW_NOPOINT:
				rVal = findLowest(suit, true);
				break;
			case HIGH:
				rVal = findHighest(suit, false);
				break;
			case LOW:
				rVal = findLowest(suit, false);
				break;
			case POINT:
				// While the hand holds the led suit, the points must follow it.
				rVal = hasSuit(suit) ? findTenCount(suit) : findPoints();
				if (rVal == null && hasSuit(suit))
					rVal = findFiveCount(suit);
				break;
			case HIGH_TRUMP:
				rVal = findHighestTrump();
				break;
			case LOW_TRUMP:
				rVal = findLowestTrump();
				break;
			case TRASH:
			default:
				rVal = findTrash(suit);
		}
		
		//if level fails, play trash
		if (rVal == null)
		{
			Log.debug(Log.DEBUG_AI, "primary option failed, playing trash.");
			rVal = findTrash(suit);
		}
		
		Log.stacktr(Log.EXIT, "Hand.play: "+rVal.toString());
		
		return play(rVal);
	}
	
	/**
	 * Calculates partner index of this hand's owner.
	 * @return Partner index.
	 */
	private int getPartnerIndex()
	{
		return getPartnerIndex(owner);
	}
	
	/**
	 * Calculates partner index.
	 * @return Partner index.
	 */
	private static int getPartnerIndex(int player)
	{
		int partner = 0;
		// Players 1 and 2 partner each other, as do 3 and 4. Any other value maps to 3, so 4 maps
		// to 3.
		switch(player)
		{
			case Domino.OWNER_NORTH:
				partner = Domino.OWNER_SOUTH; break;
			case Domino.OWNER_SOUTH:
				partner = Domino.OWNER_NORTH; break;
			case Domino.OWNER_EAST:
				partner = Domino.OWNER_WEST; break;
			default:
				partner = Domino.OWNER_EAST;
		}
		return partner;
	}
	
	/**
	 * "Thinks" and returns the computer's trick selection.
	 * @param trick Played trick object to use for determining winning domino.
	 * @return Computer (guess-timated) play.
	 */
	protected Domino think(Trick trick)
	{
		int suit = trick.getLeadSuit();
		Domino win = trick.getPlay(trick.getWinner());
		Domino response = null;
		int partner = getPartnerIndex();
		Log.stacktr(Log.ENTER, "Hand.think");
		Log.debug(Log.DEBUG_AI, "Hand.think: "+Domino.getOwnerString(owner)+"\n hasTrump:"+(hasTrump() ? "true":"false")+"\n hasSuit:"+(hasSuit(suit)?"true":"false")
		+"\n hasPoints:"+(hasPoints()?"true":"false"));
		
		
		if (suit == Domino.getTrump() && hasTrump()) // Trump used
		{
			// When an opponent is winning with a non-double, the highest trump is played if it can
			// beat the winner. Otherwise the lowest trump is played.
			if (trick.getWinner() != partner && !win.isDouble())
			{
				Log.debug(Log.DEBUG_AI, Domino.getOwnerString(owner)+"think 1a - hightrump to win");
				//if highest is enough, use it
				Domino pos = findHighestTrump();
				if (win.getRank() > pos.getRank())
				{
					Log.debug(Log.DEBUG_AI, Domino.getOwnerString(owner)+"think 1a2 - hightrump fail, lotrump");
					pos = findLowestTrump();
				}
				
				response=play(pos);
			}
			
			// When the partner is winning, the highest trump is played only if it is the highest
			// unplayed trump in the suit.
			if (trick.getWinner() == partner)
			{
				//partner is winning: play highest trump only if it is the highest left
				response = findHighestTrump();
				if (response != null && GRAVEYARD.getHighestNotPlayed(suit) == response.getRank())
				{
					Log.debug(Log.DEBUG_AI, Domino.getOwnerString(owner)+"think 1b - hightrump to partner");
					play(response);
				}
				else
				{
					Log.debug(Log.DEBUG_AI, Domino.getOwnerString(owner)+"think 1c - lotrump to partner");
					response = play(suit, LOW_TRUMP);
				}
			}
			
			//don't waste a walker
			if (response == null)
			{
				response = findHighestTrump();
				if (response != null && isWalker(indexOf(response)))
				{
					Log.debug(Log.DEBUG_AI, Domino.getOwnerString(owner)+"think 1d - hightrump to win");
					play(response);
				}
				else
				{
					Log.debug(Log.DEBUG_AI, Domino.getOwnerString(owner)+"think 1e - lotrump");
					response = play(suit, LOW_TRUMP);
				}
			}
		}
		else if (hasSuit(suit)) // Suit
		{
			//if the other team is winning, play the highest non-point if it is a walker.
			//if partner is winning, play points when safe, otherwise lowest in suit.
			
			if (trick.getWinner() != partner)
			{
				// Against an opponent winning with a non-double, the highest non-point domino is
				// played only if it is a walker. Otherwise trash follows.
				if (!win.isDouble() && isWalker(indexOf(findHighest(suit, true))))
				{
					Log.debug(Log.DEBUG_AI, Domino.getOwnerString(owner)+"think 2a - highsuit_nopoint");
					response = play(suit, HIGH_NOPOINT);
				}
			}
			else
			{
				//safe or safe double is good enough, but only if no trumps
				//are left in the deck.
				if (Domino.getTrump() >= 0 && Domino.getTrump() < Domino.NO_TRUMP && GRAVEYARD.countRemainingNotPlayed(Domino.getTrump()) == 0)
				{
					
					Log.debug(Log.DEBUG_AI, Domino.getOwnerString(owner)+"think 2b - safepoints");
					response = play(suit, POINT);
				}
				// The partner's domino is the highest unplayed in the suit, so points can be added
				// safely. A ten is tried before a five.
				if (response == null && GRAVEYARD.getHighestNotPlayed(suit) == win.getRank())
				{
					// check points.
					
					Domino pts = findTenCount(suit);
					if (pts == null)
						pts = findFiveCount(suit);
					
					if (pts != null)
					{
						Log.debug(Log.DEBUG_AI, Domino.getOwnerString(owner)+"think 2c - safepoints");
						response=play(pts);
					}
				}
				if (response == null)
				{
					Log.debug(Log.DEBUG_AI, Domino.getOwnerString(owner)+"think 2d - losuit");
					response = play(suit, LOW);
				}
			}
		}
		else // no dominos in suit
		{
			if (trick.getWinner() != partner)
			{
				if (hasTrump())
				{
					Log.debug(Log.DEBUG_AI, Domino.getOwnerString(owner)+"think 3a - lotrump");
					response = play(suit, LOW_TRUMP);
				}
			}
			else
			{
				// With no domino in the led suit, points go to a winning partner except during
				// splash plunge.
				if (hasPoints() && !Domino.isSplashPlunge())
				{
					Log.debug(Log.DEBUG_AI, Domino.getOwnerString(owner)+"think 3b - point");
					response = play(suit, POINT);
				}
			}
		}
		
		//trash doesn't always return a value. 
		if (response == null)
		{
			Log.debug(Log.DEBUG_AI, Domino.getOwnerString(owner)+"think 7 - trash");
			response = play(suit, TRASH);
		}
		
		if (response == null)
		{
			Log.error("think returned null.", new BonesException("Hand.think returned null."));
		}
		
		Log.stacktr(Log.EXIT, "Hand.think");
		return response;
	}
	
	/**
	 * Leads off.
	 * @return Computer-"thought" lead.
	 */
	protected Domino lead()
	{
		Log.stacktr(Log.ENTER, "Hand.lead");
		Domino response = null;
		
		// lead pattern: big trump, doubles, low.
		int partner = getPartnerIndex();
		// Owners 1 and 2 treat player 3 as an opponent, and all others treat player 1. The
		// opponent's partner is taken from the same pairing.
		int otherTeam = (owner == Domino.OWNER_NORTH || owner == Domino.OWNER_SOUTH ? Domino.OWNER_EAST : Domino.OWNER_NORTH);
		int otherPartner = (otherTeam == Domino.OWNER_NORTH ? Domino.OWNER_SOUTH : Domino.OWNER_WEST);
		
		try{
		
		if (hasTrump() && count(Domino.getTrump()) == 7-GRAVEYARD.countPlayed(Domino.getTrump()))
			Log.debug(Log.DEBUG_AI, "Hand.lead: holding all remaining trumps");
		
		
		// A high trump is led only when other players still hold trumps and an opponent has shown
		// trump.
		if (hasTrump() && count(Domino.getTrump()) < 7-GRAVEYARD.countPlayed(Domino.getTrump()))
		{
			if (Domino.getTrump() >= 0 &&
				Domino.getTrump() < Domino.NO_TRUMP &&
				(GRAVEYARD.playerFollowedSuit(otherTeam, Domino.getTrump()) != 0 ||
				GRAVEYARD.playerFollowedSuit(otherPartner, Domino.getTrump()) != 0))
			{
				Log.debug(Log.DEBUG_AI, "Hand.lead: playing highest trump");
				response = findHighestTrump();
				Log.debug(Log.DEBUG_AI, "found:"+response.toString());
				Domino hnp = Boneyard.BONES[response.getSuit()][GRAVEYARD.getHighestNotPlayed(response.getSuit())];
				Log.debug(Log.DEBUG_AI, "highest trump not played is: "+hnp.toString());
				// If the held top trump is not the highest unplayed trump, the lowest trump is led
				// instead so the high one is not lost.
				if (hnp != response)
				{
					Log.debug(Log.DEBUG_AI, "Hand.lead: playing lowest trump instead");
					response = findLowestTrump();
				}
			}
			else
			{
				Log.debug(Log.DEBUG_AI, "skipping high trump because other team has none.");
			}
		}
		
		}catch (IllegalArgumentException iax)
		{
			Log.warning("Caught IllegalArgumentException in Hand.lead- trump:"+Domino.getTrump());
		}
		
		if ((response == null) || 
		(!response.isTrump() && !response.isDouble()))
		{
			// When trump is not 8, the last double in hand order is led.
			if (Domino.getTrump() != Domino.TRUMP_NELLO_HI)
			{
				Log.debug(Log.DEBUG_AI, "Hand.lead: playing a double");
				for (int i=0; i<dominos.size(); i++)
				{
					Domino pos = (Domino)dominos.get(i);
					if (pos.isDouble())
						response = pos;
				}
			}
		}
		
		if (response == null)
		{
			Log.debug(Log.DEBUG_AI, "Hand.lead: playing trash\n");
			// Suit -1 makes findTrash search the whole hand.
			response = findTrash(Domino.UNDEF);
		}
		
		Log.stacktr(Log.EXIT, "Hand.lead");
		return play(response);
	}
	
	/**
	 * Method for the computer, in the bidding process, to indicate a point bid.
	 * @param currentBid The highest bid thus far.
	 * @param partnerBid The partner's bid, or NULL_BID if the partner has not bid yet.
	 * @param numBids The number of hands that have bid before this one; 3 means this hand bids last.
	 * @return Bid value.
	 */
	public int bid(int currentBid, int partnerBid, int numBids)
	{
		// Later steps override earlier ones. The six-follower rule runs first, then follow-me
		// trump, then the seven-or-more rule, then splash, then the general rule, then the numBids
		// 3 adjustment. Only the seven-or-more rule and the general rule check that bid is still
		// -2.
		Log.stacktr(Log.ENTER, "Hand.bid("+currentBid+","+partnerBid+","+numBids+")");
		int bid = Domino.PASS_BID;
		
		Log.debug(Log.DEBUG_AI, "Hand.bid: "+Domino.getOwnerString(owner)+" ("+currentBid+","+partnerBid+","+numBids+")");
		
		int numDoubles = 0;
		
		int maxCount = 0;
		int trump = Domino.TRUMP_NOT_SET;
		// Only doubles are scored. A double's count is the number of dominos holding its top
		// value, including the double itself. Non-doubles leave domCount at 0, so they never
		// change trump. On a tie, the first double in hand order wins.
		for (int i=0; i<dominos.size(); i++)
		{
			int domCount = 0;
			Domino current = (Domino)dominos.get(i);
			if (current.isDouble())
			{
				Log.debug(Log.DEBUG_AI, "Hand.bid: found double "+current.toString());
				numDoubles++;
				for (int j=0; j<dominos.size(); j++)
				{
					Domino other = (Domino)dominos.get(j);
					if (other.isSuit(current.getTop()))
					{
						domCount++;
					}
				}
				
			}
			
			if (domCount > maxCount)
			{
				Log.debug(Log.DEBUG_AI, "Hand.bid: found more followers "+domCount+" for suit "+current.getSuit());
				maxCount = domCount;
				trump = current.getSuit();
			}
		}
		

		if (maxCount == 6)
		{
			// Holding six of one suit: when numBids is 3, a current bid of 35 becomes 36. Otherwise
			// anything under 42 becomes 42, and a current bid of 42 becomes 84.
			if (numBids == 3)
			{
				if (currentBid < 42)
					bid = currentBid+1;
				else
					bid = currentBid+42;
			}
			else
			{
				if (currentBid < 42)
					bid = 42;
				else
					bid = currentBid+42;
			}
			
			Log.debug(Log.DEBUG_AI, "Hand.bid changebid '1' to:"+bid);
		}
		
		if (numDoubles >= 5)
		{
			trump = Domino.NO_TRUMP;
			Log.debug(Log.DEBUG_AI, "Hand.bid changetrump '2' to follow-me");
		}
		
		
		
		// The count is doubles plus the longest suit, and the suit's own double is counted in
		// both. For example, 3 doubles plus 4 in a suit gives 7. When numBids is 3, a current bid of 31
		// becomes 32. Any bid of 41 or more leaves bid at -2.
		if ((numDoubles+maxCount >= 7) && (bid == Domino.PASS_BID)) //allow specials to override
		{
			if (currentBid != Domino.NULL_BID && currentBid != Domino.PASS_BID && currentBid < 30)
				bid = Domino.PASS_BID;
				
			else if (currentBid < 34)
			{
				if (numBids == 3)
					bid = Math.max(30, currentBid+1);
				else
					bid = 34;
			}
			else if (currentBid < 41)
			{
				bid = currentBid+1;
			}
			Log.debug(Log.DEBUG_AI, "Hand.bid changebid '3' to:"+bid);
		}
		
		if (PROPS != null)
			Log.debug(Log.DEBUG_AI, "allowSp: "+PROPS.getAllowSplash()+" spm:"+PROPS.getSplashMin());
		if (PROPS == null)
			Log.error("Properties in Hand not initialized.", new BonesException());
		else if (PROPS.getAllowSplash() && (partnerBid >= PROPS.getSplashMin() || PROPS.getAllowSplashBlind() && partnerBid == Domino.NULL_BID))
		{
			if (numDoubles == 3 && maxCount < 2)
			{
				bid = Domino.SPLASH_BID;
				Log.debug(Log.DEBUG_AI, "Hand.bid changebid '4' to:"+bid);
			}
			else if (numDoubles == 4 && maxCount < 2)
			{
				bid = Domino.PLUNGE_BID;
				Log.debug(Log.DEBUG_AI, "Hand.bid changebid '5' to:"+bid);
			}
		}
		if (bid == Domino.PASS_BID && ((numDoubles > 1 && maxCount > 2) || maxCount > 3))
		{
			if (currentBid < 30)
				bid = 30;
			else if (currentBid < 34)
			{
				bid = currentBid+1;
			}
			else
			{
				bid = Domino.PASS_BID;
			}
			Log.debug(Log.DEBUG_AI, "Hand.bid changebid '6' to:"+bid);
		}
		
		// When numBids is 3, a bid from 31 to 41 is cut to one above the current bid, but only when the
		// current bid is over 30.
		if (numBids == 3 && bid > 30 && bid < 42)
		{
			if (currentBid > 30)
				bid = currentBid+1;
			Log.debug(Log.DEBUG_AI, "Hand.bid changebid '7' to:"+bid);
		}
		
		Log.debug(Log.DEBUG_AI, "Hand.bid final bid is:"+bid);
		
		// The trump choice is stored even when the bid stays -2, so forceBid keeps it afterwards.
		trumpChoice = trump;
		Log.stacktr(Log.EXIT, "Hand.bid");
		
		return bid;
	}
	
	//forces the minimum bid, choosing the longest suit as trump if none was chosen yet.
	protected int forceBid()
	{
		int trump = Domino.TRUMP_NOT_SET;
		int maxCount = 0;
		
		// A trump chosen during bid is kept. Otherwise the suit 0 to 6 with the most dominos is
		// chosen, and ties keep the lower suit. An empty hand leaves trumpChoice at -1. The bid is
		// always 30.
		if (trumpChoice == Domino.TRUMP_NOT_SET)
		{
			for (int i=0; i<7; i++)
			{
				int domCount = 0;
				for (int j=0; j<dominos.size(); j++)
				{
					Domino b = (Domino)dominos.get(j);
					if (b.isSuit(i))
					{
						domCount++;
					}
				}
				
				if (domCount > maxCount)
				{
					maxCount = domCount;
					trump = i;
				}
			}
			trumpChoice = trump;
		}
		return 30;
	}
	
	protected static void setGraveYard(Graveyard graveyard)
	{
		GRAVEYARD = graveyard;
	}
	
	protected static void clearGraveYard()
	{
		GRAVEYARD = null;
	}
	
	protected static void setProperties(BonesProps p)
	{
		PROPS = p;
	}
	
	protected static void unsetProperties()
	{
		PROPS = null;
	}
	
	/**
	 * Gets string representation of Hand. Format is a comma separated
	 * list of dominos in braces.
	 * @return String representation of Hand.
	 */
	public String toString()
	{
		StringBuffer rVal = new StringBuffer("{");
		for (int i=0; i<size(); i++)
		{
			if (i>0)
				rVal.append(", ");
			rVal.append(get(i).toString());
		}
		rVal.append("}");
		
		return rVal.toString();
	}
}
