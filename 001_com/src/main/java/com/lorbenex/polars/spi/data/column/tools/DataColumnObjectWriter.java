/*
 * Callback that writes one Java object into a column builder.
 */
package com.lorbenex.polars.spi.data.column.tools;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

public interface DataColumnObjectWriter {
    void write(DataColumnBuilder columnBuilder, Object value);
}
