/*
 * Compiles the formula's unary minus by emitting the JVM negation opcode that matches the
 * operand's primitive type. The constructor checks for one numeric argument, keeps its type as the
 * result type, and picks one of four opcode generators by int, long, float or double. generateCall
 * runs the operand and, if it is null, replaces its value with the type's default while leaving
 * wasNull set; otherwise it applies the chosen opcode.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.BuiltinFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;

import java.util.function.Supplier;

@FunctionName(value = "@negative")
public class NegativeFunction extends BuiltinFunction {

    /**
     * Set once in the constructor to the generator for the argument's type, and called from
     * generateCall.
     */
    private Supplier<BytecodeNode> functionSupplier;

    /**
     * Unlike the binary operators, no cast is applied, so negation stays in the argument's own
     * type and an int input gives an int result.
     */
    public NegativeFunction(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "NegativeFunction expect 1 parameter but found " + arguments.length);
        Preconditions.checkArgument(DataTypes.isNumber(arguments[0].getType()), "NegativeFunction只支持数值类型参数");
        returnType = arguments[0].getType();
        if (DataTypes.isInt(arguments[0].getType())) {
            functionSupplier = this::intNeg;
        } else if (DataTypes.isLong(arguments[0].getType())) {
            this.functionSupplier = this::longNeg;
        } else if (DataTypes.isFloat(arguments[0].getType())) {
            this.functionSupplier = this::floatNeg;
        } else if (DataTypes.isDouble(arguments[0].getType())) {
            this.functionSupplier = this::doubleNeg;
        }
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatUnary("-", arguments[0]);
    }

    /**
     * INEG follows JVM two's-complement rules, so negating 7 gives -7 and Integer.MIN_VALUE
     * negates to itself.
     */
    private BytecodeNode intNeg() {
        return new BytecodeBlock().append(OpCode.INEG);
    }

    private BytecodeNode longNeg() {
        return new BytecodeBlock().append(OpCode.LNEG);
    }

    private BytecodeNode floatNeg() {
        return new BytecodeBlock().append(OpCode.FNEG);
    }

    private BytecodeNode doubleNeg() {
        return new BytecodeBlock().append(OpCode.DNEG);
    }

    /**
     * On a null operand the value slot is popped and the return type's Java default is pushed.
     * wasNull is not touched in that branch, so the result stays null. Otherwise the operand's
     * value is negated in place on the stack.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        return new BytecodeBlock()
                .setDescription("and 函数")
                .append(child)
                .append(
                        new IfStatement("negative 函数子值处理").condition(context.getWasNull())
                                .ifTrue(
                                        new BytecodeBlock().pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                ).ifFalse(functionSupplier.get())
                );
    }
}
