/*
 * Checks a row count against a cap on total cells, counted as rows times the column count given at
 * construction. handleIfOut turns a breach into an OutOfMaxSizeException that carries the cap.
 */
package com.solberix.api.result.restriction;

import com.solberix.exception.OutOfMaxSizeException;

/**
 * At most cellRestriction cells (rows times columns); a limit of 0 or less means no limit.
 */
public class CellRestrictionImpl implements Restriction {

    private final long cellRestriction;
    private final int colSize;

    public CellRestrictionImpl(long cellRestriction, int colSize) {
        this.cellRestriction = cellRestriction;
        this.colSize = colSize;
    }

    @Override
    public boolean isOutOfRestriction(int rowCount) {
        // A column count below 1 counts as 1, and the long cast keeps the product from overflowing
        // int. With a cap of 1000 and 4 columns, 250 rows pass and 251 rows (1004 cells) fail.
        return cellRestriction > 0 && (long) rowCount * Math.max(colSize, 1) > cellRestriction;
    }

    @Override
    public void handleIfOut(int rowCount) {
        if (isOutOfRestriction(rowCount)) {
            throw new OutOfMaxSizeException(String.format("out of cell restriction: %s", cellRestriction), cellRestriction);
        }
    }
}
