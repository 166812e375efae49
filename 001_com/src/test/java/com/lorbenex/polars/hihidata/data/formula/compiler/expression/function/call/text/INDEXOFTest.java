/*
 * Compiles an INDEXOF call and runs it over one row. The array argument is a null constant and the
 * index argument is read from input column 0. The test expects a null result. The static block
 * runs once, when the class loads and before the test method. It registers the error-carrying
 * visitor, column creator and write-method generator with their factories, so compiling and
 * running the call can use them.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.hihidata.data.column.impl.SupportErrorDataColumnCreator;
import com.lorbenex.polars.hihidata.data.column.impl.SupportErrorWriteMethodGenerator;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.SupportErrorPrimitiveTypeVisitor;
import com.lorbenex.polars.hihidata.data.formula.compiler.HiBlockCalculatorCompiler;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.column.WriteMethodGeneratorFactory;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * indexOf on an array or a text, compiled by the block formula compiler.
 */
class INDEXOFTest {

    static {
        // the error-carrying types of the result, as the BI module registers them at start
        PrimitiveTypeVisitorFactory.register(SupportErrorPrimitiveTypeVisitor.INSTANCE);
        DataColumnCreatorFactory.register(new SupportErrorDataColumnCreator());
        WriteMethodGeneratorFactory.register(new SupportErrorWriteMethodGenerator());
    }

    @Test
    void nullArrayGivesNull() {
        // One-row nullable int column holding 0. It becomes input 0, which the
        // InputReferenceExpression reads.
        DataColumnBuilder index = DataColumnCreator.create(DataTypes.NULLABLE_INT, 1);
        index.writeInt(0);

        // The null constant still carries a type, nullable array of STRING, so the call has typed
        // arguments. compileAndNewInstance gets null. eval gets the single input column and a row
        // count of 1.
        DataColumn element = new HiBlockCalculatorCompiler(new INDEXOF(
                new ConstantExpression(null, DataTypes.createNullable(DataTypes.createArray(DataTypes.STRING))),
                new InputReferenceExpression(0, DataTypes.NULLABLE_INT))).compileAndNewInstance(null).eval(new DataColumn[]{index.build()}, 1);
        // Row 0 must be null: a null array gives null, not an index and not an error value.
        assertTrue(element.isNull(0));
    }
}
