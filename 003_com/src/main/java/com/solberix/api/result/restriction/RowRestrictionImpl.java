/*
 * Checks a row count against a fixed row cap. handleIfOut throws an OutOfMaxSizeException carrying
 * the cap when the check fails.
 */
package com.solberix.api.result.restriction;

import com.solberix.exception.OutOfMaxSizeException;

/**
 * At most rowRestriction rows; a limit of 0 or less means no limit.
 */
public class RowRestrictionImpl implements Restriction {

    private final int rowRestriction;

    public RowRestrictionImpl(int rowRestriction) {
        this.rowRestriction = rowRestriction;
    }

    /**
     * Returns the cap as given, including values of 0 or less that turn the check off.
     */
    public int getRowRestriction() {
        return rowRestriction;
    }

    @Override
    public boolean isOutOfRestriction(int rowCount) {
        // The count must exceed the cap to fail, so with a cap of 100, 100 rows pass and 101 fail.
        return rowRestriction > 0 && rowCount > rowRestriction;
    }

    @Override
    public void handleIfOut(int rowCount) {
        if (isOutOfRestriction(rowCount)) {
            throw new OutOfMaxSizeException(String.format("out of row restriction: %s", rowRestriction), rowRestriction);
        }
    }
}
