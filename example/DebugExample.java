import com.ibm.security.jgss.Debug;
import com.ibm.security.krb5.Asn1Exception;
import com.ibm.security.krb5.Krb5Debug;
import com.ibm.security.krb5.KrbException;

import java.nio.charset.StandardCharsets;

/**
 * Traces the words given on the command line through both debug classes.
 * Run: java -cp target/classes example/DebugExample.java some words
 */
public class DebugExample {

    public static void main(String[] args) {
        String words = String.join(" ", args);
        byte[] bytes = words.getBytes(StandardCharsets.UTF_8);

        // the application category is on unless com.ibm.security.jgss.debug says otherwise
        Debug gss = new Debug();
        gss.out(Debug.OPTS_CAT_APPLICATION, words);
        gss.out(Debug.OPTS_CAT_APPLICATION, bytes);
        gss.set(Debug.OPTS_CAT_CONTEXT);
        gss.out(Debug.OPTS_CAT_CONTEXT, "context on: " + gss.on(Debug.OPTS_CAT_CONTEXT));
        gss.unset(Debug.OPTS_CAT_CONTEXT);
        gss.out(Debug.OPTS_CAT_CONTEXT, "not printed: the context category is off");

        Krb5Debug krb5 = new Krb5Debug("[example]");
        krb5.set(Krb5Debug.KDC);
        krb5.out(Krb5Debug.KDC, words);
        krb5.out(Krb5Debug.KDC, bytes);
        krb5.unset(Krb5Debug.KDC);
        krb5.out(Krb5Debug.KDC, "not printed: the KDC level is off");

        try {
            throw new Asn1Exception(906);
        } catch (KrbException e) {
            krb5.out(Krb5Debug.EXCEPTION, e);
            System.out.println("ASN.1 error code: " + e.getErrorCode());
        }
    }
}
