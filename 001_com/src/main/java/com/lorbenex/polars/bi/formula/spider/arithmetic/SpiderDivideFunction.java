/*
 * Compiles division into bytecode that treats a null operand as zero and yields null only when
 * both operands are zero. castArgType wraps both arguments in double casts, and checkAndCastType
 * fixes the result as nullable double. generateCall chains the helpers: genNotNull evaluates each
 * operand with null replaced by zero, the values are stored in temporaries, and isZeroOperation
 * plus andOperation reduce them to one both-zero boolean. That boolean chooses between a null
 * result and the division opcode.
 */
package com.lorbenex.polars.bi.formula.spider.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic.ArithmeticFunction;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "spiderdivide", isStatic = true)
public class SpiderDivideFunction extends ArithmeticFunction {
    public SpiderDivideFunction(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected RowExpression[] castArgType(RowExpression[] arguments) {
        RowExpression[] newArguments = new RowExpression[arguments.length];
        newArguments[0] = RowExpressions.castDouble(arguments[0]);
        newArguments[1] = RowExpressions.castDouble(arguments[1]);
        return newArguments;
    }

    @Override
    protected DataType checkAndCastType(DataType arg1, DataType arg2) {
        // The result type ignores the operand types because the both-zero case must be able to
        // report null.
        return DataTypes.NULLABLE_DOUBLE;
    }

    /**
     * Evaluates one operand and, if it set wasNull, swaps its value for the primitive default of
     * its type and clears the flag, so exactly one value of that type is left on the stack either
     * way.
     */
    private BytecodeBlock genNotNull(BytecodeNode data, DataType dataType, CompilerContext context) {
        return new BytecodeBlock().append(data).append(new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().pop(dataType.accept(PrimitiveTypeVisitorFactory.getVisitor()))
                        .pushJavaDefault(dataType.accept(PrimitiveTypeVisitorFactory.getVisitor()))
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse())))
        );
    }

    /**
     * Consumes the value on top of the stack and pushes true if it equals zero, false otherwise.
     * Long and double first go through LCMP or DCMPL because IFEQ only tests an int. DCMPL yields
     * -1 for NaN, so NaN counts as non-zero. Any other type throws IllegalArgumentException while
     * compiling.
     */
    private BytecodeBlock isZeroOperation(BytecodeBlock block, DataType dataType) {
        LabelNode zeroLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();
        if (DataTypes.isInt(dataType)) {
            block.push(0).append(new JumpInstruction(OpCode.IF_ICMPEQ, zeroLabel));
        } else if (DataTypes.isLong(dataType)) {
            block.push(Long.valueOf(0)).append(OpCode.LCMP).append(new JumpInstruction(OpCode.IFEQ, zeroLabel));
        } else if (DataTypes.isDouble(dataType)) {
            block.push(Double.valueOf(0)).append(OpCode.DCMPL).append(new JumpInstruction(OpCode.IFEQ, zeroLabel));
        } else {
            throw new IllegalArgumentException("不支持的参数类型: " + dataType);
        }
        block
                .push(Boolean.FALSE).gotoLabel(endLabel).visitLabel(zeroLabel)
                .push(Boolean.TRUE).visitLabel(endLabel);
        return block;
    }

    /**
     * Pops two booleans and pushes their AND. The top one is tested first. If it is false, control
     * jumps to firstFalseLabel, where the other boolean, still on the stack, is popped before
     * false is pushed, so every path leaves the stack at the same depth.
     */
    private BytecodeBlock andOperation(BytecodeBlock origin) {
        LabelNode firstFalseLabel = new LabelNode();
        LabelNode bothFalseLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();
        return origin.ifFalseGoto(firstFalseLabel).ifFalseGoto(bothFalseLabel)
                .push(Boolean.TRUE).gotoLabel(endLabel)
                .visitLabel(firstFalseLabel).pop(boolean.class).visitLabel(bothFalseLabel).push(Boolean.FALSE)
                .visitLabel(endLabel);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // 除数和被除数是否为0
        BytecodeBlock notNullLeft = genNotNull(left, arguments[0].getType(), context);
        BytecodeBlock notNullRight = genNotNull(right, arguments[1].getType(), context);

        // Temporaries hold the operand values because each is read twice, once for the zero test
        // and once for the division, and compiling an operand again would evaluate it again.
        Variable notNullLeftVar = context.getScope().createTempVariable(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor()));
        Variable notNullRightVar = context.getScope().createTempVariable(arguments[1].getType().accept(PrimitiveTypeVisitorFactory.getVisitor()));
        BytecodeBlock main = new BytecodeBlock().append(notNullLeft).putVariable(notNullLeftVar)
                .append(notNullRight).putVariable(notNullRightVar);
        main = isZeroOperation(main.getVariable(notNullLeftVar), arguments[0].getType());
        main = isZeroOperation(main.getVariable(notNullRightVar), arguments[1].getType());
        main = andOperation(main);

        LabelNode notBothZeroLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();
        // Example: 0 / null becomes 0 / 0, both tests push true and the AND is true, so a default
        // value is pushed and wasNull is set, giving null. 6 / 3 fails the test and falls through
        // to reload 6 and 3 and divide. Only the both-zero case is caught, so a non-zero dividend
        // over zero still reaches the division instruction.
        main.ifFalseGoto(notBothZeroLabel)
                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor()))
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .gotoLabel(endLabel)
                .visitLabel(notBothZeroLabel)
                .getVariable(notNullLeftVar)
                .getVariable(notNullRightVar)
                .append(getOpCode())
                .visitLabel(endLabel);
        return main;
    }

    @Override
    protected OpCode getOpCode() {
        // Picks the division instruction from returnType; any type other than double, long or int
        // throws a RuntimeException while compiling.
        if (DataTypes.isDouble(returnType)) {
            return OpCode.DDIV;
        } else if (DataTypes.isLong(returnType)) {
            return OpCode.LDIV;
        } else if (DataTypes.isInt(returnType)) {
            return OpCode.IDIV;
        } else {
            throw new RuntimeException("返回类型有误");
        }
    }
}
