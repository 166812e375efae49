/*
 * Builds the per-type functions that copy join source values into column builders, with error
 * handling for errable types. visitErrable builds the inner type's function through this same
 * visitor and wraps it, so a row carrying an error code never reaches the inner copy.
 */
package com.lorbenex.polars.hihidata.data.operator.join;

import com.lorbenex.polars.block.operator.join.SimpleSourceBlockBuilder;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

public class HiAppendCreator extends SimpleSourceBlockBuilder.AppenderCreator implements HiDataTypeVisitor<SimpleSourceBlockBuilder.ProcessFunction, Void> {

    @Override
    public SimpleSourceBlockBuilder.ProcessFunction visitErrable(SupportErrorDataType dataType, Void context) {
        return new ErrableProcess(dataType.getInnerDataType().accept(this, null));
    }

    private static class ErrableProcess implements SimpleSourceBlockBuilder.ProcessFunction {
        final SimpleSourceBlockBuilder.ProcessFunction inner;

        ErrableProcess(SimpleSourceBlockBuilder.ProcessFunction inner) {
            this.inner = inner;
        }

        @Override
        public void apply(DataColumn source, int sourcePosition, int positionCount, DataColumnBuilder blockBuilder) {
            // Only the row at sourcePosition is tested, and its state decides all positionCount
            // outputs of this call.
            if (source.isError(sourcePosition)) {
                // The builder must support errors here; any other builder makes this cast throw
                // ClassCastException.
                DataColumnSupportErrorBuilder errBuilder = (DataColumnSupportErrorBuilder) blockBuilder;
                byte code = source.getErrorType(sourcePosition);
                // Post-decrement writes exactly positionCount codes: 3 gives three writes, and
                // zero or a negative count gives none.
                while (positionCount-- > 0) {
                    errBuilder.writeErr(code);
                }
            } else {
                inner.apply(source, sourcePosition, positionCount, blockBuilder);
            }
        }
    }
}
