/*
 * Compiles the formula function randbetween into a call to MathX.randomBetween on the two double
 * arguments. It reports the call as neither constant-foldable nor idempotent, because each
 * evaluation may produce a different value.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.MathX;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "randbetween")
public class EXCEL_RANDBETWEEN extends TwoArgMathFunction {

    public EXCEL_RANDBETWEEN(RowExpression[] arguments) {
        super(arguments);
        // Sets the same errable nullable double type that TwoArgMathFunction.defineReturnType
        // assigns.
        returnType = HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
    }

    @Override
    protected BytecodeNode eval(Variable left, Variable right, LabelNode endLabel) {
        // Arguments are pushed in formula order, so randbetween(a, b) calls MathX.randomBetween(a,
        // b).
        return new BytecodeBlock()
                .append(left)
                .append(right)
                .invokeStatic(MathX.class, "randomBetween", double.class, double.class, double.class);
    }

    // 结果随机, 不能常量折叠
    @Override
    public boolean foldable() {
        return false;
    }

    /**
     * Returning false reports that evaluations with equal arguments can give different results.
     */
    @Override
    public boolean isIdempotent() {
        return false;
    }
}
