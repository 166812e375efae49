/*
 * Exercises IfsColCalculator with two condition-value pairs and no default, first with string
 * constants and then with int columns. The calculator is built from expressions that describe its
 * operands. eval then receives the matching evaluated columns in the same order: condition 0,
 * value 0, condition 1, value 1. A row takes the value paired with its true condition, and a row
 * with no true condition is null.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * IFS on string constants with a shared dictionary, and on int columns without one: a row where no
 * condition holds is null when there is no default.
 */
class IfsColCalculatorTest {

    @Test
    void rowWithoutTrueConditionIsNullWithoutDefault() {
        ConstantExpression<String> a = new ConstantExpression<>("a", DataTypes.STRING);
        ConstantExpression<String> b = new ConstantExpression<>("b", DataTypes.STRING);
        // After the result type the arguments alternate between condition and value.
        IfsColCalculator ifs = new IfsColCalculator(DataTypes.STRING,
                new InputReferenceExpression(0, DataTypes.BOOL), a,
                new InputReferenceExpression(1, DataTypes.BOOL), b);
        // Builds the shared dictionary, so eval writes dictionary indexes.
        ifs.getFieldType();

        DataColumnBuilder c0 = DataColumnCreator.create(DataTypes.BOOL);
        DataColumnBuilder c1 = DataColumnCreator.create(DataTypes.BOOL);
        c0.writeBool(true);
        c1.writeBool(false);
        c0.writeBool(false);
        c1.writeBool(false);

        // ConstantColCalculator(...).eval(2) turns each constant into a two-row column, so it can
        // be passed where a value column is expected.
        DataColumn result = ifs.eval(2, c0.build(), new ConstantColCalculator(a).eval(2),
                c1.build(), new ConstantColCalculator(b).eval(2));

        // Row 0 has c0 true and takes "a"; row 1 has both conditions false and no default, so it
        // is null.
        assertEquals("a", result.getString(0));
        assertTrue(result.isNull(1));
    }

    @Test
    void rowWithoutTrueConditionIsNullWithoutDefaultOnIntColumns() {
        // The result type is nullable even though both value columns are plain INT, so a row
        // without a true condition can hold null.
        IfsColCalculator ifs = new IfsColCalculator(DataTypes.NULLABLE_INT,
                new InputReferenceExpression(0, DataTypes.BOOL), new InputReferenceExpression(1, DataTypes.INT),
                new InputReferenceExpression(2, DataTypes.BOOL), new InputReferenceExpression(3, DataTypes.INT));

        DataColumnBuilder c0 = DataColumnCreator.create(DataTypes.BOOL);
        DataColumnBuilder v0 = DataColumnCreator.create(DataTypes.INT);
        DataColumnBuilder c1 = DataColumnCreator.create(DataTypes.BOOL);
        DataColumnBuilder v1 = DataColumnCreator.create(DataTypes.INT);
        c0.writeBool(false);
        v0.writeInt(1);
        c1.writeBool(false);
        v1.writeInt(2);
        c0.writeBool(false);
        v0.writeInt(3);
        c1.writeBool(true);
        v1.writeInt(4);

        // Row 0: c0 and c1 both false, so null; row 1: c0 false and c1 true, so v1's row 1 value
        // 4. v0's 1 and 3 and v1's 2 are never chosen.
        DataColumn result = ifs.eval(2, c0.build(), v0.build(), c1.build(), v1.build());

        // The result has as many rows as the count passed to eval.
        assertEquals(2, result.rowSize());
        assertTrue(result.isNull(0));
        assertEquals(4, result.getInt(1));
    }
}
