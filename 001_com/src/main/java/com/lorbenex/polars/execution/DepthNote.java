/*
 * Mutable nesting-depth counter that starts at zero; dive adds one and up subtracts one, with no
 * lower bound, so more up calls than dive calls make it negative.
 */
package com.lorbenex.polars.execution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DepthNote {
    private static final Logger LOGGER = LoggerFactory.getLogger(DepthNote.class);
    private int depth = 0;

    public int getDepth() {
        return depth;
    }

    public void dive() {
        depth++;
    }

    public void up() {
        depth--;
    }

}
