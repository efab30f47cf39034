package com.ibm.security.krb5;

import java.security.PrivilegedAction;

/**
 * Reads the Kerberos debugging levels from the system property
 * com.ibm.security.krb5.Krb5Debug; null when it is unset.
 */
public class GetDebugPropertyAction implements PrivilegedAction<String> {

    @Override
    public String run() {
        return System.getProperty("com.ibm.security.krb5.Krb5Debug");
    }
}
