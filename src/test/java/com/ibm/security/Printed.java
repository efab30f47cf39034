/*
 * Swaps System.out and System.err for one in-memory stream while the code runs, then returns
 * everything written to either, so tests can assert on debug output.
 */
package com.ibm.security;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Captures what a piece of code prints to System.out and System.err. */
public final class Printed {

    private Printed() {
    }

    public static String by(Runnable code) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(buffer, true);
        System.setOut(capture);
        System.setErr(capture);
        try {
            code.run();
        } finally {
            // Restored in finally, so code that throws cannot leave later output captured.
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString();
    }
}
