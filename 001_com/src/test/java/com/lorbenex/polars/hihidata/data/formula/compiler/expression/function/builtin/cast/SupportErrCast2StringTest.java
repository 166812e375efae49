/*
 * Compiles SupportErrCast2String over input 0 of type NULLABLE_FLOAT with
 * HiBlockCalculatorCompiler, evaluates it on a one-row column holding 1.5, and expects the string
 * "1.5".
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast;

import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.hihidata.data.formula.compiler.HiBlockCalculatorCompiler;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The BI cast to string, compiled by the block formula compiler.
 */
class SupportErrCast2StringTest {

    @Test
    void floatBecomesItsText() {
        DataColumnBuilder floats = DataColumnCreator.create(DataTypes.NULLABLE_FLOAT, 1);
        floats.writeFloat(1.5f);

        // eval takes the input columns in the order of their InputReferenceExpression indexes,
        // then the row count, here 1.
        DataColumn text = new HiBlockCalculatorCompiler(new SupportErrCast2String(new InputReferenceExpression(0, DataTypes.NULLABLE_FLOAT)))
                .compileAndNewInstance(null).eval(new DataColumn[]{floats.build()}, 1);
        assertEquals("1.5", text.getString(0));
    }
}
