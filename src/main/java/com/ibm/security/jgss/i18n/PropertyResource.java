package com.ibm.security.jgss.i18n;

import java.util.ResourceBundle;

/**
 * Gives the texts of the GSS-API message bundles.
 */
public class PropertyResource {

    private static final PropertyResource general =
        new PropertyResource(ResourceBundle.getBundle("com.ibm.security.jgss.i18n.General"));

    private final ResourceBundle bundle;

    private PropertyResource(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Returns the instance over the general message bundle.
     */
    public static PropertyResource getGeneralInstance() {
        return general;
    }

    /**
     * Returns the bundle's text for the key, or the key itself where the
     * bundle has none.
     */
    public String getString(String key) {
        return bundle.containsKey(key) ? bundle.getString(key) : key;
    }
}
