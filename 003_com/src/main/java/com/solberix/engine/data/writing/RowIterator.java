package com.solberix.engine.data.writing;

import com.solberix.exception.DSLoadException;

/**
 * Rows handed to a table load: open, then next/getRow until next is false, then close.
 */
public interface RowIterator {

    void open() throws DSLoadException;

    /**
     * Moves to the next row; false when there is none.
     */
    boolean next() throws DSLoadException;

    /**
     * The current row's values, one per column.
     */
    Object[] getRow() throws DSLoadException;

    void close() throws DSLoadException;

    default boolean isOpen() {
        return true;
    }

    /**
     * Stops a running load; by default the iterator is closed.
     */
    default void cancel() {
        close();
    }
}
