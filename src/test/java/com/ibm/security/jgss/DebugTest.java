/*
 * Drives Debug through its public calls and reads its output through Printed. Most tests build it
 * over an empty BitSet, which the tests expect to mean no category is on. Each printed message is
 * expected to carry the current thread's name, kept in the thread field. The tests check the
 * default categories, how out is gated by category or OPTS_ALL, hex dumps, and the set and unset
 * rules.
 */
package com.ibm.security.jgss;

import static com.ibm.security.jgss.Debug.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.security.Printed;
import java.util.BitSet;
import org.junit.jupiter.api.Test;

/** Debug as a caller uses it, with com.ibm.security.jgss.debug unset. */
class DebugTest {

    private final String thread = Thread.currentThread().getName();

    @Test
    void propertyUnsetTurnsOnTheApplicationCategoryOnly() {
        Debug debug = new Debug();
        // Covers every category code from OPTS_ALL to OPTS_CAT_QOP, OPTS_ALL included; only
        // OPTS_CAT_APPLICATION may report on.
        for (int category = OPTS_ALL; category <= OPTS_CAT_QOP; category++) {
            assertEquals(category == OPTS_CAT_APPLICATION, debug.on(category), "category " + category);
        }
    }

    @Test
    void messageIsPrintedOnlyWhenItsCategoryOrAllIsOn() {
        Debug debug = new Debug(new BitSet());
        assertEquals("", Printed.by(() -> debug.out(OPTS_CAT_WRAP, "hidden")));

        debug.set(OPTS_CAT_WRAP);
        String printed = Printed.by(() -> debug.out(OPTS_CAT_WRAP, "wrapped token"));
        // The thread name and the message are expected to be separated by one space.
        assertTrue(printed.contains(thread + " wrapped token"), printed);
        // Setting one category leaves the others off.
        assertEquals("", Printed.by(() -> debug.out(OPTS_CAT_MIC, "other category")));

        // OPTS_ALL opens every category, so MIC prints though OPTS_CAT_MIC was never set.
        debug.set(OPTS_ALL);
        assertTrue(Printed.by(() -> debug.out(OPTS_CAT_MIC, "mic")).contains("mic"));
    }

    @Test
    void hexDumpHoldsTheBytesAndNullPrintsALine() {
        Debug debug = new Debug(new BitSet());
        debug.set(OPTS_CAT_MARSHAL);
        // The bytes 0x0a, 0xbc and 0x7f must appear as upper-case hex, one space apart.
        String printed = Printed.by(() -> debug.dump(OPTS_CAT_MARSHAL, new byte[] {0x0a, (byte) 0xbc, 0x7f}, "token"));
        assertTrue(printed.contains(thread) && printed.contains("0A BC 7F"), printed);

        // A null buffer still prints a line, and does not throw.
        assertTrue(Printed.by(() -> debug.out(OPTS_CAT_MARSHAL, (byte[]) null)).endsWith(System.lineSeparator()));
        assertTrue(debug.on(OPTS_CAT_MARSHAL), "a null buffer must not switch debugging off");
    }

    @Test
    void setAndUnsetKeepTheirOffAndAllRules() {
        Debug debug = new Debug(new BitSet());
        debug.set(OPTS_ALL);
        assertTrue(debug.on(OPTS_CAT_QOP));
        // Unsetting OPTS_ALL clears every category, so on() with no argument turns false.
        debug.unset(OPTS_ALL);
        assertFalse(debug.on());

        debug.set(OPTS_CAT_CONTEXT);
        debug.set(OPTS_CAT_MIC);
        debug.unset(OPTS_CAT_MIC);
        // Unsetting OPTS_OFF is expected to change nothing, while setting it below clears every
        // category.
        debug.unset(OPTS_OFF);
        assertTrue(debug.on(OPTS_CAT_CONTEXT));
        assertFalse(debug.on(OPTS_CAT_MIC));
        debug.set(OPTS_OFF);
        assertFalse(debug.on());
    }

    @Test
    void toStringNamesTheClassWithAllOrNothingOn() {
        Debug debug = new Debug(new BitSet());
        assertTrue(debug.toString().startsWith(Debug.class.getName()));
        debug.set(OPTS_ALL);
        assertTrue(debug.toString().startsWith(Debug.class.getName()));
    }
}
