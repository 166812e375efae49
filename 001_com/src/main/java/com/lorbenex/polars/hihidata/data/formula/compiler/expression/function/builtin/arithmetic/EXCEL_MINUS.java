/*
 * Registers "@minus", supplying DSUB as the operator. It shares the base's null, error, NaN and
 * infinity handling but keeps a -0.0 result unchanged.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;

@FunctionName(value = "@minus")
public class EXCEL_MINUS extends BaseArithmeticFunction {

    public EXCEL_MINUS(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected OpCode opCode() {
        return OpCode.DSUB;
    }

    /**
     * 减法结果不做-0.0到+0.0的转换
     *
     * @return
     */
    @Override
    protected BytecodeNode convertNegativeZero2PositiveZero() {
        // With the shared empty node, -0.0 - 0.0 yields -0.0 instead of +0.0.
        return Utils.EMPTY_BYTE_CODE;
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("-", this.arguments[0], this.arguments[1]);
    }
}
