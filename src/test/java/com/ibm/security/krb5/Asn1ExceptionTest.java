/*
 * Checks that an Asn1Exception thrown with code 906 is caught as a KrbException, keeps that code
 * and has a message.
 */
package com.ibm.security.krb5;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Asn1ExceptionTest {

    @Test
    void callerCatchingKrbExceptionLearnsTheCode() {
        KrbException caught = assertThrows(KrbException.class, () -> {
            throw new Asn1Exception(906);
        });
        assertEquals(906, caught.getErrorCode());
        assertNotNull(caught.getMessage());
    }
}
