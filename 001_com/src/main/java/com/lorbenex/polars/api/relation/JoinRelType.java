/*
 * Lists the join kinds a Join can carry, each with its lower-case name.
 */
package com.lorbenex.polars.api.relation;

import java.util.Locale;

/**
 * Enumeration of join types.
 */
public enum JoinRelType {
    INNER, LEFT, RIGHT, FULL, SEMI_LEFT;

    public final String lowerName = name().toLowerCase(Locale.ROOT);

}
