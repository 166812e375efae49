/*
 * Makes the cross join's single-value expansion keep error codes: the inner type's creator expands
 * the value, and a parallel code array is built next to it.
 */
package com.lorbenex.polars.hihidata.data.operator.join;

import com.lorbenex.polars.block.operator.join.CrossJoinOperator;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportError;
import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.util.Arrays;

/**
 * 单值扩展为多行时，把该值的错误码一并复制到每一行。
 */
public class SupportErrorSingleValueVisitor extends CrossJoinOperator.SingleValueVisitor implements HiDataTypeVisitor<CrossJoinOperator.SingleValueCreator, Void> {

    @Override
    public CrossJoinOperator.SingleValueCreator visitErrable(SupportErrorDataType dataType, Void context) {
        // The inner creator is resolved once, outside the lambda, and reused for every expansion.
        CrossJoinOperator.SingleValueCreator creator = this.process(dataType.getInnerDataType());
        return (inner, position, positionCount) -> {
            DataColumn newInner = creator.create(inner, position, positionCount);
            // There is one code per output row. With positionCount 4 and an error at position, the
            // array holds four copies of that code; otherwise it is left unfilled.
            byte[] code = new byte[positionCount];
            if (inner.isError(position)) {
                byte errorType = inner.getErrorType(position);
                Arrays.fill(code, errorType);
            }
            return new DataColumnSupportError(newInner, code, inner.getFieldType());
        };
    }
}
