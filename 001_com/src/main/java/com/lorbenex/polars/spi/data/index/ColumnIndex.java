/*
 * A built column index that knows its size and reports its index type.
 */
package com.lorbenex.polars.spi.data.index;

import com.lorbenex.polars.spi.data.KnownSize;

public interface ColumnIndex extends KnownSize {
    int NULL_ID = -1;

    IndexType getType();
}
