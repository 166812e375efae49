/*
 * Compiles the spreadsheet power function into a StrictMath.pow call on two doubles. The inherited
 * arithmetic path supplies the two operands and calls preCheckBeforeCalculate before opCode. That
 * hook goes to checkDiv0Error, which inspects both operands. It then either reports a
 * division-by-zero error and jumps to the end label, or leaves the stack as it was so pow sees the
 * same two values.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("power")
public class EXCEL_POWER extends BaseArithmeticFunction {

    public EXCEL_POWER(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected BytecodeNode opCode() {
        return new BytecodeBlock()
                .setDescription("Power")
                .invokeStatic(StrictMath.class, "pow", double.class, double.class, double.class);

    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler compiler, CompilerContext context) {
        return super.generateCall(compiler, context);
    }

    @Override
    protected BytecodeNode preCheckBeforeCalculate(LabelNode end, CompilerContext context) {
        return checkDiv0Error(end, context);
    }

    /**
     * Keeps the operand stack intact on the normal path: the top double is parked in a temp
     * variable, the one beneath is duplicated, and the top is reloaded for check. After the IFEQ
     * branch the temp is pushed back. Example: operands 0.0 and -1 make check return true, so
     * div0Error is emitted instead of computing 0^-1.
     */
    private BytecodeNode checkDiv0Error(LabelNode end, CompilerContext context) {
        Variable top = context.getScope().createTempVariable(double.class);
        LabelNode noMatch = new LabelNode();
        return new BytecodeBlock()
                .setDescription("检测是否发生了1/0")
                .putVariable(top)
                .append(OpCode.DUP2)
                .append(top)
                .invokeStatic(getClass(), "check", boolean.class, double.class, double.class)
                .append(new JumpInstruction(OpCode.IFEQ, noMatch))
                .append(div0Error())
                .gotoLabel(end)
                .visitLabel(noMatch)
                .append(top);
    }

    @UsedByGeneratedCode
    public static boolean check(double divisor, double divider) {
        return divisor == 0.0 && divider == -1;
    }
}
