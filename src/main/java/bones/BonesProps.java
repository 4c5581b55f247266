package bones;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Reads or saves bones program properties to a properties file.
 * This is to permit tracking user-configurable parameters such as appearance.
 */
public class BonesProps
{
  /**
   * The same name is used for reading and writing, so it is resolved against the working directory
   * the program runs in.
   */
  private static String PROPS_FILE_NAME = "bones.properties";
  private static final String[] BASIC_COMMENT =
  {
    PROPS_FILE_NAME,
    "This file contains properties that were modified in Bones.",
    "It only stores properties that were modified, and will be removed if all are defaults.",
    "If this file is deleted, the game will reset to the default properties."
  };

  /**
   * Covers only the boolean indices 0-7, while propNames covers every index up to MAX_PROPS_INDEX.
   */
  private static final boolean[] defaultPropValues; // defaults
  private static final String[] propNames; // identifiers in props file
  private static Properties defaultProps;
  // these constants used to index the two arrays above.
  private static final int MIN_PROPS_INDEX = 0;
  /**
   * Indices fall in contiguous ranges: booleans 0-7, colors 8-16, AI settings 17. A new property
   * needs its own index, a bump to its range's MAX, and a name and default in the static block.
   */
  private static final int MIN_BOOL_PROPS_INDEX = 0;
  private static final int WRITE_STATS_INDEX = 0;
  private static final int ALLOW_SPLASH_INDEX = 1;
  private static final int ALLOW_SPLASH_BLIND_INDEX = 2;
  private static final int NELLO_FORCE_INDEX = 3;
  private static final int SHOW_HANDS_AT_ROUND_END = 4;
  private static final int QUIT_EARLY_INDEX = 5;
  private static final int HIGHLIGHT_INDEX = 6;
  private static final int HIGHLIGHT_ALWAYS_INDEX = 7;
  private static final int MAX_BOOL_PROPS_INDEX = 7;
  public static final int MIN_COLOR_PROPS_INDEX = 8;
  public static final int COLOR_TILE = 8;
  public static final int COLOR_DOT_1 = 9;
  public static final int COLOR_DOT_2 = 10;
  public static final int COLOR_DOT_3 = 11;
  public static final int COLOR_DOT_4 = 12;
  public static final int COLOR_DOT_5 = 13;
  public static final int COLOR_DOT_6 = 14;
  public static final int COLOR_HIGHLIGHT = 15;
  public static final int COLOR_SELECTION = 16;
  public static final int MAX_COLOR_PROPS_INDEX = 16;
  public static final int MIN_AI_PROPS_INDEX = 17;
  public static final int AI_SPLASH_MIN = 17;
  public static final int MAX_AI_PROPS_INDEX = 17;
  /**
   * Sizes propNames, so it must equal the highest index in use.
   */
  private static final int MAX_PROPS_INDEX = MAX_AI_PROPS_INDEX;

  /**
   * Builds the shared defaults once, when the class loads. Color defaults are taken from Domino's
   * static colors as they stand at that moment.
   */
  static
  {
    Log.stacktr(Log.ENTER, "BonesProps.<static init>");
    defaultProps = new Properties();
    defaultPropValues = new boolean[MAX_BOOL_PROPS_INDEX + 1];
    propNames = new String[MAX_PROPS_INDEX + 1];

    // booleans are all false unless otherwise initialized below
    defaultPropValues[WRITE_STATS_INDEX] = false;
    propNames[WRITE_STATS_INDEX] = "bones.stats.write";

    defaultPropValues[ALLOW_SPLASH_INDEX] = false;
    propNames[ALLOW_SPLASH_INDEX] = "bones.bids.allow-splash";

    defaultPropValues[ALLOW_SPLASH_BLIND_INDEX] = false;
    propNames[ALLOW_SPLASH_BLIND_INDEX] = "bones.ai.allow-splash-blind";

    defaultPropValues[NELLO_FORCE_INDEX] = false;
    propNames[NELLO_FORCE_INDEX] = "bones.bids.nello-force";

    defaultPropValues[SHOW_HANDS_AT_ROUND_END] = false;
    propNames[SHOW_HANDS_AT_ROUND_END] = "bones.gui.show-hands-at-round-end";

    defaultPropValues[QUIT_EARLY_INDEX] = false;
    propNames[QUIT_EARLY_INDEX] = "bones.gameplay.quit-round-early";

    defaultPropValues[HIGHLIGHT_INDEX] = false;
    propNames[HIGHLIGHT_INDEX] = "bones.gameplay.highlight";

    defaultPropValues[HIGHLIGHT_ALWAYS_INDEX] = false;
    propNames[HIGHLIGHT_ALWAYS_INDEX] = "bones.gameplay.highlight-always";


    // Runs only after every boolean name is set, because Properties rejects a null key.
    for (int i = MIN_BOOL_PROPS_INDEX; i <= MAX_BOOL_PROPS_INDEX; i++)
    {
      defaultProps.setProperty(propNames[i], String.valueOf(defaultPropValues[i]));
    }

    propNames[COLOR_TILE] = "bones.color.tile";
    // Dot colors use Domino.dotColors entries 1-6. Entry 0 has no property.
    defaultProps.setProperty(propNames[COLOR_TILE], getColorString(Domino.boneColor)); // bone color

    propNames[COLOR_DOT_1] = "bones.color.dot.1";
    defaultProps.setProperty(propNames[COLOR_DOT_1], getColorString(Domino.dotColors[1])); // dot color 1

    propNames[COLOR_DOT_2] =  "bones.color.dot.2";
    defaultProps.setProperty(propNames[COLOR_DOT_2], getColorString(Domino.dotColors[2])); // dot color 2

    propNames[COLOR_DOT_3] =  "bones.color.dot.3";
    defaultProps.setProperty(propNames[COLOR_DOT_3], getColorString(Domino.dotColors[3])); // dot color 3

    propNames[COLOR_DOT_4] =  "bones.color.dot.4";
    defaultProps.setProperty(propNames[COLOR_DOT_4], getColorString(Domino.dotColors[4])); // dot color 4

    propNames[COLOR_DOT_5] =  "bones.color.dot.5";
    defaultProps.setProperty(propNames[COLOR_DOT_5], getColorString(Domino.dotColors[5])); // dot color 5

    propNames[COLOR_DOT_6] =  "bones.color.dot.6";
    defaultProps.setProperty(propNames[COLOR_DOT_6], getColorString(Domino.dotColors[6])); // dot color 6

    propNames[COLOR_SELECTION] = "bones.color.selection";
    defaultProps.setProperty(propNames[COLOR_SELECTION], getColorString(Domino.selectColor));

    propNames[COLOR_HIGHLIGHT] =  "bones.color.highlight";
    defaultProps.setProperty(propNames[COLOR_HIGHLIGHT], getColorString(Domino.highlightColor));

    propNames[AI_SPLASH_MIN] =  "bones.ai.splashmin";
    // Stored as text like every default. getSplashMin parses it back into an int.
    defaultProps.setProperty(propNames[AI_SPLASH_MIN], String.valueOf(30));

    Log.stacktr(Log.EXIT, "BonesProps.<static_init> "
      + "numitems: " + defaultProps.size());
  }

  /** Converts a color into a coded string. */
  private static String getColorString(Color color)
  {
    // A null color encodes as an empty string, which parseColorString decodes back to null.
    if (color == null)
    {
      return "";
    }
    else
    {
      // Format is "red.green.blue". For example, Color(255, 128, 0) becomes "255.128.0".
      return new StringBuffer(String.valueOf(color.getRed())).append(".")
        .append(String.valueOf(color.getGreen())).append(".")
        .append(String.valueOf(color.getBlue())).toString();
    }
  }

  /** Reconstructs color from a string. */
  private static Color parseColorString(String colString)
  {
    if (colString == null || colString.trim().equals(""))
    {
      return null;
    }

    Color result = null;
    int firstDot = colString.indexOf(".");
    int secondDot = colString.lastIndexOf(".");
    if (firstDot < 0 || secondDot < 0)
    {
      return null;
    }

    try
    {
      int r = Integer.parseInt(colString.substring(0, firstDot));
      int g = Integer.parseInt(colString.substring(firstDot + 1, secondDot));
      int b = Integer.parseInt(colString.substring(secondDot + 1));
      result = new Color(r, g, b);
    }
    catch (NumberFormatException e)
    {
      // A bad number is logged and null is returned rather than thrown.
      Log.error("NumberFormatException caught parsing colors from properties", e);
    }
    return result;
  }

  /** Keeps reference to main class, for repainting, etc. */
  private Bones parent;
  /** Properties for this player. */
  private Properties userProps;

  /** Sets the default values. */
  public BonesProps(Bones parent)
  {
    this.parent = parent;
    // userProps falls back to defaultProps for any key it does not hold itself. Getters therefore
    // always find a value for a known key, even before read() or with no file.
    userProps = new Properties(defaultProps);
    Log.stacktr(Log.ENTER_EXIT, "BonesProps() ");
  }

  /** Get the write stats property. */
  public boolean getWriteStats()
  {
    // Boolean.valueOf is true only for "true", in any case. Any other text loaded from the file
    // reads as false.
    return Boolean.valueOf(userProps.getProperty(propNames[WRITE_STATS_INDEX])).booleanValue();
  }

  /** Set the write stats property. */
  public void setWriteStats(boolean write)
  {
    // Writes only when the value differs from the current one. Setting a value back to its default
    // stores the default text, and write() later leaves it out.
    if (getWriteStats() != write)
    {
      userProps.setProperty(propNames[WRITE_STATS_INDEX], String.valueOf(write));
    }
  }

  /** Get the allow splash property. */
  public boolean getAllowSplash()
  {
    return Boolean.valueOf(userProps.getProperty(propNames[ALLOW_SPLASH_INDEX])).booleanValue();
  }

  /** Set the allow splash property. */
  public void setAllowSplash(boolean newVal)
  {
    if (getAllowSplash() != newVal)
    {
      userProps.setProperty(propNames[ALLOW_SPLASH_INDEX], String.valueOf(newVal));
    }
  }

  /** Get the min score to splash. */
  public int getSplashMin()
  {
    // A non-integer value loaded from the file makes Integer.valueOf throw NumberFormatException
    // here.
    return Integer.valueOf(userProps.getProperty(propNames[AI_SPLASH_MIN])).intValue();
  }

  /** Set the min score to splash. */
  public void setSplashMin(int newVal)
  {
    if (getSplashMin() != newVal)
    {
      userProps.setProperty(propNames[AI_SPLASH_MIN], String.valueOf(newVal));
    }
  }


  /** Get the allow splash blind property. */
  public boolean getAllowSplashBlind()
  {
    return Boolean.valueOf(userProps.getProperty(propNames[ALLOW_SPLASH_BLIND_INDEX])).booleanValue();
  }

  /** Set the allow splash blind property. */
  public void setAllowSplashBlind(boolean newVal)
  {
    if (getAllowSplashBlind() != newVal)
    {
      userProps.setProperty(propNames[ALLOW_SPLASH_BLIND_INDEX], String.valueOf(newVal));
    }
  }

  /** Gets the force nello property. */
  public boolean getNelloForce()
  {
    return Boolean.valueOf(userProps.getProperty(propNames[NELLO_FORCE_INDEX])).booleanValue();
  }

  /** Sets the force nello property. */
  public void setNelloForce(boolean newVal)
  {
    if (getNelloForce() != newVal)
    {
      userProps.setProperty(propNames[NELLO_FORCE_INDEX], String.valueOf(newVal));
    }
  }

  /** Gets the show hands property. */
  public boolean getShowHands()
  {
    return Boolean.valueOf(userProps.getProperty(propNames[SHOW_HANDS_AT_ROUND_END])).booleanValue();
  }

  /** Sets the last-round show hands property. */
  public void setShowHands(boolean newVal)
  {
    if (getShowHands() != newVal)
    {
      userProps.setProperty(propNames[SHOW_HANDS_AT_ROUND_END], String.valueOf(newVal));
    }
  }

  /** Gets the quit early property. */
  public boolean getQuitEarly()
  {
    return Boolean.valueOf(userProps.getProperty(propNames[QUIT_EARLY_INDEX])).booleanValue();
  }

  /** Sets the quit early property. */
  public void setQuitEarly(boolean newVal)
  {
    if (getQuitEarly() != newVal)
    {
      userProps.setProperty(propNames[QUIT_EARLY_INDEX], String.valueOf(newVal));
    }
  }

  /** Gets the highlight property. */
  public boolean getHighlight()
  {
    return Boolean.valueOf(userProps.getProperty(propNames[HIGHLIGHT_INDEX])).booleanValue();
  }

  /** Sets the highlight property. */
  public void setHighlight(boolean newVal)
  {
    if (getHighlight() != newVal)
    {
      userProps.setProperty(propNames[HIGHLIGHT_INDEX], String.valueOf(newVal));
    }
  }

  /** Gets the highlight-always property. */
  public boolean getHighlightAlways()
  {
    return Boolean.valueOf(userProps.getProperty(propNames[HIGHLIGHT_ALWAYS_INDEX])).booleanValue();
  }

  /** Sets the highlight-always property. */
  public void setHighlightAlways(boolean newVal)
  {
    if (getHighlightAlways() != newVal)
    {
      userProps.setProperty(propNames[HIGHLIGHT_ALWAYS_INDEX], String.valueOf(newVal));
    }
  }

  /** Gets the tile (bone) color from props. */
  public Color getTileColor()
  {
    return parseColorString(userProps.getProperty(propNames[COLOR_TILE]));
  }

  /** Sets the tile (bone) color value into props. */
  public void setTileColor(Color col)
  {
    // Compares parsed colors, so an equal color adds no entry to userProps.
    if (!col.equals(getTileColor())) // only set if value has changed
    {
      userProps.setProperty(propNames[COLOR_TILE], getColorString(col));
    }
  }

  /** Gets the selection color from props. */
  public Color getSelectionColor()
  {
    return parseColorString(userProps.getProperty(propNames[COLOR_SELECTION]));
  }

  /** Sets the selection color value into props. */
  public void setSelectionColor(Color col)
  {
    if (!col.equals(getSelectionColor())) // only set if value has changed
    {
      userProps.setProperty(propNames[COLOR_SELECTION], getColorString(col));
    }
  }

  /** Gets the highlight color from props. */
  public Color getHighlightColor()
  {
    return parseColorString(userProps.getProperty(propNames[COLOR_HIGHLIGHT]));
  }

  /** Sets the highlight color value into props. */
  public void setHighlightColor(Color col)
  {
    if (!col.equals(getHighlightColor())) // only set if value has changed
    {
      userProps.setProperty(propNames[COLOR_HIGHLIGHT], getColorString(col));
    }
  }

  /** Gets the dot colors from props. */
  public Color[] getDotColors()
  {
    // Length 7, so a dot count indexes its own color directly. Entry 0 stays null.
    Color[] result = new Color[7];
    for (int i = 1; i < 7; i++) // no zero entry, so start with 1
    {
      result[i] = getDotColor(i);
      if(result[i] == null)
      {
        Log.debug(Log.DEBUG_GUI, "null color: " + i);
      }
    }
    return result;
  }

  /** Sets the dot color values into props. */
  public void setDotColors(Color[] dotColors)
  {
    if(dotColors==null)
    {
      return;
    }
    // Null entries are skipped and keep their stored value.
    for (int i = 1; i < dotColors.length; i++) // 6 elements (0 is unused)
    {
      if(dotColors[i] != null)
      {
        if (!dotColors[i].equals(getDotColor(i))) // only set if value has changed
        {
          String propId = null;
          switch (i)
          {
            case 1:
              propId = propNames[COLOR_DOT_1];
              break;
            case 2:
              propId = propNames[COLOR_DOT_2];
              break;
            case 3:
              propId = propNames[COLOR_DOT_3];
              break;
            case 4:
              propId = propNames[COLOR_DOT_4];
              break;
            case 5:
              propId = propNames[COLOR_DOT_5];
              break;
            case 6:
              propId = propNames[COLOR_DOT_6];
              break;
          }
          userProps.setProperty(propId, getColorString(dotColors[i]));
        }
      }
    }
  }

  /** Gets the specified dot color from props. */
  public Color getDotColor(int index)
  {
    String colString = null;
    // An index outside 1-6 matches no case, leaving colString null, so the result is null.
    switch (index)
    {
      case 1:
        colString = userProps.getProperty(propNames[COLOR_DOT_1]);
        break;
      case 2:
        colString = userProps.getProperty(propNames[COLOR_DOT_2]);
        break;
      case 3:
        colString = userProps.getProperty(propNames[COLOR_DOT_3]);
        break;
      case 4:
        colString = userProps.getProperty(propNames[COLOR_DOT_4]);
        break;
      case 5:
        colString = userProps.getProperty(propNames[COLOR_DOT_5]);
        break;
      case 6:
        colString = userProps.getProperty(propNames[COLOR_DOT_6]);
        break;
    }
    return parseColorString(colString);
  }

  /** Sets the actual domino colors based on current properties value. */
  public void applyColors()
  {
    Log.stacktr(Log.ENTER_EXIT, "BonesProps.applyColors");
    // Tile, selection and highlight colors are assigned even when they parse to null, unlike the
    // dot colors below.
    Domino.boneColor = getTileColor();
    Domino.selectColor = getSelectionColor();
    Domino.highlightColor = getHighlightColor();
    Color[] dotColors = getDotColors();
    for (int i = 0; i < dotColors.length; i++)
    {
      // entry 0 and colors that could not be parsed are null; keep the current color
      if (dotColors[i] != null)
      {
        Domino.dotColors[i] = dotColors[i];
      }
    }
    // Repaints so the new colors show immediately.
    parent.repaint();
  }

  /** Read properties from file and apply the colors. */
  public void read()
  {
    Log.stacktr(Log.ENTER, "BonesProps.read");
    try
    {
      FileInputStream in = new FileInputStream(PROPS_FILE_NAME);
      // Loaded entries override the defaults; keys absent from the file keep falling back to them.
      // Colors are applied only after a successful load, so a missing file leaves Domino's current
      // colors in place.
      userProps.load(in);
      in.close();
      applyColors();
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
  public void write()
  {
    Log.stacktr(Log.ENTER, "BonesProps.write");
    try
    {
      Properties modifiedProps = new Properties();
      Log.debug(Log.DEBUG_STACKTR,"BonesProps.write: loop thru default props:"+defaultProps.size());
      // Only keys known in defaultProps are considered. Keys present solely in the loaded file are
      // not written back.
      for (Enumeration keys = defaultProps.propertyNames();
        keys.hasMoreElements(); )
      {
        String key = (String)keys.nextElement();
        if (userProps.getProperty(key) == null) // property not set - use default
        {
          continue;
        }
        else if (!userProps.getProperty(key).equals(defaultProps.getProperty(key)))
        {
          // add any new props to modifiedProps, that we'll write to file
          modifiedProps.put(key, userProps.getProperty(key));
        }
      }
      // Only values that differ from their defaults are saved. When none differ, the file is
      // removed.
      if (modifiedProps.size() > 0) // any properties modified from defaults - save them
      {
        FileOutputStream out = new FileOutputStream(PROPS_FILE_NAME);
        // The header is written as comment lines at the top of the file.
        modifiedProps.store(out, getHeader());
        out.close();
      }
      else // nothing modified - remove the file
      {
        Log.debug(Log.DEBUG_BASIC, "No properties modified, file removed.");
        new File(PROPS_FILE_NAME).delete();
      }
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
      // Each line is followed by a newline and "# " so the next line is still a comment. The last
      // "# " leaves one empty comment line.
      sb.append(BASIC_COMMENT[i]).append("\n# ");
    }
    return sb.toString();
  }
}
