package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.UTF8String;

/**
 * Base of variable-width string columns. Subclasses may compare a row with a string without
 * building a UTF8String for the row.
 */
public abstract class VarDataColumn extends DefaultDataColumn {

    /**
     * Whether the bytes of the row equal those of the string. The row must not be null.
     */
    public boolean equals(int row, UTF8String string) {
        return string.equals(getUTF8String(row));
    }
}
