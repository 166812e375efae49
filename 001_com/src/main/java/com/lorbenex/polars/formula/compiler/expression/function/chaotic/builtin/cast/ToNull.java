/*
 * Turns any argument into a null of the nullable version of its type. The argument is still
 * evaluated, then its value is dropped.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("@tonull")
@Deprecated
public class ToNull extends CallFunction {

    public ToNull(RowExpression arguments) {
        super(arguments);
        // The return type is the argument's type made nullable, so code that reads this result
        // must check the null flag.
        this.returnType = DataTypes.createNullable(arguments.getType());
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The child still runs, so whatever it does still happens. Its value is popped by its
        // primitive type, the default for the return type's primitive is pushed, and the null flag
        // is set to true, so the result is always null.
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);

        return new BytecodeBlock()
                .append(child)
                .pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                .pushJavaDefault(getType().accept(PrimitiveTypeVisitorFactory.getVisitor(),
                        null))
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()));
    }

}
