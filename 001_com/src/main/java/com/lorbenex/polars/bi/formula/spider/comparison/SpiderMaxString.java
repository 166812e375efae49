/*
 * Finds the greatest argument as a nullable string, ordered by UTF8String.compareByBytes, after
 * casting each argument to string. Generated code folds the arguments into a running maximum on
 * the operand stack through the static max helper. The first null argument jumps to the end with
 * wasNull still set, skipping the arguments after it.
 */
package com.lorbenex.polars.bi.formula.spider.comparison;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * 用于统计全表计算.
 */
@FunctionName(value = "spidermaxstring",isStatic = true)
public class SpiderMaxString extends CallFunction {

    public SpiderMaxString(RowExpression... arguments) {
        super(arguments);
        returnType = DataTypes.NULLABLE_STRING;
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], DataTypes.STRING);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        if (arguments.length == 1) {
            // A single argument is returned exactly as compiled, with no fold.
            return rowExpressionCompiler.compile(this.arguments[0], context);
        } else {
            // Strings have no smallest constant to seed with, so the first argument's value is the
            // seed, and at least one argument is required. The loop visits it again, which runs
            // its null check, and max of it with itself leaves it unchanged.
            BytecodeBlock ret = (new BytecodeBlock()).append(rowExpressionCompiler.compile(this.arguments[0], context));

            for (RowExpression arg : arguments) {
                // A null argument's value is popped so that endLabel is reached with only the
                // running maximum on the stack.
                ret.append((rowExpressionCompiler.compile(arg, context))).append(new IfStatement().condition(context.getWasNull()).ifTrue(new BytecodeBlock().pop(arg.getPrimitiveType()).gotoLabel(endLabel)).ifFalse(new BytecodeBlock().invokeStatic(SpiderMaxString.class, "max", UTF8String.class, UTF8String.class, UTF8String.class)));
            }
            return ret.visitLabel(endLabel);
        }
    }

    /**
     * Ties return str1, the running value, so among equal strings the earlier one is kept. Only
     * the sign of compareByBytes matters.
     */
    public static UTF8String max(UTF8String str1,UTF8String str2){
        return str1.compareByBytes(str2) >= 0 ? str1 : str2;
    }
}
