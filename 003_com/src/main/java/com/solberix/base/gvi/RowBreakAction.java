package com.solberix.base.gvi;

/**
 * Called for at most count() rows of an index, lowest row first.
 */
public interface RowBreakAction {

    int count();

    void actionPerform(int row);
}
