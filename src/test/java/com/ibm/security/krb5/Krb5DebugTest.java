/*
 * Drives Krb5Debug and reads its output through Printed. Krb5Debug.on is static, so the levels
 * that set and unset change are shared by every instance and across tests. The BeforeEach method
 * therefore turns all levels off first. Output is expected to carry the "[test]" prefix and the
 * current thread's name. The tests check the load-time levels, gating by level or ALL, hex dumps,
 * exception printing and the set and unset rules.
 */
package com.ibm.security.krb5;

import static com.ibm.security.krb5.Krb5Debug.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.security.Printed;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Krb5Debug as a caller uses it, with com.ibm.security.krb5.Krb5Debug unset. */
class Krb5DebugTest {

    /* the levels as they stand when the class loads, before any test changes them */
    private static final boolean LOADED_ON = Krb5Debug.on();
    /**
     * With the property unset, on(OFF) is expected to be true and on() false.
     */
    private static final boolean LOADED_OFF = Krb5Debug.on(OFF);

    private final String thread = Thread.currentThread().getName();

    private final Krb5Debug debug = new Krb5Debug("[test]");

    @BeforeEach
    void allLevelsOff() {
        // The levels are shared, so each test starts with none on, whatever an earlier test set.
        debug.set(OFF);
    }

    @Test
    void propertyUnsetLeavesDebuggingOff() {
        assertFalse(LOADED_ON);
        assertTrue(LOADED_OFF);
    }

    @Test
    void messageCarriesPrefixAndThreadOnlyWhenItsLevelOrAllIsOn() {
        assertEquals("", Printed.by(() -> debug.out(KDC, "hidden")));

        debug.set(KDC);
        String printed = Printed.by(() -> debug.out(KDC, "ticket granted"));
        // The prefix, the thread name and the message are expected in that order, one space apart.
        assertTrue(printed.contains("[test] " + thread + " ticket granted"), printed);
        assertEquals("", Printed.by(() -> debug.out(TGS, "other level")));

        debug.set(ALL);
        // ALL opens every level, so TGS prints though it was never set.
        assertTrue(Printed.by(() -> debug.out(TGS, "tgs")).contains("tgs"));
    }

    @Test
    void hexDumpHoldsTheBytesAndNullPrintsALine() {
        debug.set(CRYPTO);
        String printed = Printed.by(() -> debug.out(CRYPTO, new byte[] {0x0a, (byte) 0xbc, 0x7f}, "key"));
        assertTrue(printed.contains(thread) && printed.contains("0A BC 7F"), printed);

        // Even null data prints a line with the prefix.
        assertTrue(Printed.by(() -> debug.out(CRYPTO, (byte[]) null)).contains("[test]"));
        assertTrue(Krb5Debug.on(CRYPTO), "null data must not switch debugging off");
    }

    @Test
    void exceptionsArePrintedEvenWhenExceptionLevelIsOff() {
        Exception error = new IllegalStateException("bad ticket");
        // EXCEPTION-level messages print while every level is off; the same error at an unset KDC
        // level prints nothing.
        assertTrue(Printed.by(() -> debug.out(EXCEPTION, error)).contains("bad ticket"));
        assertEquals("", Printed.by(() -> debug.out(KDC, error)));

        debug.set(KDC);
        String trace = Printed.by(() -> debug.exception(KDC, error));
        // The trace must hold a stack frame from this test class.
        assertTrue(trace.contains("[test]") && trace.contains("at " + getClass().getName()), trace);
    }

    @Test
    void setAndUnsetKeepTheirRules() {
        debug.set(ALL);
        assertTrue(Krb5Debug.on(KTAB));
        debug.unset(ALL);
        assertFalse(Krb5Debug.on());

        debug.set(AS);
        // A level past LAST is expected to be neither set nor left on, and AS is unaffected.
        debug.set(LAST + 1);
        debug.unset(LAST + 1);
        debug.unset(OFF);
        assertTrue(Krb5Debug.on(AS));
        assertFalse(Krb5Debug.on(LAST + 1));
        debug.set(OFF);
        assertFalse(Krb5Debug.on());
    }

    @Test
    void toStringGivesTheDescription() {
        // Only a non-null result is checked.
        assertNotNull(debug.toString());
    }
}
