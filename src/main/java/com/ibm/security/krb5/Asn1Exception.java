package com.ibm.security.krb5;

/**
 * A Kerberos exception raised for ASN1 errors.
 */
public class Asn1Exception extends KrbException{

    private static final long serialVersionUID = -1976048972908891791L;
    
    static final private String MESSAGE = decode("");

    /**
     * Constructs an Asn1Exception with the given error code.
     */
    public Asn1Exception(int err) {
	super(MESSAGE,err);
    }

    // xor-decodes an encoded string literal
    private static String decode(String toDecode) {
	char[] chars = toDecode.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    switch (i % 5) {
		case 0:
		    chars[i] ^= 97;
		    break;
		case 1:
		    chars[i] ^= 99;
		    break;
		case 2:
		    chars[i] ^= 24;
		    break;
		case 3:
		    chars[i] ^= 15;
		    break;
		default:
		    chars[i] ^= 46;
		    break;
	    }
	}
	return new String(chars).intern();
    }

}
