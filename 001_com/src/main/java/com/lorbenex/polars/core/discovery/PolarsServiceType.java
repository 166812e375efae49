/*
 * Lists the service types known to discovery, each paired with its lowercase name.
 */
package com.lorbenex.polars.core.discovery;

import java.util.Locale;

public enum PolarsServiceType {
    COORDINATOR("coordinator");
    private final String value;

    PolarsServiceType(String value) {
        this.value = value;
    }

    public static PolarsServiceType valueOfIgnoreCase(String value) {
        // Locale.ROOT keeps lowercasing independent of the default locale; a null value throws
        // NullPointerException.
        switch (value.toLowerCase(Locale.ROOT)) {
            case "coordinator": return COORDINATOR;
            default: throw new UnsupportedOperationException(value);
        }
    }

    public String value() {
        return value;
    }
}
