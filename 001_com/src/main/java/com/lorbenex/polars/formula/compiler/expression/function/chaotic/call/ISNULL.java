/*
 * Compiles the isnull formula function into bytecode that yields true only when every argument is
 * null or, for string arguments, the empty string. Arguments are evaluated left to right, and the
 * first one that is neither null nor empty jumps straight to a false result, skipping the
 * remaining arguments. The result is a non-null BOOL in both outcomes.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;

@FunctionName("isnull")
public class ISNULL extends CallFunction {
    public ISNULL(RowExpression[] arguments) {
        super(arguments);
        this.returnType = DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // With no arguments there is nothing non-null to find, so the result is constant true with
        // wasNull cleared.
        if (this.arguments.length == 0) {
            return (new BytecodeBlock()).push(true).append(context.getWasNull().set(constantFalse()));
        } else {
            LabelNode falseLabel = new LabelNode();
            LabelNode endLabel = new LabelNode();
            BytecodeBlock ret = new BytecodeBlock();
            BytecodeNode wasNull = context.getWasNull();
            int size = this.arguments.length;

            // A null argument has its placeholder popped and the loop moves on. A non-null string
            // is compared with the constant "" via UTF8String.equals, and anything but an empty
            // string jumps to falseLabel. Any non-null non-string value jumps to falseLabel at
            // once. For example, isnull(null, "") is true and isnull(null, 0) is false.
            for(int i = 0; i < size; ++i) {
                ret.append(rowExpressionCompiler.compile(this.arguments[i], context));
                if (DataTypes.isString(this.arguments[i].getType())) {
                    ret.append(new IfStatement().condition(wasNull).ifTrue((new BytecodeBlock()).pop(this.arguments[i].getPrimitiveType())).ifFalse((new BytecodeBlock()).append(rowExpressionCompiler.compile(RowExpressions.constant(""), context)).invokeVirtual(UTF8String.class, "equals", Boolean.TYPE, Object.class).ifFalseGoto(falseLabel)));
                } else {
                    ret.append(new IfStatement().condition(wasNull).ifTrue((new BytecodeBlock()).pop(this.arguments[i].getPrimitiveType())).ifFalse((new BytecodeBlock()).pop(this.arguments[i].getPrimitiveType()).gotoLabel(falseLabel)));
                }
            }

            // Reaching this point means all arguments were null or empty, so true is pushed and
            // wasNull is reset, since the last argument may have left it set. The false path
            // arrives only from a non-null branch, where wasNull is already false.
            ret.push(true).append(context.getWasNull().set(constantFalse())).gotoLabel(endLabel).visitLabel(falseLabel).push(false).visitLabel(endLabel);
            return ret;
        }
    }
}
