/*
 * Builds EXCEL_OR over two NULLABLE_BOOL inputs, compiles it with HiBlockCalculatorCompiler, and
 * evaluates it on one row where both inputs are null, expecting false.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.logical;

import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.hihidata.data.formula.compiler.HiBlockCalculatorCompiler;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * The Excel-style OR, compiled by the block formula compiler: a null argument counts as false.
 */
class EXCEL_ORTest {

    @Test
    void orOfNullsIsFalse() {
        DataColumnBuilder nulls = DataColumnCreator.create(DataTypes.NULLABLE_BOOL, 1);
        nulls.writeNull();
        DataColumn column = nulls.build();

        // The same one-row null column fills input slots 0 and 1, so neither argument has a value;
        // eval is told the row count, 1.
        DataColumn or = new HiBlockCalculatorCompiler(new EXCEL_OR(new InputReferenceExpression(0, DataTypes.NULLABLE_BOOL),
                new InputReferenceExpression(1, DataTypes.NULLABLE_BOOL))).compileAndNewInstance(null).eval(new DataColumn[]{column, column}, 1);
        assertFalse(or.getBoolean(0));
    }
}
