/*
 * Keeps one process-wide set of enabled Kerberos debug categories in a static BitSet and writes
 * tagged lines to standard output for those categories. The class initializer fetches a
 * configuration string through a privileged action, parses it into flags with loadConfig, and
 * builds the summary that toString returns. Instances carry only a prefix and a hex encoder, so
 * all instances share the same flags. set and unset change the flags under the class lock and then
 * rebuild the summary. Any failure while writing output replaces the flags with an empty set,
 * which switches all debug output off.
 */
package com.ibm.security.krb5;

import com.ibm.misc.HexDumpEncoder;

import java.security.AccessController;
import java.util.BitSet;
import java.util.StringTokenizer;

/**
 * This class implements debug output for the Kerberos modules.
 */

public class Krb5Debug {

    /**
     * Passing this to on(int) always passes the check, but out(int, ...) returns at once for it
     * because it is not an output category.
     */
    public static final int ALL = 1;

    /**
     * set(OFF) clears every flag and unset(OFF) does nothing; loadConfig sets this bit only when
     * no configuration string exists, and on() ignores it.
     */
    public static final int OFF = 2;

    public static final int CCACHE = 3;

    public static final int AS = 4;

    public static final int CONFIG = 5;

    public static final int EXCEPTION = 6;

    public static final int CRYPTO = 7;

    public static final int KTAB = 8;

    public static final int KDC = 9;
    
    public static final int RCACHE = 10;

    public static final int TGS = 11;
    
    public static final int TOOL = 12;

    public static final int UTIL = 13;

    public static final int LAST = UTIL;
    
    /**
     * One more than LAST so that indices 1 to 13 fit; bit 0 is never set by set or loadConfig.
     */
    private static final int FLAG_COUNT = LAST+1;
    
    /**
     * Several methods assign a new BitSet here rather than clearing the existing one, and on(int)
     * reads it without taking the class lock.
     */
    private static BitSet flags = new BitSet(FLAG_COUNT);

    private static String config;

    private static String helpText;

    private static String description;

    /**
     * Indexed directly by category constant, so its 14 entries cover indices 0 through LAST.
     */
    private static final String[] levelNames = {decodeString(decodeChars("")),
						decodeString(decodeChars("")),
						decodeString(decodeChars("")),
						decodeString(decodeChars("")),
						decodeString(decodeChars("")),
						decodeString(decodeChars("")),
						decodeString(decodeChars("")),
						decodeString(decodeChars("")),
						decodeString(decodeChars("")),
						decodeString(decodeChars("")),
						decodeString(decodeChars("")),
						decodeString(decodeChars("")),
						decodeString(decodeChars("")),
						decodeString(decodeChars(""))
    };


    private static final String[] MESSAGES = {decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars("")),
					      decodeString(decodeChars(""))
    };

    static {

	// The order matters: updateDescription reads the flags that loadConfig fills, and loadConfig
	// reads config.
	try {
	    helpText=decodeString(decodeChars(""));
	    // A null result is allowed; loadConfig then sets only the OFF bit, so on() reports false.
	    config=AccessController.doPrivileged(
						     new GetDebugPropertyAction());

	    loadConfig();
	    updateDescription();

	} catch (Exception e) {
	    System.err.println(decodeString(decodeChars(""))+e.toString());
	    // If any step fails, the KDC category alone stays enabled and the configuration is
	    // dropped.
	    flags.set(KDC);
	    config = null;
	}
    }

    private HexDumpEncoder encoder = new HexDumpEncoder();

    private String prefix;
    
    public Krb5Debug() {
	this(null);
    }

    /**
     * A null prefix is stored as an empty string, so later string building never sees null here.
     */
    public Krb5Debug(String prefix) {
	if (prefix != null) {
	   this.prefix = prefix;
	} else {
	   this.prefix = "";
	}
    }

    /**
     * A negative m makes BitSet.get throw, and an m above 13 with ALL set makes levelNames[m]
     * throw; both land in the catch, which turns off all debugging.
     */
    public void out(int m, String s) {
       // add the caller's thread's name to the message output
       String threadName = Thread.currentThread().getName();
	 if (m == ALL || m == OFF) return;
	 try {
	     if (!on(m))
	       return;
	     if (prefix != null) {
		 // Line layout is level name, prefix, space, thread name, space, message. The thread name
		 // is omitted only when the prefix contains it at an index above 0: prefix "[main]" with
		 // thread "main" gives index 1 and omits it, but prefix "main" gives index 0 and keeps it.
		 s = levelNames[m] + prefix + " " + 
		     (prefix.indexOf(threadName)>0 ? "": threadName) + 
		     " " + s;
	     } else {
		 s = levelNames[m] + " " + 
			 (prefix.indexOf(threadName)>0 ? "": threadName) + 
			 " " + s;
	     }
	     System.out.println(s);
	     System.out.flush();
	 } catch (Exception e) {
             System.out.println(MESSAGES[38].concat(e.toString()));
	     // A fresh empty set replaces the shared flags, and the summary is rebuilt to match.
	     flags = new BitSet(FLAG_COUNT);
	     updateDescription();
	 }
    }

    /**
     * Unlike the String variant, this catches any Throwable.
     */
    public void out(int m, byte[] data) {
       // add the caller's thread's name to the message output
       String threadName = Thread.currentThread().getName();
	 if (m == ALL || m == OFF) return;
	 try {
	     if (!on(m))
	       return;
	     String result = null;
	     // A null array prints a fixed text with no thread name instead of a hex dump.
	     if (data==null) {
	         if (prefix != null) {
	             result = levelNames[m] + prefix + MESSAGES[15] ;
	         } else {
	             result = levelNames[m] + MESSAGES[16];
	         }
	     } else {
	       String messageData = encoder.encodeBuffer(data);
	       if (prefix != null) {
		   result = levelNames[m] + prefix + " " + 
		       (prefix.indexOf(threadName)>0 ? "": threadName) + 
		       " " + messageData;
	       } else {
		   result = levelNames[m] + " " + 
		       (prefix.indexOf(threadName)>0 ? "": threadName) + 
		       " " + messageData;
	       }
	     }
	     System.out.println(result);
	     System.out.flush();
	 } catch (Throwable e) {
	     System.out.println(MESSAGES[38].concat(e.toString()));
	     flags = new BitSet(FLAG_COUNT);
	     updateDescription();
	 }
    }

	/**
	 * Logs a message only if debug level is set
	 * @param m Krb5Debug Module
	 * @param data Debug message
	 * @param s not used
	 */
	void out(int m, byte[] data, String s) {
		// The String argument is ignored, so output matches out(m, data).
		out(m, data);
	}

    /**
     * Whether debug is on
     */
    public static boolean on() {
	// Every category except OFF counts here, so a set holding only the OFF bit reads as debugging
	// off.
	return flags.get(ALL) || flags.get(KDC) || flags.get(CCACHE)
	    || flags.get(CONFIG) || flags.get(EXCEPTION) || flags.get(CRYPTO) ||
	    flags.get(AS) || flags.get(TGS) || flags.get(KTAB) || flags.get(RCACHE) ||
	    flags.get(UTIL) || flags.get(TOOL);
    }

    public static boolean on(int m) {
	// ALL overrides the individual bits.
	return flags.get(m) || flags.get(ALL);
    }

    /**
     * Debug levels
     */
    public void set(int m) {
	// This monitor is the same one that the static synchronized updateDescription uses, so the
	// nested call holds it re-entrantly.
	synchronized (Krb5Debug.class) {
	if (m==OFF) {
	    flags = new BitSet(FLAG_COUNT);
	} else if (isValidLevel(m)) {
	    flags.set(m);
	}
	updateDescription();
	}
    }

    private boolean isValidLevel(int level) {
	return level >= ALL && level <= LAST;
    }

    /**
     * Unset Debug Levels
     */
    public void unset(int m) {
	synchronized (Krb5Debug.class) {
	if (m == OFF)
	  return;
	else if (m == ALL) {
	    // Unsetting ALL clears every category, not just the ALL bit.
	    flags = new BitSet(FLAG_COUNT);
	}
	else if (isValidLevel(m)) {
	    flags.clear(m);
	}
	updateDescription();
	}
    }

    public String toString() {
	// Returns the text from the last updateDescription call.
	return description;
    }

    private static synchronized void updateDescription() {
	String header = MESSAGES[6];
	String result;

	// ALL and "nothing on" each get a single fixed suffix. Otherwise one fragment is appended per
	// set flag, in the fixed order below.
	if (flags.get(ALL)) {
	    result=header + MESSAGES[7];
	}
	else if (!on())
	  result=header + MESSAGES[2];
	else {
	    StringBuffer buf =
	      new StringBuffer(header);
	    if (flags.get(KDC))
	      buf.append(MESSAGES[12]);
	    if (flags.get(CONFIG))
	      buf.append(MESSAGES[11]);
	    if (flags.get(EXCEPTION))
	      buf.append(MESSAGES[13]);
	    if (flags.get(CCACHE))
	      buf.append(MESSAGES[10]);
	    if (flags.get(AS))
	      buf.append(MESSAGES[5]);
	    if (flags.get(TGS))
	      buf.append(MESSAGES[3]);
	    if (flags.get(CRYPTO))
	      buf.append(MESSAGES[8]);
	    if (flags.get(KTAB))
	      buf.append(MESSAGES[4]);
	    if (flags.get(RCACHE))
	      buf.append(MESSAGES[9]);
	    if (flags.get(UTIL))
	      buf.append(MESSAGES[14]);
	    if (flags.get(TOOL))
	      buf.append(MESSAGES[1]);
	    int len = buf.length();
	    // A trailing space left by the last fragment is turned into a closing bracket.
	    if (len > 0 && buf.charAt(len-1) == ' ') {
		buf.setCharAt(len-1, ']');
	    } else {
		buf.append("");
	    }
	    result=buf.toString();
	}
	description=result;
    }

    public void out(int m, Exception e) {
	    if (e == null) return;
	    try {
		// EXCEPTION output is printed even when its own flag is clear. Other categories need
		// on(m).
		if (m != EXCEPTION && !on(m))
		    return;
		System.out.println(e.toString());
		System.out.flush();
	    } catch (Exception ex) {
	      System.out.println(MESSAGES[37].concat(ex.toString()));
	      flags = new BitSet(FLAG_COUNT);
	      updateDescription();
	    }
    }

    /**
     * The stack trace goes to System.err through printStackTrace, while the label line and the
     * flush use System.out.
     */
    public void exception(int m, Exception e) {
	    if (e == null) return;
	    try {
		if (m != EXCEPTION && !on(m))
		    return;
		String msg;
		if (prefix != null) {
		    msg = levelNames[m] + prefix;
		} else {
		    msg = levelNames[m];
		}
		System.out.println(msg);
		e.printStackTrace();
		System.out.flush();
	    } catch (Exception ex) {
		System.out.println(MESSAGES[0]+ex.toString());
		flags = new BitSet(FLAG_COUNT);
		updateDescription();
	    }
    }

    /**
     * Tokens are split on the delimiter characters in MESSAGES[22] and matched without regard to
     * case. An off token empties the flags and returns, skipping the default below. An all token
     * sets ALL and stops scanning the remaining tokens. Tokens that match nothing are ignored.
     */
    private static void loadConfig() {
	if (config == null) {
	    flags.set(OFF);
	    return;
	} else {
	    StringTokenizer st = new StringTokenizer(config, MESSAGES[22]);
	    while (st.hasMoreTokens()) {
		String token = st.nextToken();
		if (token.equalsIgnoreCase(MESSAGES[34])) {
		    flags = new BitSet(FLAG_COUNT);
		    return;
		} else if (token.equalsIgnoreCase(MESSAGES[33])) {
		    flags.set(ALL);
		    break;
		} else if (token.equalsIgnoreCase(MESSAGES[26])) {
		    flags.set(KDC);
		} else if (token.equalsIgnoreCase(MESSAGES[17])) {
		    flags.set(CCACHE);
		} else if (token.equalsIgnoreCase(MESSAGES[31])) {
		    flags.set(AS);
		} else if (token.equalsIgnoreCase(MESSAGES[20])) {
		    flags.set(TGS);
		} else if (token.equalsIgnoreCase(MESSAGES[23])) {
		    flags.set(CRYPTO);
		} else if (token.equalsIgnoreCase(MESSAGES[25]) ||
			token.equalsIgnoreCase(MESSAGES[29]) ) {
		    flags.set(CONFIG);
		} else if (token.equalsIgnoreCase(MESSAGES[27])) {
		    flags.set(KTAB);
		} else if (token.equalsIgnoreCase(MESSAGES[19]) ||
			token.equalsIgnoreCase(MESSAGES[18])) {
		    flags.set(EXCEPTION);
		} else if (token.equalsIgnoreCase(MESSAGES[21])) {
		    flags.set(RCACHE);
		} else if (token.equalsIgnoreCase(MESSAGES[30])) {
		    flags.set(UTIL);
		} else if (token.equalsIgnoreCase(MESSAGES[36]) ||
			token.equalsIgnoreCase(MESSAGES[28]) ) {
		    flags.set(TOOL);
		} else if (token.equalsIgnoreCase(MESSAGES[24]) ||
			token.equalsIgnoreCase(MESSAGES[35]) ||
			token.equalsIgnoreCase("") ||
			token.equalsIgnoreCase(MESSAGES[32])) {
		    System.out.println(helpText);
		    System.out.flush();
		    // A help token ends the whole process during class initialization.
		    System.exit(0);
		}
	    }

	    // For example, a configuration made only of unrecognized tokens ends here with just KDC
	    // enabled.
	    if (flags.isEmpty())
		flags.set(KDC);
	}
    }


    // first decoding step: single-character strings get their character xor-ed
    private static char[] decodeChars(String toDecode) {
		char[] chars = toDecode.toCharArray();
		// Only single-character strings are changed in this step, and longer ones pass through
		// untouched.
		if (chars.length == 1) {
			chars[0] ^= 37;
		}

        return chars;
    }

    // second decoding step: xor with a repeating five-value key
    private static String decodeString(char[] in) {
		// Each character is XOR-ed in place with a key chosen by its index modulo 5, so the
		// caller's array is modified, and the result is interned.
		for(int i = 0; i < in.length; i++)
			switch(i % 5) {
				case 0:
					in[i] ^= 91;
					break;
				case 1:
					in[i] ^= 59;
					break;
				case 2:
					in[i] ^= 126;
					break;
				case 3:
					in[i] ^= 81;
					break;
				case 4:
					in[i] ^= 37;
					break;
			}
		return new String(in).intern();
	}
}
