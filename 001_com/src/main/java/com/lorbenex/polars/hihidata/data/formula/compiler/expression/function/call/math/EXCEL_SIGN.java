/*
 * Formula function sign yields an integer sign of its argument: the constructor switches the
 * result type to ERRABLE_NULLABLE_INT, and generateCall replaces the inherited double pipeline
 * with one MathX.sign call.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;

import io.airlift.bytecode.BytecodeNode;

@FunctionName("sign")
public class EXCEL_SIGN extends OneArgMathFunction {


    /**
     * The argument is cast to double so it matches the double parameter of MathX.sign.
     */
    public EXCEL_SIGN(RowExpression[] arguments) {
        super(arguments);
        this.arguments[0] = RowExpressions.castDouble(arguments[0]);
        this.returnType = HiDataTypes.ERRABLE_NULLABLE_INT;

    }

    /**
     * The helper's descriptor takes a double and returns a short, so the base class's infinity and
     * NaN checks, which expect a double on the stack, are not emitted; as in the base class,
     * initVariable runs before the block is built.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        initVariable(context);
        return new OutlierBytecodeBlock(context, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .defaultLoad(0)
                .invokeStatic(MathX.class, "sign", short.class, double.class)
                .visitEnd();
    }
}
