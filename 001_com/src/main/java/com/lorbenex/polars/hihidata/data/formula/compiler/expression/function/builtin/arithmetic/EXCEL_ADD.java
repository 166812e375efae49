/*
 * Registers "@add", supplying DADD as the operator. All other behaviour comes from the shared
 * arithmetic base: nulls as 0.0, error propagation, #NUM! for NaN or infinite sums, and -0.0
 * turned into +0.0.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;

import io.airlift.bytecode.OpCode;

@FunctionName(value = "@add")
public class EXCEL_ADD extends BaseArithmeticFunction {

    public EXCEL_ADD(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected OpCode opCode() {
        return OpCode.DADD;
    }


    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("+", this.arguments[0], this.arguments[1]);
    }
}
