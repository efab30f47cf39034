package com.ibm.security.jgss;

import com.ibm.misc.HexDumpEncoder;
import com.ibm.security.jgss.i18n.PropertyResource;

import java.security.AccessController;
import java.util.BitSet;
import java.util.StringTokenizer;

/**
 *
 * This class contains several methods for printing trace/debugging
 * messages.
 *
 */

public class Debug
{
    /* debugging flags */
    public static final int OPTS_ALL = 1;
    public static final int OPTS_OFF = 2;
    public static final int OPTS_CAT_APPLICATION = 3;
    public static final int OPTS_CAT_CONTEXT = 4;
    public static final int OPTS_CAT_CREDENTIAL = 5;
    public static final int OPTS_CAT_MARSHAL = 6;
    public static final int OPTS_CAT_MIC = 7;
    public static final int OPTS_CAT_PROVIDER = 8;
    public static final int OPTS_CAT_WRAP = 9;
    public static final int OPTS_CAT_UNMARSHAL = 10;
    public static final int OPTS_CAT_QOP = 11;

    /* the number of debugging categories */
    private final int categoryCount = 12;

    /* the bitset containing the active debugging options */
    private BitSet options = new BitSet(categoryCount);

    /* utility object for dumping buffers in hex */
    private HexDumpEncoder hexDumper = new HexDumpEncoder();

    /**
     * the debugging options, obtained in the static block below.
     */
    private static String debugOptions;

    /**
     * the text printed when the output option is given. It is set in the
     * static block below.
     */
    private static String debugOutput;

    /**
     * the names of the categories supported by this class
     */
    private static final String[] categoryNames = {
        fromChars(toChars("")),
        fromChars(toChars("")),
        fromChars(toChars("")),
        fromChars(toChars("")),
        fromChars(toChars("")),
        fromChars(toChars("")),
        fromChars(toChars("")),
        fromChars(toChars("")),
        fromChars(toChars("")),
        fromChars(toChars("")),
        fromChars(toChars("")),
        fromChars(toChars(""))
    };

    /**
     * Full constructor.  Reads debugging options from the global options
     * obtained in the static block and enables the debugging categories
     * appropriately.
     * <p>
     * <p>In the event that parsing the options fails, an error message is
     * written and all debugging options are disabled.
     *
     */
    public Debug() {
        try {
            parseOptions();
        } catch (Exception e) {
            System.out.println(msgs[25] + e.toString());
            options = new BitSet(categoryCount);
        }
    }

    /**
     * Constructor which allows the calling class to specify the active debugging
     * options.
     *
     * @param op
     *          the bitset specifying the active debugging categories
     */
    public Debug(BitSet op) {
        try {
            if (op != null) {
                options = op;
            } else {
                parseOptions();
            }
        } catch (Exception e) {
            System.out.println(msgs[23] + e.toString());
            new BitSet(categoryCount);
        }
    }

    /**
     * Writes a debugging message to System.out if the specified debugging options
     * has been enabled or the ALL options have been enabled.
     *
     * @param category
     *            the debugging category
     * @param s
     *            the debugging message
     */
    public void out(int category, String s) {
        String id = Thread.currentThread().getName();

        /*
         * quick scan to avoid string
         * conversion ops
         */
        if (category == OPTS_ALL || category == OPTS_OFF)
            return;

        try {
            if (!on(category))
                return;

            System.out.println(categoryNames[category] + " " +
                               (s.indexOf(id) >= 0 ? "" : id) +
                               " " + s);
            System.out.flush();
        } catch (Exception e) {
            System.out.println(msgs[24] + e.toString());
            options = new BitSet(categoryCount);
        }
    }

    /**
     * Writes a hex dump of the specified buffer to standard out if the
     * specified category has been enabled or the ALL flag has been enabled.
     *
     * @param category
     *            the debugging category under which a hex dump should be
     *            generated.
     * @param b
     *            the byte array containing the octet stream to be dumped
     *            in hex
     */
    public void out(int category, byte[] b) {
        String id = Thread.currentThread().getName();

        /*
         * quick scan to avoid string
         * conversion ops
         */
        if (category == OPTS_ALL || category == OPTS_OFF)
            return;

        try {
            if (!on(category))
                return;

            if (b == null) {
                System.out.println(categoryNames[category] + msgs[37]);
                System.out.flush();
                return;
            }

            String eb = hexDumper.encodeBuffer(b);
            System.out.println(categoryNames[category] + " " + id + " " + eb);
            System.out.flush();
        } catch (Throwable t) {
            System.out.println(msgs[24] + t.toString());
            options = new BitSet(categoryCount);
        }
    }

    /**
     * Writes a hex dump of the specified buffer to standard out if the
     * specified category has been enabled or the ALL flag has been enabled.
     *
     * @param category
     *            the debugging category under which a hex dump should be
     *            generated.
     * @param b
     *            the byte array containing the octet stream to be dumped
     *            in hex
     */
    void dump(int category, byte[] b, String header) {
        out(category, b);
    }

    /**
     * Returns true if any of debugging categories has been enabled.
     *
     * @return true if a debugging category has been enabled
     */
    public boolean on() {
        return (options.get(OPTS_ALL) ||
                options.get(OPTS_CAT_APPLICATION) ||
                options.get(OPTS_CAT_CONTEXT) ||
                options.get(OPTS_CAT_CREDENTIAL) ||
                options.get(OPTS_CAT_MARSHAL) ||
                options.get(OPTS_CAT_MIC) ||
                options.get(OPTS_CAT_PROVIDER) ||
                options.get(OPTS_CAT_WRAP) ||
                options.get(OPTS_CAT_UNMARSHAL) ||
                options.get(OPTS_CAT_QOP));
    }

    /**
     * Returns true if the debugging flag of the specified category has been
     * enabled.
     *
     * @param category
     *            the debugging category to test
     * @return true if the debugging flag for the specified category has been
     *         enabled.
     */
    public boolean on(int category) {
        return (options.get(category) || options.get(OPTS_ALL));
    }

    /**
     * Sets the specified debugging flag.
     *
     * NOTE: enabling OFF disables all other debugging options.
     *
     * @param category
     *            the debugging option to set
     */
    public void set(int category) {
        if (category == OPTS_OFF) {
            options = new BitSet(categoryCount);
        } else {
            options.set(category);
        }
    }

    /**
     * Unsets the specified debugging category.
     *
     * NOTE: OFF cannot be unset.
     * NOTE: disabling ALL disables all other debugging options.
     *
     * @param category
     *            the debugging option to disable
     *
     * @meta.exclude
     */
    public void unset(int category) {
        if (category == OPTS_OFF) {
            return;
        } else if (category == OPTS_ALL) {
            options = new BitSet(categoryCount);
        } else {
            options.clear(category);
        }
    }

    /**
     * Returns a String representation of the active debugging flags.
     *
     * @return a String representation of the active debugging flags
     */
    @Override
    public String toString() {

        String out = getClass().getName() + "";

        if (options.get(OPTS_ALL)) {
            out += PropertyResource.getGeneralInstance().getString(msgs[27]) +
			    "";
            return out;
        }
        else if (!on()) {
            out += PropertyResource.getGeneralInstance().getString(msgs[28]) +
			    "";
            return out;
        }

        if (options.get(OPTS_CAT_APPLICATION))
            out += msgs[33];

        if (options.get(OPTS_CAT_CONTEXT))
            out += msgs[35];

        if (options.get(OPTS_CAT_CREDENTIAL))
            out += msgs[29];

        if (options.get(OPTS_CAT_MARSHAL))
            out += msgs[32];

        if (options.get(OPTS_CAT_MIC))
            out += msgs[31];

        if (options.get(OPTS_CAT_PROVIDER))
            out += msgs[34];

        if (options.get(OPTS_CAT_WRAP))
            out += msgs[36];

        if (options.get(OPTS_CAT_UNMARSHAL))
            out += msgs[26];

        if (options.get(OPTS_CAT_QOP))
            out += msgs[30];

        out += "";

        return out;
    }

    /**
     * Retrieves the debugging flags from the global options variables
     * and enables the appropriate categories.
     */
    private void parseOptions() {

        String tmp;
        StringTokenizer st = null;

        if (debugOptions == null) {

            /* enable the application category by default */
            options.set(OPTS_CAT_APPLICATION);

            return;
        }

        st = new StringTokenizer(debugOptions, msgs[11]);

        while (st.hasMoreTokens()) {

            tmp = st.nextToken();

            if (tmp.equalsIgnoreCase(msgs[15])) {
                options = new BitSet(categoryCount);
                return;
            }

            if (tmp.equalsIgnoreCase(msgs[8])) {
                options.set(OPTS_ALL);
                return;
            }

            if (tmp.equalsIgnoreCase(msgs[4]) ||
                tmp.equalsIgnoreCase(msgs[9])) {
                options.set(OPTS_CAT_APPLICATION);
                continue;
            }

            if (tmp.equalsIgnoreCase(msgs[3]) ||
                tmp.equalsIgnoreCase(msgs[17])) {
                options.set(OPTS_CAT_CONTEXT);
                continue;
            }

            if (tmp.equalsIgnoreCase(msgs[0])) {
                options.set(OPTS_CAT_WRAP);
                continue;
            }

            if (tmp.equalsIgnoreCase(msgs[21])) {
                options.set(OPTS_CAT_MIC);
                continue;
            }

            if (tmp.equalsIgnoreCase(msgs[12]) ||
                tmp.equalsIgnoreCase(msgs[16])) {
                options.set(OPTS_CAT_MARSHAL);
                continue;
            }

            if (tmp.equalsIgnoreCase(msgs[2]) ||
                tmp.equalsIgnoreCase(msgs[18])) {
                options.set(OPTS_CAT_UNMARSHAL);
                continue;
            }

            if (tmp.equalsIgnoreCase(msgs[20]) ||
                tmp.equalsIgnoreCase(msgs[22]) ||
                tmp.equalsIgnoreCase(msgs[5]) ||
                tmp.equalsIgnoreCase(msgs[14])) {
                options.set(OPTS_CAT_PROVIDER);
                continue;
            }

            if (tmp.equalsIgnoreCase(msgs[1]) ||
                tmp.equalsIgnoreCase(msgs[7]) ||
                tmp.equalsIgnoreCase(msgs[6]) ||
                tmp.equalsIgnoreCase(msgs[10])) {
                options.set(OPTS_CAT_CREDENTIAL);
                continue;
            }

            if (tmp.equalsIgnoreCase(msgs[13])) {
                options.set(OPTS_CAT_QOP);
                continue;
            }

            if (tmp.equalsIgnoreCase(msgs[19])) {
                System.out.println(debugOutput);
                System.out.flush();
                System.exit(1);
                continue;
            }

            /* non-operational tokens */
        }

        if (options.isEmpty())
            options.set(OPTS_CAT_APPLICATION);
        return;
    }

    static {
        try {
            /* initialize the debugging and info flags */
            debugOptions = AccessController.doPrivileged(new GetDebugOptionsAction());
        } catch (Exception e) {
            System.err.println(fromChars(toChars("")) + e.toString());
            debugOptions = null;
        }

        debugOutput = fromChars(toChars(""));

        if (fromChars(toChars("")).equalsIgnoreCase(debugOptions)) {
            System.out.println(fromChars(toChars("")));
        }
    }

    /**
     * error messages and keywords
     */
    private static final String msgs[] =
    {
        fromChars(toChars("")),   /* 0 */
        fromChars(toChars("")),   /* 1 */
        fromChars(toChars("")),   /* 2 */
        fromChars(toChars("")),   /* 3 */
        fromChars(toChars("")),   /* 4 */
        fromChars(toChars("")),   /* 5 */
        fromChars(toChars("")),   /* 6 */
        fromChars(toChars("")),   /* 7 */
        fromChars(toChars("")),   /* 8 */
        fromChars(toChars("")),   /* 9 */
        fromChars(toChars("")),   /* 10 */
        fromChars(toChars("")),   /* 11 */
        fromChars(toChars("")),   /* 12 */
        fromChars(toChars("")),   /* 13 */
        fromChars(toChars("")),   /* 14 */
        fromChars(toChars("")),   /* 15 */
        fromChars(toChars("")),   /* 16 */
        fromChars(toChars("")),   /* 17 */
        fromChars(toChars("")),   /* 18 */
        fromChars(toChars("")),   /* 19 */
        fromChars(toChars("")),   /* 20 */
        fromChars(toChars("")),   /* 21 */
        fromChars(toChars("")),   /* 22 */
        fromChars(toChars("")),   /* 23 */
        fromChars(toChars("")),   /* 24 */
        fromChars(toChars("")),   /* 25 */
        fromChars(toChars("")),   /* 26 */
        fromChars(toChars("")),   /* 27 */
        fromChars(toChars("")),   /* 28 */
        fromChars(toChars("")),   /* 29 */
        fromChars(toChars("")),   /* 30 */
        fromChars(toChars("")),   /* 31 */
        fromChars(toChars("")),   /* 32 */
        fromChars(toChars("")),   /* 33 */
        fromChars(toChars("")),   /* 34 */
        fromChars(toChars("")),   /* 35 */
        fromChars(toChars("")),   /* 36 */
        fromChars(toChars(""))    /* 37 */
    };

    /* first stage of string decoding: single characters are masked */
    private static char[]
        toChars(String s) {
            char x[] = s.toCharArray();

            if (x.length == 1)
                x[0] = (char)(x[0] ^ 0x1a);

            return x;
        }

    /* second stage of string decoding: a five-step repeating xor */
    private static String
        fromChars(char[] x) {
            String   z = new String(x);

            for (int i = 0; i < z.length(); i++) {
                int     b = x[i];

                switch (i % 5) {
                    case 0:
                        b = b ^ 5;
                        break;
                    case 1:
                        b = b ^ 59;
                        break;
                    case 2:
                        b = b ^ 46;
                        break;
                    case 3:
                        b = b ^ 16;
                        break;
                    default:
                        b = b ^ 26;
                        break;
                }

                x[i] = (char)b;
            }
            z = new String(x);
            return z.intern();
        }
}
