/*
 * Compiles notcontains, which casts both arguments to string and yields true when the second does
 * not occur within the first. The first argument is evaluated and checked for null before the
 * second is evaluated, and the static notContains does the test once both are present. A null on
 * either side gives true, with wasNull cleared.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("notcontains")
public class NOTCONTAINS extends CallFunction {

    public NOTCONTAINS(RowExpression... arguments) {
        super(arguments);
        // Exactly two arguments are required; the casts that follow let non-string values be
        // searched as strings.
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
        returnType = DataTypes.NULLABLE_BOOL;
    }

    /**
     * Receives the two strings in argument order from the invokeStatic below. A value of abcdef
     * with a search of cd gives false, and a search that does not occur in the value gives true.
     */
    public static boolean notContains(UTF8String value1, UTF8String value2) {
        return !value1.contains(value2);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);

        BytecodeNode wasNull = context.getWasNull();

        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("BeginWith " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left);

        // In the right-null branch the stack holds left then right, so right is popped first. Each
        // null branch sets wasNull to false and pushes true, so a null input is reported as true,
        // not as null.
        ret.append(new IfStatement().condition(wasNull).ifTrue(
                new BytecodeBlock().setDescription("左值为空的处理")
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        .push(true)
        ).ifFalse(
                new BytecodeBlock().setDescription("左值不为空")
                        .append(right)
                        .append(new IfStatement().condition(wasNull).ifTrue(
                                new BytecodeBlock().setDescription("右值为空")
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .pop(arguments[1].getPrimitiveType())
                                        .pop(arguments[0].getPrimitiveType())
                                        .push(true)
                        ).ifFalse(
                                new BytecodeBlock().invokeStatic(this.getClass(), "notContains", boolean.class, UTF8String.class, UTF8String.class)
                        ))
        ));
        return ret;
    }
}
