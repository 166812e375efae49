/*
 * Two-valued setting carried by Join, printed by its lower-case name.
 */
package com.lorbenex.polars.api.relation;

import java.util.Locale;

public enum N2NJoin {
    ALLOW, DISALLOW;

    public final String lowerName = name().toLowerCase(Locale.ROOT);
}
