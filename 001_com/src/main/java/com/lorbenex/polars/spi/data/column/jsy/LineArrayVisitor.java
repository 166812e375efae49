/*
 * Sends one column to the callback matching its shape: null, exact LineArray, any int-typed
 * column, or a NullableDataColumn wrapping a LineArray; anything else throws
 * UnsupportedOperationException. process does not recurse, so a visitLineArray implementation must
 * call process on the children itself.
 */
package com.lorbenex.polars.spi.data.column.jsy;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

public abstract class LineArrayVisitor {
    public abstract void visitNullableIntArray(DataColumn dataColumn);

    public abstract void visitNullValue();

    public abstract void visitLineArray(LineArray dataColumn);

    public final void process(DataColumn dataColumn) {
        if (dataColumn == null) {
            visitNullValue();
            return;
        }
        // Branch order matters: a NullableDataColumn with an int data type takes the int branch,
        // and LineArray subclasses fail this exact class check.
        if (dataColumn.getClass() == LineArray.class) {
            visitLineArray((LineArray) dataColumn);
        } else if (DataTypes.isInt(dataColumn.getDataType())) {
            visitNullableIntArray(dataColumn);
        } else if (dataColumn.getClass() == NullableDataColumn.class) {
            // 可空列包装的 LineArray：校验空值一致后按内部 LineArray 处理
            LineArray inner = ((LineArray) (((NullableDataColumn) dataColumn).getInner()));
            Preconditions.checkState(inner.rowSize() == dataColumn.rowSize());
            for (int i = 0; i < inner.rowSize(); i++) {
                // Every row's null flag must agree with the inner column before only the inner
                // LineArray is visited.
                Preconditions.checkState(inner.isNull(i) == dataColumn.isNull(i));
            }
            visitLineArray(inner);
        } else {
            throw new UnsupportedOperationException(dataColumn.getClass().getSimpleName());
        }
    }
}
