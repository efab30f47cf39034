package com.ibm.security.krb5;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** Krb5Debug loaded with com.ibm.security.krb5.Krb5Debug set; runs in its own JVM. */
class Krb5DebugPropertySetTest {

    static {
        System.setProperty("com.ibm.security.krb5.Krb5Debug", "no-such-level");
    }

    @Test
    void propertySetIsLoadedAndOffIsNotOn() {
        assertFalse(Krb5Debug.on(Krb5Debug.OFF));
    }
}
