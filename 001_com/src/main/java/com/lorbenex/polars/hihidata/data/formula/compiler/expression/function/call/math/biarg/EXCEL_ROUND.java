/*
 * Compiles the formula function round into a call to MathX.round(double, int). It overrides the
 * argument casts so the digits argument arrives as an int while the value stays a double.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.MathX;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "round")
public class EXCEL_ROUND extends TwoArgMathFunction {

    public EXCEL_ROUND(RowExpression[] arguments) {
        super(arguments);
    }

    @Override
    protected RowExpression[] castArgType(RowExpression[] arguments) {
        // Only slots 0 and 1 are filled, and slot 0 keeps the base class's plain double cast.
        RowExpression[] casted = new RowExpression[arguments.length];
        casted[0] = RowExpressions.castDouble(arguments[0]);
        // 位数参数先转double再转int
        casted[1] = RowExpressions.castInt(RowExpressions.castDouble(arguments[1]));
        return casted;
    }

    @Override
    protected BytecodeNode eval(Variable left, Variable right, LabelNode endLabel) {
        // The (double, int) descriptor has to match the int cast applied to the digits argument in
        // castArgType. If that cast changes and this signature does not, the stack holds a value
        // of the wrong type for the call.
        return new BytecodeBlock()
                .append(left)
                .append(right)
                .invokeStatic(
                        MathX.class,
                        "round",
                        double.class,
                        double.class,
                        int.class
                );
    }
}
