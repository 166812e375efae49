package com.solberix.selector.etl.helper;

import com.solberix.exception.DSLoadException;

/**
 * Cursor over a result. Call open before next. getRow reads the row that next moved to, and next
 * returns false once no row remains.
 */
public interface RowIterator {
    /**
     * Open compute
     *
     * @throws DSLoadException DSLoadException
     */
    void open() throws DSLoadException;

    /**
     * Gets the current row
     *
     * @return row result
     * @throws DSLoadException DSLoadException
     */
    Object[] getRow() throws DSLoadException;

    /**
     * if not next return false
     *
     * @return data result is hasNext?
     * @throws DSLoadException DSLoadException
     */
    boolean next() throws DSLoadException;

    /**
     * Tries to close the result set.
     *
     * @throws DSLoadException DSLoadException
     */
    void close() throws DSLoadException;

    /**
     * Whether the result is open
     *
     * @return whether the result is open
     */
    boolean isOpen();

    /**
     * Cancel
     */
    void cancel();
}
