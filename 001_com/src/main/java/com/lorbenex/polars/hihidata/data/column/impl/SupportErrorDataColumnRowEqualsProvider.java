/*
 * Supplies row equality for error-capable columns: error rows are compared by error code, and
 * other rows by the comparator of the wrapped type.
 */
package com.lorbenex.polars.hihidata.data.column.impl;

import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.impl.DefaultDataColumnRowEqualsProvider;
import com.lorbenex.polars.spi.data.column.tools.DataColumnRowEquals;

public class SupportErrorDataColumnRowEqualsProvider extends DefaultDataColumnRowEqualsProvider implements HiDataTypeVisitor<DataColumnRowEquals, Void> {

    @Override
    public DataColumnRowEquals visitErrable(SupportErrorDataType dataType, Void context) {
        // The inner comparator is resolved once here and reused by every call of the returned
        // lambda.
        DataColumnRowEquals inner = dataType.getInnerDataType().accept(this, null);
        return (l, leftRow, r, rightRow) -> {
            DataColumn left = l;
            DataColumn right = r;
            // If either row holds an error, the result depends only on the two error-type bytes
            // and the inner comparator is skipped.
            if (left.isError(leftRow) || right.isError(rightRow)) {
                byte leftErr = left.getErrorType(leftRow);
                byte rightErr = right.getErrorType(rightRow);
                return leftErr == rightErr;
            }
            return inner.equals(left, leftRow, right, rightRow);
        };
    }
}
