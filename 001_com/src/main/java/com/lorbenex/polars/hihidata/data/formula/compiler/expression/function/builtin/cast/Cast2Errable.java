/*
 * Marks an expression's type as errable without changing its runtime code. The constructor wraps
 * the argument type in an errable type, except for the null type. generateCall emits the
 * argument's bytecode unchanged.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeNode;

@FunctionName("@cast2errable")
public class Cast2Errable extends Function1Arg {
    /**
     * Read once from this class's own FunctionName annotation, so it equals the first name
     * registered there.
     */
    public static final String FUNCTION_NAME = Cast2Errable.class.getAnnotation(FunctionName.class).value()[0];

    public Cast2Errable(RowExpression... arguments) {
        super(arguments);
        DataType inType = this.arguments[0].getType();
        // The null type is kept as it is instead of being wrapped.
        if (inType.isNull()) {
            returnType = inType;
        } else {
            returnType = HiDataTypes.createErrable(inType);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler compiler, CompilerContext context) {
        return compiler.compile(arguments[0], context);
    }
}
