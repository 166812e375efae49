/*
 * Computes the smallest argument as a nullable double after the constructor casts each argument to
 * double. Generated code keeps a running minimum on the operand stack and folds each argument in
 * with Math.min. The first null argument jumps to the end with wasNull still set, so later
 * arguments are not evaluated.
 */
package com.lorbenex.polars.bi.formula.spider.comparison;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * 用于统计全表计算.
 */
@FunctionName(value = "spiderminnumber",isStatic = true)
public class SpiderMinNumber extends CallFunction {

    public SpiderMinNumber(RowExpression... arguments) {
        super(arguments);
        returnType = DataTypes.NULLABLE_DOUBLE;
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], DataTypes.DOUBLE);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        if (arguments.length == 1) {
            // A single argument is returned exactly as compiled, with no seed or fold.
            return rowExpressionCompiler.compile(this.arguments[0], context);
        } else {
            // Positive infinity is the seed, so the first Math.min yields the first argument. For
            // 4, 2, 9 the running value goes +inf, 4, 2, 2. With no arguments the seed itself is
            // the result.
            BytecodeBlock ret = (new BytecodeBlock()).push(Double.POSITIVE_INFINITY);

            for (RowExpression arg : arguments) {
                // On null, the argument's value is popped before the jump so that endLabel always
                // sees just the running minimum.
                ret.append((rowExpressionCompiler.compile(arg, context))).append(new IfStatement().condition(context.getWasNull()).ifTrue(new BytecodeBlock().pop(arg.getPrimitiveType()).gotoLabel(endLabel)).ifFalse(new BytecodeBlock().invokeStatic(Math.class, "min", double.class, double.class, double.class)));
            }

            return ret.visitLabel(endLabel);
        }
    }

}
