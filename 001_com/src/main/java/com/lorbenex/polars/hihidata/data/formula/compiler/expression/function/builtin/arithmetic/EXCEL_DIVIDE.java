/*
 * Registers "@divide", supplying DDIV as the operator and a pre-check that turns a zero divisor
 * into #DIV/0! before the division runs. The shared base handles nulls, errors and NaN or infinity
 * checks.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "@divide")
public class EXCEL_DIVIDE extends BaseArithmeticFunction {

    public EXCEL_DIVIDE(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected OpCode opCode() {
        return OpCode.DDIV;
    }


    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("/", this.arguments[0], this.arguments[1]);
    }

    /**
     * The divisor is on top of the stack. Since DCMPL treats -0.0 as zero too, either zero pops
     * the divisor, leaves the dividend as the single double, sets #DIV/0! and skips DDIV and the
     * result checks. For example, 5 / 0 yields #DIV/0!, not infinity, and a null divisor also hits
     * this because it has already become 0.0.
     */
    @Override
    protected BytecodeNode preCheckBeforeCalculate(LabelNode end, CompilerContext scope) {
        LabelNode notMatch = new LabelNode();
        return new BytecodeBlock()
                .append(OpCode.DUP2)
                .append(OpCode.DCONST_0)
                .append(OpCode.DCMPL)
                .append(new JumpInstruction(OpCode.IFNE, notMatch))
                .append(OpCode.POP2)
                .append(this.div0Error())
                .gotoLabel(end)
                .visitLabel(notMatch);
    }
}
