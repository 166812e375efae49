/*
 * Computes a projected column by running a compiled expression's calculator over a block's
 * columns, and closes that calculator when input ends.
 */
package com.lorbenex.polars.block.operator.project;

import com.lorbenex.polars.core.phys.node.CompiledExpression;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.concurrent.ExecutorService;

import javax.annotation.Nullable;

public class ExpressionProjection implements BlockProjection {

    public final CompiledExpression rowExpression;

    public final Calculator calculator;

    /**
     * The calculator is fetched once here and reused for every block; ProjectOperator also reads
     * this field directly to classify the projection.
     */
    public ExpressionProjection(CompiledExpression rowExpression) {
        this.rowExpression = rowExpression;
        this.calculator = rowExpression.getCalculator();
    }

    @Override
    public FieldType getType() {
        return rowExpression.getFieldType();
    }

    @Override
    public DataColumn process(final DataColumn[] dataColumns, final int rowSize, @Nullable ExecutorService executorService) {
        // With no executor the calculator evaluates on the calling thread; otherwise the executor
        // is handed to the calculator's other eval overload.
        if (executorService == null) {
            return calculator.eval(dataColumns, rowSize);
        } else {
            return calculator.eval(dataColumns, rowSize, executorService);
        }
    }

    @Override
    public void finish(Context context) {
        calculator.close(context);
    }
}
