/*
 * Builds nested LambdaExpressions: the outer one binds variable b to input column 0, and the inner
 * one binds a to NOT b and returns NOT a. The test compiles this with ColumnCalculators.tryCreate
 * and evaluates it over a two-row boolean column. Because NOT NOT x equals x, the result must
 * repeat the input. That holds only if the inner binding reads the outer variable's column.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical.Not;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Column interpreter with nested lambdas: an inner variable computed from an outer one sees the
 * outer variable's column, whatever the names.
 */
class ColumnCalculatorsTest {

    @Test
    void innerVariableReadsOuterVariable() {
        VariableReferenceExpression outer = new VariableReferenceExpression("b", DataTypes.BOOL);
        VariableReferenceExpression inner = new VariableReferenceExpression("a", DataTypes.BOOL);
        // b := input 0, a := NOT b, result NOT a, which is input 0 again.
        RowExpression expression = new LambdaExpression(ImmutableList.of(outer),
                ImmutableList.of(new InputReferenceExpression(0, DataTypes.BOOL)),
                new LambdaExpression(ImmutableList.of(inner), ImmutableList.of(new Not(outer)), new Not(inner)));
        // get() fails the test when tryCreate cannot build a column calculator for the expression.
        Calculator calculator = ColumnCalculators.tryCreate(expression).get();

        DataColumnBuilder input = DataColumnCreator.create(DataTypes.BOOL);
        input.writeBool(true);
        input.writeBool(false);
        // eval receives the input columns and the row count, here 2.
        DataColumn result = calculator.eval(new DataColumn[]{input.build()}, 2);

        // Row 0: input true, so b is true, a is false and NOT a is true; row 1 gives b false, a
        // true, result false.
        assertEquals(true, result.getBoolean(0));
        assertEquals(false, result.getBoolean(1));
    }
}
