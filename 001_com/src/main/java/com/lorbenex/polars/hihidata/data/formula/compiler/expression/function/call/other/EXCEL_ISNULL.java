/*
 * Compiles the formula function "isNull" into bytecode that yields true only when every argument
 * is null. A string argument also counts as null when it equals the empty string. Each argument is
 * compiled in turn through errorSafeCompile, and the first argument that is neither null nor empty
 * jumps to a shared false branch. Every path through the end label clears the error flag and sets
 * the error code to 0.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.ArrayList;
import java.util.List;

@FunctionName("isNull")
public class EXCEL_ISNULL extends Function1Arg {

    public EXCEL_ISNULL(RowExpression... rowExpressions) {
        super(rowExpressions);
        this.returnType = DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        GlobalVariable wasNull = compilerContext.getWasNull();
        LabelNode falseLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();
        BytecodeBlock ret = new BytecodeBlock();
        // errorSafeCompile receives a snapshot of the arguments handled before the current one.
        // The current argument is added only after its checks are emitted, so it never appears in
        // its own snapshot.
        List<RowExpression> argumentsToPop = new ArrayList<>(arguments.length);
        for (RowExpression argument : arguments) {
            ret.append(errorSafeCompile(rowExpressionCompiler, compilerContext, argument, endLabel, argumentsToPop.toArray(new RowExpression[0])));
            // For a string, the value stays on the stack and is compared through UTF8String.equals
            // with a compiled empty-string constant. A match counts as null and falls through to
            // the next argument; otherwise control jumps to falseLabel. For example, isNull(null,
            // "") gives true and isNull("", "a") gives false.
            if (DataTypes.isString(argument.getType())) {
                ret.append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock().pop(argument.getPrimitiveType())).ifFalse(
                        new BytecodeBlock().append(rowExpressionCompiler.compile(RowExpressions.constant(""), compilerContext))
                                .invokeVirtual(UTF8String.class, "equals", boolean.class, Object.class)
                                .ifFalseGoto(falseLabel)
                ));
            } else {
                // A non-null value of any other type is popped first, so the stack is empty when
                // control reaches falseLabel, where false is pushed.
                ret.append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock().pop(argument.getPrimitiveType())).ifFalse(
                        new BytecodeBlock().pop(argument.getPrimitiveType()).gotoLabel(falseLabel)
                ));
            }
            argumentsToPop.add(argument);
        }
        // This point is reached only when all arguments were null or empty strings. The was-null
        // flag is cleared here so that true is reported as a real value.
        ret.push(true).append(wasNull.set(BytecodeExpressions.constantFalse())).gotoLabel(endLabel).visitLabel(falseLabel)
                .push(false)
                .visitLabel(endLabel)
                .append(Variables.getWasErr(compilerContext).set(BytecodeExpressions.constantFalse()))
                .append(Variables.getErrorCode(compilerContext).set(BytecodeExpressions.constantInt(0)))
        ;
        return ret;
    }
}
