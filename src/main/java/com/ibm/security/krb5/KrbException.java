package com.ibm.security.krb5;

/**
 * A Kerberos error, with its message and error code.
 */
public class KrbException extends Exception {

    private static final long serialVersionUID = 4137469810302427432L;

    private final int errorCode;

    /**
     * Constructs a KrbException with the given message and error code.
     */
    public KrbException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Returns the error code.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
