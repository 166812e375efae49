/*
 * Builds bytecode expressions that compare one value from a left column at a left row with one
 * value of the same type from a right column at a right row, producing an int whose sign gives the
 * order. The visitor is dispatched on a data type; int, long, float, double and string each read
 * both values with the matching typed getter and compare them, while time, timestamp and date
 * reuse the long path. Nullable and error-capable wrappers unwrap to their inner type and
 * re-dispatch with the nullable flag forced on, so the leaf comparison is passed with both isNull
 * checks to DiffTypeCompareProcessor.nullableCompare. Bit, byte and bool are rejected.
 */
package com.lorbenex.polars.block.operator.join.compiler;

import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.tools.ComparatorFactory;

import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;

class SameTypeCompareVisitor implements DataTypeVisitor<BytecodeExpression, Boolean> {

    /**
     * Row-index parameters of the generated method; every getter and isNull call built here takes
     * one of them as its argument.
     */
    private final Parameter leftRow;
    private final Parameter rightRow;
    /**
     * Expressions for the column objects; they are embedded into the generated code and are not
     * evaluated while the expression is being built.
     */
    private final BytecodeExpression leftColumn;
    private final BytecodeExpression rightColumn;

    SameTypeCompareVisitor(Parameter leftRow, Parameter rightRow, BytecodeExpression leftColumn, BytecodeExpression rightColumn) {
        this.leftRow = leftRow;
        this.rightRow = rightRow;
        this.leftColumn = leftColumn;
        this.rightColumn = rightColumn;
    }

    /**
     * No comparison is generated for bit, byte or bool; dispatching one of these types fails at
     * expression-building time, before any code runs.
     */
    @Override
    public BytecodeExpression visitBit(BitDataType bitType, Boolean nullable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BytecodeExpression visitByte(ByteDataType byteType, Boolean nullable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BytecodeExpression visitBool(BoolDataType boolType, Boolean nullable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BytecodeExpression visitInt(IntDataType intType, Boolean nullable) {
        BytecodeExpression leftInt = leftColumn.invoke("getInt", int.class, leftRow);
        BytecodeExpression rightInt = rightColumn.invoke("getInt", int.class, rightRow);
        // Integer.compare returns only the sign of the order, so extreme values such as
        // Integer.MIN_VALUE against 1 still come out negative, without the overflow a subtraction
        // would have.
        BytecodeExpression compare = BytecodeExpressions.invokeStatic(Integer.class, "compare", int.class, leftInt, rightInt);
        // With nullable false the bare comparison is returned and no isNull call appears in the
        // generated code; with true, both isNull results and the comparison are handed to
        // nullableCompare, which decides how nulls are ordered.
        return nullable ? DiffTypeCompareProcessor.nullableCompare(leftColumn.invoke("isNull", boolean.class, leftRow), rightColumn.invoke("isNull", boolean.class, rightRow), compare) : compare;
    }

    @Override
    public BytecodeExpression visitLong(LongDataType longType, Boolean nullable) {
        BytecodeExpression leftLong = leftColumn.invoke("getLong", long.class, leftRow);
        BytecodeExpression rightLong = rightColumn.invoke("getLong", long.class, rightRow);
        BytecodeExpression compare = BytecodeExpressions.invokeStatic(Long.class, "compare", int.class, leftLong, rightLong);
        return nullable ? DiffTypeCompareProcessor.nullableCompare(leftColumn.invoke("isNull", boolean.class, leftRow), rightColumn.invoke("isNull", boolean.class, rightRow), compare) : compare;
    }

    @Override
    public BytecodeExpression visitFloat(FloatDataType floatType, Boolean nullable) {
        BytecodeExpression leftFloat = leftColumn.invoke("getFloat", float.class, leftRow);
        BytecodeExpression rightFloat = rightColumn.invoke("getFloat", float.class, rightRow);
        // Float.compare gives a total order: NaN ranks above every other value and equals itself,
        // and -0.0f ranks below 0.0f, unlike the primitive < and == operators.
        BytecodeExpression compare = BytecodeExpressions.invokeStatic(Float.class, "compare", int.class, leftFloat, rightFloat);
        return nullable ? DiffTypeCompareProcessor.nullableCompare(leftColumn.invoke("isNull", boolean.class, leftRow), rightColumn.invoke("isNull", boolean.class, rightRow), compare) : compare;
    }

    @Override
    public BytecodeExpression visitDouble(DoubleDataType doubleType, Boolean nullable) {
        BytecodeExpression leftDouble = leftColumn.invoke("getDouble", double.class, leftRow);
        BytecodeExpression rightDouble = rightColumn.invoke("getDouble", double.class, rightRow);
        BytecodeExpression compare = BytecodeExpressions.invokeStatic(Double.class, "compare", int.class, leftDouble, rightDouble);
        return nullable ? DiffTypeCompareProcessor.nullableCompare(leftColumn.invoke("isNull", boolean.class, leftRow), rightColumn.invoke("isNull", boolean.class, rightRow), compare) : compare;
    }

    @Override
    public BytecodeExpression visitString(StringDataType stringType, Boolean nullable) {
        BytecodeExpression leftUTF8String = leftColumn.invoke("getUTF8String", UTF8String.class, leftRow);
        BytecodeExpression rightUTF8String = rightColumn.invoke("getUTF8String", UTF8String.class, rightRow);
        // The compare method is looked up once from ComparatorFactory.INSTANCE at build time and
        // invoked on the left string with the right string as its single argument.
        BytecodeExpression compare = leftUTF8String.invoke(ComparatorFactory.INSTANCE.getUtf8CompareMethod(), int.class, rightUTF8String);
        return nullable ? DiffTypeCompareProcessor.nullableCompare(leftColumn.invoke("isNull", boolean.class, leftRow), rightColumn.invoke("isNull", boolean.class, rightRow), compare) : compare;
    }

    @Override
    public BytecodeExpression visitTime(TimeDataType timeType, Boolean nullable) {
        // Time values are read and ordered as plain longs; the type argument passed along is not
        // used by visitLong, only the nullable flag matters.
        return visitLong(DataTypes.LONG, nullable);
    }

    @Override
    public BytecodeExpression visitTimestamp(TimestampDataType timestampType, Boolean nullable) {
        return visitLong(DataTypes.LONG, nullable);
    }

    @Override
    public BytecodeExpression visitDate(DateDataType dateType, Boolean nullable) {
        return visitLong(DataTypes.LONG, nullable);
    }

    @Override
    public BytecodeExpression visitNullable(NullableDataType nullableType, Boolean nullable) {
        // The flag is forced to true whatever the caller passed, so only leaf visits add the null
        // wrapping. For example, nullable(errable(int)) goes visitNullable, then visitErrable,
        // then visitInt, and is wrapped once.
        return nullableType.getInnerDataType().accept(this, true);
    }

    @Override
    public BytecodeExpression visitErrable(SupportErrorDataType type, Boolean nullable) {
        // Error-capable types are compared like nullable ones: the inner type's comparison, with
        // null checks on both sides.
        return type.getInnerDataType().accept(this, true);
    }
}
