/*
 * Builder contract for writing typed error values, whose byte overload converts through
 * ErrorValueType.valueOf and rejects unknown codes.
 */
package com.lorbenex.polars.hihidata.data.column;

import com.lorbenex.polars.spi.data.column.DataBufBuilder;

public interface SupportErrorDataBufBuilder extends DataBufBuilder {
    void writeErr(ErrorValueType errorType);

    @Override
    default void writeErr(byte type) {
        writeErr(ErrorValueType.valueOf(type));
    }
}
