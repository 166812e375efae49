/*
 * Base for two-argument math formula functions. Both arguments are cast to double, loaded into
 * temporary variables, and handed to a subclass's eval, which emits the actual computation.
 * generateCall then checks the double that eval leaves on the stack. An infinite or NaN result is
 * replaced with 0.0 after the numError() code runs. Subclass branches that jump straight to the
 * end label bypass these checks, so they have to leave one double on the stack themselves.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.instruction.LabelNode;
import io.airlift.bytecode.instruction.VariableInstruction;

public abstract class TwoArgMathFunction extends Function2Arg {

    public TwoArgMathFunction(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Every subclass result is declared as an errable nullable double.
        this.returnType = HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
    }

    @Override
    protected RowExpression[] castArgType(RowExpression[] arguments) {
        RowExpression[] casted = new RowExpression[arguments.length];
        casted[0] = RowExpressions.castDouble(arguments[0]);
        casted[1] = RowExpressions.castDouble(arguments[1]);
        return casted;
    }

    /**
     * eval receives the two loaded arguments and must leave one double on the stack. On an early
     * exit, it must instead jump to endLabel with one double pushed.
     */
    protected abstract BytecodeNode eval(Variable left, Variable right, LabelNode endLabel);

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        LabelNode endLabel = new LabelNode();
        LabelNode notInfinity = new LabelNode();
        // The temporaries take the primitive types of the cast arguments, so a subclass that casts
        // differently, such as round, gets a differently typed variable.
        Variable left = compilerContext.getScope().createTempVariable(arguments[0].getPrimitiveType());
        Variable right = compilerContext.getScope().createTempVariable(arguments[1].getPrimitiveType());
        // DUP2 copies the two-slot double so that each check consumes only the copy. When a check
        // matches, POP2 drops the bad value and DCONST_0 substitutes 0.0. For example, a result of
        // Infinity becomes 0.0, which then fails the NaN test and jumps to endLabel.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .setEnd(endLabel)
                // left
                .defaultLoad(0)
                .append(VariableInstruction.storeVariable(left))
                // right
                .defaultLoad(1)
                .append(VariableInstruction.storeVariable(right))
                // 主逻辑
                .append(eval(left, right, endLabel))
                .append(OpCode.DUP2)
                // 处理 Infinity
                .append(Utils.checkInfinity())
                .ifFalseGoto(notInfinity)
                .append(numError())
                .append(OpCode.POP2)
                .append(OpCode.DCONST_0)
                .visitLabel(notInfinity)
                // 处理 NaN
                .append(OpCode.DUP2)
                .append(Utils.checkNaN())
                .ifFalseGoto(endLabel)
                .append(numError())
                .append(OpCode.POP2)
                .append(OpCode.DCONST_0)
                .visitEnd();
    }
}
