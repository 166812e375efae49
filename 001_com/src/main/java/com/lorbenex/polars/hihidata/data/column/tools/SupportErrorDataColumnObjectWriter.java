/*
 * Writes one Java value into an errable column builder. ErrorValueType values are stored as error
 * entries, and anything else goes to the writer of the builder's inner data type.
 */
package com.lorbenex.polars.hihidata.data.column.tools;

import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.column.SupportErrorDataBufBuilder;
import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.impl.DefaultDataColumnObjectWriterProvider;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectWriter;

public class SupportErrorDataColumnObjectWriter extends DefaultDataColumnObjectWriterProvider implements HiDataTypeVisitor<DataColumnObjectWriter, Void> {
    @Override
    public DataColumnObjectWriter visitErrable(SupportErrorDataType dataType, Void context) {
        return (builder, value) -> {
            // Error entries need writeErr, so any builder that is not a SupportErrorDataBufBuilder
            // is rejected before anything is written.
            if (!(builder instanceof SupportErrorDataBufBuilder)) {
                throw new UnsupportedOperationException(builder.getClass() + ", the dataColumnBuilder should be subclass of SupportErrorDataBufBuilder.");
            }
            if (value instanceof ErrorValueType) {
                ((SupportErrorDataBufBuilder) builder).writeErr((ErrorValueType) value);
            } else {
                // The inner type comes from the builder, not from the visited type. A null value
                // is not an ErrorValueType, so it also lands here.
                DataColumnObjectWriter innerWriter = process(builder.getDataType().getInnerDataType());
                innerWriter.write(builder, value);
            }
        };
    }

}
