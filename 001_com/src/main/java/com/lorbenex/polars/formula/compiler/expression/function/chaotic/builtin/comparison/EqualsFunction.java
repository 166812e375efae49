/*
 * Implements @eq: the result is true when both operands are null, or when both are non-null and
 * equal; it is false when exactly one operand is null. Numbers compare by value, strings with
 * UTF8String.equals, and arrays row by row through arrayCompare.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnRowEqualsFactory;
import com.lorbenex.polars.spi.data.column.tools.DataColumnRowEquals;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;

@FunctionName("@eq")
public class EqualsFunction extends ComparisonFunction {
    public EqualsFunction(RowExpression... arg) {
        super(arg);
        Preconditions.checkArgument(arg.length == 2);
        LIsNullRisNull = true;
        LIsNullRNotNull = false;
        LNotNullRIsNull = false;
        // Booleans share the int path because the JVM holds them as ints, so IF_ICMPNE compares
        // them directly.
        if (paramType == int.class || paramType == boolean.class) {
            comparisonInstruction = null;
            noMatchJumpInstruction = OpCode.IF_ICMPNE;
        } else if (paramType == long.class) {
            comparisonInstruction = OpCode.LCMP;
            noMatchJumpInstruction = OpCode.IFNE;
        } else if (paramType == float.class) {
            comparisonInstruction = OpCode.FCMPL;
            noMatchJumpInstruction = OpCode.IFNE;
        } else if (paramType == double.class) {
            comparisonInstruction = OpCode.DCMPL;
            noMatchJumpInstruction = OpCode.IFNE;
        } else {
            comparisonInstruction = null;
            noMatchJumpInstruction = null;
        }
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("==", arguments[0], arguments[1]);
    }

    @Override
    protected BytecodeBlock genStringCompareBlock() {
        return new BytecodeBlock()
                .invokeVirtual(
                        ParameterizedType.type(UTF8String.class),
                        "equals",
                        ParameterizedType.type(boolean.class),
                        ParameterizedType.type(Object.class)
                );
    }

    @Override
    protected BytecodeBlock genArrayCompareBlock() {
        return new BytecodeBlock()
                .invokeStatic(
                        getClass(),
                        "arrayCompare",
                        boolean.class,
                        DataColumn.class,
                        DataColumn.class
                );
    }

    @UsedByGeneratedCode
    public static boolean arrayCompare(DataColumn d1, DataColumn d2) {
        if (d1.rowSize() != d2.rowSize() || !d1.getDataType().equals(d2.getDataType())) {
            return false;
        }
        boolean res = true;
        DataColumnRowEquals dataColumnRowEquals = DataColumnRowEqualsFactory.getInstance(d1.getDataType());
        for (int i = 0; i < d1.rowSize(); i++) {
            if (!dataColumnRowEquals.equals(d1, i, d2, i)) {
                res = false;
                break;
            }
        }
        return res;
    }
}
