/*
 * Counts which dominoes each player is dealt and writes those counts as a text table to
 * bones_stats.txt, and also keeps a Properties set that can be loaded from and stored to that same
 * file name. All state is static and shared by every caller. newDeal and addDeal feed the counters
 * that write prints, while setProperty, readProps and writeProps work only on the Properties
 * object. Since write and writeProps both overwrite the same file, whichever runs last decides
 * what it holds.
 */
package bones;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/**
 * Maintains statistics regarding deal rates and such.
 */
public class BonesStats
{
  private static String STATS_FILE_NAME = "bones_stats.txt";
  /**
   * Indexed as [player][suit][rank]; suit and rank each run 0 to 6.
   */
  private static int[][][] countDeals = new int[Domino.DominoOwner.MAX][7][7];
  private static int rounds;
  private static final String[] BASIC_COMMENT =
  {
    STATS_FILE_NAME,
    "This file contains statistucs that were generated from playing Bones.",
    "If this file is deleted, the game will reset all statistics."
  };
  private static Properties bonesStats = new Properties();

  /** Count a new round of dealing. */
  public static void newDeal()
  {
    rounds++;
  }

  /** Add a dominos deal. */
  public static void addDeal(int player, Domino domino)
  {
    int suit = domino.getSuit();
    int rank = domino.getRank();
    // The player must be below Domino.DominoOwner.MAX and the suit and rank must be within 0 to 6,
    // or this access throws ArrayIndexOutOfBoundsException.
    countDeals[player][suit][rank]++;
  }

  /** Set a property. This could be any property used in bones. */
  public static void setProperty(String propName, String propVal)
  {
    bonesStats.setProperty(propName, propVal);
  }

  /** Write the statistics so far. */
  public static void write()
  {
    Log.stacktr(Log.ENTER, "BonesStats.write");
    try
    {
      BufferedWriter out = new BufferedWriter(new FileWriter(STATS_FILE_NAME));
      writeLine(out, "Here are the statistics for distribution of " + rounds + " rounds:\n");
      // Only player indexes 1 to 4 are printed, so counts stored under index 0 are never written.
      for (int player = 1; player <= 4; player++)
      {
        switch (player)
        {
          case 1:
            writeLine(out, "North:\n");
            break;
          case 2:
            writeLine(out, "South:\n");
            break;
          case 3:
            writeLine(out, "East:\n");
            break;
          case 4:
            writeLine(out, "West:\n");
            break;
        }
        for (int row = 0; row < 7; row++)
        {
          for (int col = 0; col < 7; col++)
          {
            // The same tile can be counted as suit/rank either way round, so each pair is merged
            // into one cell; for example, 2-5 prints the counts at [2][5] plus [5][2]. Cells with
            // row > col are skipped because they were already added here.
            if (row < col) // accumulate these
            {
              writeLine(out, row + "-" + col + " : "
                + (countDeals[player][row][col] + countDeals[player][col][row]) + "  ");
            }
            if (row == col)
            {
              writeLine(out, row + "-" + col + " : " + countDeals[player][row][col] + "  ");
            }
          }
          writeLine(out, "\n");
        }
      }
      out.close();
    }
    catch(IOException ioe)
    {
      Log.error("IOException caught writing statistics.", "bones.BonesStats", ioe);
    }
    Log.stacktr(Log.EXIT, "BonesStats.write");
  }

  /** Helper for write stats. */
  private static void writeLine(BufferedWriter objOut, String s) throws IOException
  {
    // Writes the string exactly as given with no line break added, so callers include their own
    // "\n".
    objOut.write(s, 0, s.length());
  }

  /** Read properties from file. */
  public static void readProps()
  {
    Log.stacktr(Log.ENTER, "BonesProps.read");
    try
    {
      FileInputStream in = new FileInputStream(STATS_FILE_NAME);
      // Loaded keys are merged into whatever bonesStats already holds, and a missing file leaves
      // it unchanged.
      bonesStats.load(in);
      in.close();
    }
    catch (FileNotFoundException fnf)
    {
      Log.debug(Log.DEBUG_BASIC, "Properties file not found.");
    }
    catch (IOException ioe)
    {
      Log.error("IOException caught reading properties.", ioe);
    }
    Log.stacktr(Log.EXIT, "BonesProps.read");
  }

  /** Write properties to file. */
  public static void writeProps()
  {
    Log.stacktr(Log.ENTER, "BonesProps.write");
    try
    {
      // This targets the same file as write(), so the table and the stored properties replace each
      // other.
      FileOutputStream out = new FileOutputStream(STATS_FILE_NAME);
      bonesStats.store(out, getHeader());
      out.close();
    }
    catch (IOException ioe)
    {
      Log.error("IOException caught writing properties.", ioe);
    }
    catch (Exception e)
    {
      Log.error("Exception caught writing properties.", e);
    }
    Log.stacktr(Log.EXIT, "BonesProps.write");
  }

  /**
   * Heading summarizing purpose of this file
   * and some information about it.
   */
  private static String getHeader()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < BASIC_COMMENT.length; i++)
    {
      sb.append(BASIC_COMMENT[i]).append("\n# ");
    }
    return sb.toString();
  }
}
