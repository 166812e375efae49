/*
 * Finds the latest argument as a nullable timestamp after casting each argument to timestamp. The
 * generated code handles the values as longs, folding them with Math.max(long, long) into a
 * running value on the operand stack. The first null argument jumps to the end with wasNull still
 * set, and later arguments are not evaluated.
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
@FunctionName(value = "spidermaxtimestamp",isStatic = true)
public class SpiderMaxTimestamp extends CallFunction {

    public SpiderMaxTimestamp(RowExpression... arguments) {
        super(arguments);
        returnType = DataTypes.NULLABLE_TIMESTAMP;
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], DataTypes.TIMESTAMP);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        if (arguments.length == 1) {
            // A single argument is returned exactly as compiled, with no seed or fold.
            return rowExpressionCompiler.compile(this.arguments[0], context);
        } else {
            // Long.MIN_VALUE is the seed, so the first Math.max returns the first argument
            // unchanged. With no arguments this seed is the result.
            BytecodeBlock ret = (new BytecodeBlock()).push(Long.MIN_VALUE);

            for (RowExpression arg : arguments) {
                // On null, the pop keeps the stack at one long when jumping to endLabel, matching
                // the fall-through path, whose wasNull stays false.
                ret.append((rowExpressionCompiler.compile(arg, context))).append(new IfStatement().condition(context.getWasNull()).ifTrue(new BytecodeBlock().pop(arg.getPrimitiveType()).gotoLabel(endLabel)).ifFalse(new BytecodeBlock().invokeStatic(Math.class, "max", long.class, long.class, long.class)));
            }

            return ret.visitLabel(endLabel);
        }
    }

}
