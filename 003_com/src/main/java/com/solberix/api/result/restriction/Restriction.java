package com.solberix.api.result.restriction;

/**
 * A limit on the size of a result, checked while rows are produced.
 */
public interface Restriction {

    boolean isOutOfRestriction(int rowCount);

    /**
     * Throws when the row count is over the limit.
     */
    void handleIfOut(int rowCount);
}
