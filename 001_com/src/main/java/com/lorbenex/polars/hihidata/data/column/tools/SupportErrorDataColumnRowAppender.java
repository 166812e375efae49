/*
 * Copies one row from a source column into a destination builder for error-capable types. Error
 * rows are carried over as their error code, and other rows go through the wrapped type's
 * appender.
 */
package com.lorbenex.polars.hihidata.data.column.tools;

import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DefaultDataColumnAppender;

public class SupportErrorDataColumnRowAppender extends DefaultDataColumnAppender implements HiDataTypeVisitor<DataColumnAppender, Void> {

    @Override
    public DataColumnAppender visitErrable(SupportErrorDataType errorDataType, Void context) {
        // Resolved once per visit and shared by every append the lambda performs.
        DataColumnAppender innerAppender = errorDataType.getInnerDataType().accept(this, null);
        return (src, row, dest) -> {
            if (src.isError(row)) {
                // The destination must be a DataColumnSupportErrorBuilder; any other builder
                // throws ClassCastException on an error row.
                DataColumnSupportErrorBuilder destBuilder = (DataColumnSupportErrorBuilder) dest;
                destBuilder.writeErr(src.getErrorType(row));
            } else {
                innerAppender.append(src, row, dest);
            }
        };
    }
}
