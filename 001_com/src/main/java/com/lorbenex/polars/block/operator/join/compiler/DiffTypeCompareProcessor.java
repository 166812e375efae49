/*
 * Builds bytecode that compares one row of two columns whose value types may differ. Each side's
 * value is read through a data getter chosen by its type. Both values are cast to the common type
 * from autoCastType and compared with the matching boxed class's static compare. The null checks
 * wrap the comparison and decide first. Int, long, date-time and double common types are handled.
 */
package com.lorbenex.polars.block.operator.join.compiler;

import com.lorbenex.polars.formula.compiler.DefaultDataGetterCreator;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.expression.BytecodeExpression;

import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.inlineIf;
import static io.airlift.bytecode.expression.BytecodeExpressions.invokeStatic;

 class DiffTypeCompareProcessor {

    static BytecodeExpression compare(Parameter leftRow, BytecodeExpression left, DataType leftDataType, Parameter rightRow, BytecodeExpression right, DataType rightDataType) {
        DefaultDataGetterCreator creator = new DefaultDataGetterCreator() {
        };
        // Rows are read through the getter that matches each column's own type, before any cast.
        BytecodeExpression leftValue = leftDataType.accept(creator).dataGetter(left, leftRow);
        BytecodeExpression rightValue = rightDataType.accept(creator).dataGetter(right, rightRow);

        BytecodeExpression leftIsNull = left.invoke("isNull", boolean.class, leftRow);
        BytecodeExpression rightIsNull = right.invoke("isNull", boolean.class, rightRow);
        BytecodeExpression compareResult = compare(leftValue, leftDataType, rightValue, rightDataType);
        return nullableCompare(leftIsNull, rightIsNull, compareResult);
    }

    private static BytecodeExpression compare(BytecodeExpression left, DataType leftDataType, BytecodeExpression right, DataType rightDataType) {
        DataType commonType = DataTypes.autoCastType(leftDataType, rightDataType);
        // Date-time common types are compared as longs. Any other common type throws, with both
        // type names in the message.
        if (commonType.isInt()) {
            return invokeStatic(Integer.class, "compare", int.class, left.cast(int.class), right.cast(int.class));
        }
        if (commonType.isLong() || DataTypes.isDateTime(commonType)) {
            return invokeStatic(Long.class, "compare", int.class, left.cast(long.class), right.cast(long.class));
        }
        if (commonType.isDouble()) {
            return invokeStatic(Double.class, "compare", int.class, left.cast(double.class), right.cast(double.class));
        }
        throw new UnsupportedOperationException(String.format("[%s]=[%s]", leftDataType, rightDataType));
    }

    static BytecodeExpression nullableCompare(BytecodeExpression leftIsNull, BytecodeExpression rightIsNull, BytecodeExpression compareResult) {
        // A null left always gives -1, even when the right is null too. A null right with a
        // non-null left gives 1. Only when both are non-null is the value comparison result used.
        return inlineIf(leftIsNull, constantInt(-1), inlineIf(rightIsNull, constantInt(1), compareResult));
    }
}
