/*
 * Compiles nvl, which returns the first of its arguments that is not null. The constructor settles
 * one common return type and casts every argument to it. generateCall then emits each argument in
 * order, discards a null value and moves on, and jumps to the end with the first non-null value
 * still on the stack.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.Arrays;

@FunctionName(value = "nvl", isStatic = true)
public class NVL extends CallFunction {

    /**
     * At least one argument is required. Argument types with no common type, or whose common type
     * is NULL, fall back to a nullable string.
     */
    public NVL(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length != 0, "函数参数个数不正确");
        try {
            returnType = DataTypes.autoCastType(Arrays.stream(arguments).map(RowExpression::getType).toArray(DataType[]::new));
            returnType = returnType.equals(DataTypes.NULL) ? DataTypes.NULLABLE_STRING : returnType;
        } catch (TypeNotCompatibleException e) {
            returnType = DataTypes.NULLABLE_STRING;
        }
        // Casting in place gives every branch the same primitive type at the end label; for
        // example, an int argument and a long argument would otherwise leave different stack
        // types.
        for (int i = 0, size = arguments.length; i < size; i++) {
            arguments[i] = RowExpressions.cast(arguments[i], returnType);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        LabelNode endLabel = new LabelNode("end");
        BytecodeBlock ret = new BytecodeBlock().setDescription("NVL function");
        // For example, in nvl(a, b, 0) with a and b null, the values of a and b are popped in
        // turn, and 0 jumps to end.
        for (int i = 0, size = arguments.length; i < size; i++) {
            //将参数放进栈
            ret.append(rowExpressionCompiler.compile(arguments[i], context))
                    //检测是否为null
                    .append(new IfStatement()
                            .condition(context.getWasNull())
                            //如果为空
                            .ifTrue(new BytecodeBlock()
                                    .pop(arguments[i].getPrimitiveType())
                            )
                    .ifFalse(new BytecodeBlock().gotoLabel(endLabel)));
        }
        // Reached only if all arguments were null; wasNull is still set by the last one, so this
        // default is reported as null.
        ret.pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                .visitLabel(endLabel);
        return ret;
    }
}
