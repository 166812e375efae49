/*
 * Computes the largest argument as a nullable double after the constructor casts each argument to
 * double. Generated code keeps a running maximum on the operand stack and folds each argument in
 * with Math.max. The first null argument stops the fold with wasNull still set, and later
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

@FunctionName(value = "spidermaxnumber",isStatic = true)
public class SpiderMaxNumber extends CallFunction {

    public SpiderMaxNumber(RowExpression... arguments) {
        super(arguments);
        returnType = DataTypes.NULLABLE_DOUBLE;
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], DataTypes.DOUBLE);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        // A single argument is returned exactly as compiled, with no seed or fold.
        if (arguments.length == 1) {
            return rowExpressionCompiler.compile(this.arguments[0], context);
        } else {
            // Negative infinity is the seed, so the first Math.max yields the first argument. For
            // 3, 7, 5 the running value goes -inf, 3, 7, 7. With no arguments the seed itself is
            // the result.
            BytecodeBlock ret = (new BytecodeBlock()).push(Double.NEGATIVE_INFINITY);
            for (RowExpression arg : arguments) {
                // On null, the argument's value is popped so that only the running maximum sits on
                // the stack at endLabel, the same depth as on the normal path.
                ret.append((rowExpressionCompiler.compile(arg, context))).append(new IfStatement().condition(context.getWasNull()).ifTrue(new BytecodeBlock().pop(arg.getPrimitiveType()).gotoLabel(endLabel)).ifFalse(new BytecodeBlock().invokeStatic(Math.class, "max", double.class, double.class, double.class)));
            }
            return ret.visitLabel(endLabel);
        }

    }
}
