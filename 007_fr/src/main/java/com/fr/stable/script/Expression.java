package com.fr.stable.script;

import java.util.List;

/**
 * A whole parsed formula.
 */
public interface Expression extends Node {

    /**
     * Adds to the list what the formula needs computed before it (the cells and names it refers
     * to), in the order they must be computed.
     */
    void trav4HuntBIL(List list);
}
