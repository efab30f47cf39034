package com.ibm.security.jgss;

import java.security.PrivilegedAction;

/**
 * Reads the GSS-API debugging options from the system property
 * com.ibm.security.jgss.debug; null when it is unset.
 */
final class GetDebugOptionsAction implements PrivilegedAction<String> {

    @Override
    public String run() {
        return System.getProperty("com.ibm.security.jgss.debug");
    }
}
