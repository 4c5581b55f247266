package bones;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class Log {
	// Logging option flags
	private static boolean enabled = true;
	/**
	 * Created on the first recorded error. writeErrors treats null and empty alike.
	 */
	private static Vector vErrMsg;
	private static String errSeparator = "---------------------------";
	// Printing options
	private static final String DEBUG_PRINT_MESSAGES_STR = "debug-printmsg";
	private static final String DEBUG_BASIC_STR 		 = "print-basic";
	private static final String DEBUG_STACKTR_STR		 = "print-stacktr";
	private static final String DEBUG_EXTRA_STR 		 = "print-extra";
	private static final String DEBUG_GUI_STR 			 = "print-gui";
	private static final String DEBUG_FLOW_STR 			 = "print-flow";
	private static final String DEBUG_AI_STR 			 = "print-ai";
    // Other debugging options
	private static final String DEBUG_SHOW_ALL_HANDS_STR = "debug-showhands";
	private static final String DEBUG_AI_NO_BID_STR 	 = "debug-ai-nobid";
	private static final String DEBUG_HAND_INITF_STR 	 = "debug-hand-initf";

	/**
	 * The position of each flag here is its index into debugOn, so this order must match the
	 * DEBUG_* index constants. For example, "print-flow" sits at 5, which is DEBUG_FLOW. Index 0
	 * is the print-messages switch.
	 */
	public static final String DEBUG_STRS[] = { DEBUG_PRINT_MESSAGES_STR,
		DEBUG_BASIC_STR,
		DEBUG_STACKTR_STR,
		DEBUG_EXTRA_STR,
		DEBUG_GUI_STR,
		DEBUG_FLOW_STR,
		DEBUG_AI_STR,
		DEBUG_AI_NO_BID_STR,
		DEBUG_HAND_INITF_STR,
		DEBUG_SHOW_ALL_HANDS_STR
	};
	
    public static String LOG_MANUAL[] = {"\nLog Manual.\n",
			"Logging is activated via command line arguments when the program is executed.\n",
			"The flag '" + DEBUG_PRINT_MESSAGES_STR + "' must be called to print any enabled debug messages.\n",
			"Debug message types begin with 'print-' and are listed in any order.\n",
			"The flag '" + DEBUG_AI_NO_BID_STR + "' disables AI bidding (except force bids).\n",
			"The flag '" + DEBUG_SHOW_ALL_HANDS_STR + "' shows all hands in the hand display panel.\n",
			"The flag '" + DEBUG_HAND_INITF_STR + ":<filename>' initializes AI hands with the specified file.\n",
			"\n"
    };

	public static final int ENTER = 0;
	public static final int EXIT  = 1;
	public static final int ENTER_EXIT = 2;
	// indices for debug filter options
	public static final int DEBUG_BASIC	 = 1;
	public static final int DEBUG_STACKTR = 2;
	public static final int DEBUG_EXTRA  = 3;
	public static final int DEBUG_GUI 	 = 4;
	public static final int DEBUG_FLOW 	 = 5;
	public static final int DEBUG_AI 	 = 6;
    public static final int DEBUG_AI_NO_BID = 7;
    public static final int DEBUG_HAND_INITF = 8;
    public static final int DEBUG_SHOW_ALL_HANDS = 9;

	/**
	 * Must be at least DEBUG_STRS.length, or addDebug indexes past the end of debugOn.
	 */
	private static final int DEBUG_MAX	 		 = 10; // used to size debugOn

	// Logging option controls
	private static boolean bPrintDebug = false;
	private static boolean debugOn[] = new boolean[DEBUG_MAX];

	private static int numStackLevels = 0;
	private static final String SPACES = "                                 ";

	/**
	 * Empty constructor.
	 */
	public Log() {
		
	}
	/**
	 * Enables logging. Default setting is <code>enabled</code>.
	 */
	public static void enable() {
		// The flag is set before logging so this message can print.
		enabled = true;
		Log.debug(DEBUG_BASIC, "Logging enabled");
	}

	/**
	 * Disables logging. Default setting is <code>enabled</code>.
	 */
	public static void disable() {
		// Logged while still enabled, because once the flag is cleared the message would be
		// dropped.
		Log.debug(DEBUG_BASIC, "Logging disabled");
		enabled = false;
	}

	/**
	 * Prints a normal message. Linefeed not appended.
	 * @param str the message to be printed
	 */
	public static void print(String str) {
			System.out.print(str);
	}

	/**
	 * Prints a normal message. Linefeed is appended.
	 * @param str the message to be printed
	 */
	public static void println(String str) {
		print(str + "\n");
	}

	/**
	 * Prints an error message and records it for the error log. Linefeed is appended.
	 * @param message the error message
	 */
	public static void error(String message) {
		Log.error(new ErrorItem(message));
	}

	public static void error(String message, String thrower) {
		Log.error(new ErrorItem(message, thrower));
	}

	public static void error(String message, Exception ex) {
		Log.error(new ErrorItem(message, null, ex));
	}

	public static void error(String message, String thrower, Exception ex) {
		Log.error(new ErrorItem(message, thrower, ex));
	}

	/**
	 * Every error is echoed to standard output and kept until writeErrors dumps the list.
	 */
	private static void error(ErrorItem item) {
	    Log.println("Error: " + item.getMessage());
	    if (vErrMsg == null) vErrMsg = new Vector();
	    vErrMsg.add(item);
	}

	public static void writeErrors() {
	    if (vErrMsg != null && !vErrMsg.isEmpty()) {
	        try {
	            StringBuffer fname = new StringBuffer("error_");
	            Date d = Calendar.getInstance().getTime();
	    	    // The name uses epoch milliseconds, so a time of 1000 ms gives "error_1000.log" in
	    	    // the working directory.
	    	    fname.append(d.getTime()).append(".log");
	    	    PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(fname.toString())));
	    	    pw.println("Error log for Bones v. 2.1.1");
	    	    pw.println(fname.toString());
	    	    // Each item gets a separator, its text, then its stack trace or a placeholder
	    	    // line.
	    	    for (Enumeration e = vErrMsg.elements(); e.hasMoreElements(); ) {
	    	        pw.println(errSeparator);
	    	        ErrorItem item = (ErrorItem) e.nextElement();
	    	        pw.println(item.toString());
	    	        item.writeStackTrace(pw);
	    	    }
	    	    pw.close();
	        } catch (IOException ioe) {
			    // Failures here are recorded in vErrMsg. They are written out only by a later
			    // call.
			    Log.error("IOException caught writing statistics.", ioe);
			} catch (Exception e) {
			    Log.error("Unhandled Exception caught writing statistics.", e);
			}
	    }
	}

	/**
	 * Prints a stack trace message only if enabled. Linefeed is appended.
	 * @param nType Type of call (ENTER=0, EXIT=1 or ENTER_EXIT=2)
	 * @param str Form is usually nameOfMethod(param1, params2, ...).
	 */
	public static void stacktr(int nType, String str) {
		int iBounded;
		// Log.debug
		if (bPrintDebug && (debugOn[DEBUG_STACKTR]) && enabled) {
			// depending on call type, increment or decrement indentation
			int min = 0; // min number of spaces is 0
			int max = SPACES.length(); // max number of spaces
			// The indentation is taken from the depth before this call changes it.
			iBounded = Math.max(min, // use min if required
					Math.min(numStackLevels, // use numStackLevels
							max)); // if it is <= max
			char delim = '+'; // default delimiter
			switch(nType) {
			// ENTER prints at the current depth and then goes one level deeper.
			case ENTER: ++numStackLevels; // increment spaces
				break;
				// decrement spaces
			case EXIT: --numStackLevels;
				// EXIT prints one level shallower so it lines up with its ENTER. For example, at
				// level 2 ENTER prints 2 spaces and then makes it 3. The matching EXIT prints 2
				// spaces and drops back to 2. Extra EXITs can push the level below 0, which is
				// clamped to 0 spaces when printing.
				iBounded = (iBounded > 0 ? iBounded-1 : iBounded);
				delim = '-';
				break;
			// Any other nType prints with '+' and leaves the depth unchanged.
			case ENTER_EXIT:
				delim = '|';
				break;
			}
			StringBuffer s = new StringBuffer();
			// append as many spaces as indented
			for (int i=0; i < iBounded; i++) {
				s.append(SPACES.charAt(i));
			}
			println("++  " + s + delim + str);
		}
	}

	public static void resetStackLevel() {
		numStackLevels = 0;
	}

	/**
	 * Prints a debug message only if enabled. Linefeed is appended.
	 * @param nType index of type of call (one of the Log.DEBUG_* indices)
	 * @param str Form is usually something like "Node #2 getLastDomino() = (3,2)"
	 */
	public static void debug(int nType, String str) {
		int iBounded;
		// Log.debug
		if (bPrintDebug && nType < DEBUG_MAX && nType >= 0 && (debugOn[nType]) && enabled) {
			// indentation follows the current stack level
			int min = 0; // min number of spaces is 0
			int max = SPACES.length(); // max number of spaces
			// Adds a 2-space margin. For example, nType 5 at level 1 prints "++5", 3 spaces, then
			// the text.
			iBounded = 2 + Math.max(min, Math.min(numStackLevels, max)); // left margin + stack level
			StringBuffer s = new StringBuffer();
			// append as many spaces as indented
			for (int i=0; i < iBounded; i++) {
				s.append(SPACES.charAt(i));
			}
			println("++" + nType + s + str);
		}
	}

	/**
	 * Prints a Warning message. Linefeed is appended.
	 * @param msg the warning message
	 */
	public static void warning(String msg) {
		println("Warning: " + msg);
	}

	public static void addDebug(String arg) {
		// This switch also sets debugOn[0] through the loop below.
		if (arg.equals(DEBUG_PRINT_MESSAGES_STR)) bPrintDebug = true;
		// try to parse out the filename for the initial file
		if (arg.startsWith(DEBUG_HAND_INITF_STR)) {
			int i = arg.indexOf(":");
			if (i > 0) {
				String s = arg.substring(i+1);
				System.out.println("filename given is: [" + s + "]");
				Boneyard.setInitFile(s);
			}
		} else { // check for the other parameters
			for (int i=0; i<DEBUG_STRS.length; i++) {
				if (arg.equals(DEBUG_STRS[i])) {
					debugOn[i] = true; // turn on this filter
				}
			}
		}
	}

	/**
	 * nType must be 0..DEBUG_MAX-1, because there is no range check here, unlike in debug.
	 */
	public static boolean isEnabled(int nType) {
		return debugOn[nType];
	}

	public static String getDebugHelp() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<LOG_MANUAL.length; i++) {
			sb.append(LOG_MANUAL[i]);
		}
		return sb.toString();
	}

	private static class ErrorItem {
	    private String message;
	    private String thrower;
	    private Exception ex;
	    public ErrorItem(String msg) {
	        message = msg;
	    }
	    public ErrorItem(String msg, String thrower) {
	        message = msg;
	        this.thrower = thrower;
	    }
	    public ErrorItem(String msg, String thrower, Exception ex) {
	        message = msg;
	        this.thrower = thrower;
	        this.ex = ex;
	    }
	    public String getMessage() { return message; }
	    /**
	     * Null parts are left out, so a message-only item prints just the message.
	     */
	    public String toString() {
	        StringBuffer sb = new StringBuffer();
	        if (message != null) sb.append(message);
	        if (ex != null) sb.append("\nException: " + ex.toString());
	        if (thrower != null) sb.append("\nThrown by: ").append(thrower);
	        return sb.toString();
	    }
	    public void writeStackTrace(PrintWriter pw) {
	        if (ex != null) ex.printStackTrace(pw);
	        else pw.println("[No stack trace available]");
	    }
	}
}
