package com.ibm.security.jgss;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Debug loaded with com.ibm.security.jgss.debug set; runs in its own JVM. */
class DebugPropertySetTest {

    static {
        System.setProperty("com.ibm.security.jgss.debug", "no-such-keyword");
    }

    @Test
    void propertySetWithNoKeywordLeavesTheApplicationCategoryOn() {
        assertTrue(new Debug().on(Debug.OPTS_CAT_APPLICATION));
    }
}
