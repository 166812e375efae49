package com.solberix.base.gvi;

/**
 * Called once per row of an index, lowest row first.
 */
public interface RowTraversalAction {

    void actionPerform(int row);
}
