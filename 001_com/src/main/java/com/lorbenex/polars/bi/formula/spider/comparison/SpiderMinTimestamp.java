/*
 * Compiles a call that yields the earliest of its timestamp arguments as long millis, or null when
 * any argument is null. The constructor coerces every argument toward TIMESTAMP and fixes a
 * nullable timestamp result. generateCall then emits bytecode that folds the arguments left to
 * right through Math.min.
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

@FunctionName( value = "spidermintimestamp", isStatic = true)
public class SpiderMinTimestamp extends CallFunction {
    public SpiderMinTimestamp(RowExpression... arguments) {
        super(arguments);
        this.returnType = DataTypes.NULLABLE_TIMESTAMP;
        // Each argument is replaced in the passed array by its castTypeWithSameAttribute form for
        // TIMESTAMP, so each compiled value is a long that Math.min can take.
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], DataTypes.TIMESTAMP);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        // With one argument there is nothing to fold, so its compiled code is returned as is, null
        // flag included.
        if(arguments.length == 1){
            return rowExpressionCompiler.compile(arguments[0], context);
        }
        // Long.MAX_VALUE seeds the running minimum so the first min keeps the first argument; for
        // inputs 5 and 3 the stack goes MAX, min(MAX, 5) = 5, min(5, 3) = 3.
        BytecodeBlock ret = new BytecodeBlock().push(Long.MAX_VALUE);
        for(RowExpression arg : arguments){
            // On a null argument its value is popped and control jumps past the remaining
            // arguments with wasNull still set, so the partial minimum left below it is read as a
            // null result.
            ret.append(rowExpressionCompiler.compile(arg, context))
                .append(new IfStatement()
                    .condition(context.getWasNull())
                    .ifTrue(new BytecodeBlock().pop(arg.getPrimitiveType()).gotoLabel(endLabel))
                    .ifFalse(new BytecodeBlock().invokeStatic(Math.class, "min", long.class, long.class, long.class))
            );
        }
        ret.visitLabel(endLabel);
        return ret;
    }

}
