/*
 * Registers "@multiply", supplying DMUL as the operator. The shared base handles nulls as 0.0 and
 * error propagation, raises #NUM! for NaN or infinite products, and turns -0.0 into +0.0.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;

import io.airlift.bytecode.OpCode;

@FunctionName(value = "@multiply")
public class EXCEL_MULTIPLY extends BaseArithmeticFunction {

    public EXCEL_MULTIPLY(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected OpCode opCode() {
        return OpCode.DMUL;
    }


    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("*", this.arguments[0], this.arguments[1]);
    }
}
