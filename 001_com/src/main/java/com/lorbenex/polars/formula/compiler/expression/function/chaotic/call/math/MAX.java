/*
 * Compiles a max call with any positive number of arguments into bytecode that folds the values
 * left to right with Math.max. The constructor casts every argument to double in place. The public
 * generateCall compiles each argument in order. The private overload follows each value with
 * processNull, so a null argument counts as 0.0 and the final wasNull is false.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("max")
public class MAX extends CallFunction {
    public MAX(RowExpression[] arguments) {
        super(arguments);
        // At least one argument is required. With exactly one, no Math.max is emitted and the
        // single value, with null turned into 0.0, is the result.
        Preconditions.checkArgument(arguments.length > 0, "expect parameters'number granter than 0 but found " + arguments.length);
        this.returnType = DataTypes.NULLABLE_DOUBLE;

        for(int i = 0; i < arguments.length; ++i) {
            arguments[i] = RowExpressions.castDouble(arguments[i]);
        }

    }

    /**
     * The compiled nodes must line up by index with this.arguments, because processNull reads the
     * primitive type to pop from the same index. Example max(3, null, 5): 3.0 is pushed, null
     * becomes 0.0, max gives 3.0, then max(3.0, 5.0) leaves 5.0. Note that max(-2, null) yields
     * 0.0.
     */
    private BytecodeNode generateCall(CompilerContext context, BytecodeNode[] arguments) {
        BytecodeBlock ret = new BytecodeBlock();
        if (arguments.length == 1) {
            ret.append(arguments[0]).append(this.processNull(this.arguments[0], context));
        } else {
            ret.append(arguments[0]).append(this.processNull(this.arguments[0], context));
            ret.append(arguments[1]).append(this.processNull(this.arguments[1], context));
            ret.invokeStatic(Math.class, "max", Double.TYPE, Double.TYPE, Double.TYPE);

            for(int i = 2; i < arguments.length; ++i) {
                ret.append(arguments[i]).append(this.processNull(this.arguments[i], context));
                ret.invokeStatic(Math.class, "max", Double.TYPE, Double.TYPE, Double.TYPE);
            }
        }

        return ret;
    }

    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode[] bytecodeNodes = new BytecodeNode[this.arguments.length];

        for(int i = 0; i < this.arguments.length; ++i) {
            bytecodeNodes[i] = rowExpressionCompiler.compile(this.arguments[i], context);
        }
        return new io.airlift.bytecode.BytecodeBlock().append(this.generateCall(context, bytecodeNodes));
    }

    /**
     * If the value just pushed set wasNull, this clears the flag, pops the value and pushes 0.0,
     * so the stack still holds one double per argument.
     */
    private BytecodeNode processNull(RowExpression arg, CompilerContext context) {
        return new IfStatement().condition(context.getWasNull()).ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arg.getPrimitiveType()).push(0.0D));
    }
}
