/*
 * A static block registers the error-carrying primitive visitor, column creator and write-method
 * generator. The test then compiles HiPeriodRate over two NULLABLE_DOUBLE inputs, with previous at
 * index 0 and current at index 1. It evaluates one row with previous 2.0 and current null, and
 * expects a null rate rather than a number.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other;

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
 * The period rate (current - previous) / previous, compiled by the block formula compiler.
 */
class HiPeriodRateTest {

    static {
        // the error-carrying types of the result, as the BI module registers them at start
        PrimitiveTypeVisitorFactory.register(SupportErrorPrimitiveTypeVisitor.INSTANCE);
        // The static block runs when the class loads, before any test method, so all three
        // factories hold these entries by the time the compiler runs.
        DataColumnCreatorFactory.register(new SupportErrorDataColumnCreator());
        WriteMethodGeneratorFactory.register(new SupportErrorWriteMethodGenerator());
    }

    @Test
    void nullCurrentGivesNull() {
        DataColumnBuilder previous = DataColumnCreator.create(DataTypes.NULLABLE_DOUBLE, 1);
        previous.writeDouble(2.0);
        DataColumnBuilder current = DataColumnCreator.create(DataTypes.NULLABLE_DOUBLE, 1);
        current.writeNull();

        // The test puts previous at input 0 and current at input 1; with previous 2.0, a current
        // of 3.0 would give (3.0 - 2.0) / 2.0 = 0.5, but a null current must give null.
        DataColumn rate = new HiBlockCalculatorCompiler(new HiPeriodRate(new InputReferenceExpression(0, DataTypes.NULLABLE_DOUBLE),
                new InputReferenceExpression(1, DataTypes.NULLABLE_DOUBLE))).compileAndNewInstance(null)
                .eval(new DataColumn[]{previous.build(), current.build()}, 1);
        assertTrue(rate.isNull(0));
    }
}
