/*
 * Converts one argument to a nullable double and is registered as bi_todouble. The constructor
 * keeps a separate castDouble expression, and the generated code evaluates the raw argument first
 * only to test it for null. If the value is not null, it is discarded and the cast is evaluated,
 * so on that path the argument is evaluated twice. A null input gives a null result, while a cast
 * that yields null gives 0.0 with the flag cleared.
 */
package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName(
        value = "bi_todouble",
        isStatic = true
)
public class SpiderToDouble extends CallFunction {
    /**
     * This holds castDouble of the original argument, and generateCall compiles it separately from
     * arguments[0].
     */
    private RowExpression cast;

    public SpiderToDouble(final RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameters but found " + arguments.length);
        // The cast is built before returnType is set and is not written back into arguments, so
        // arguments[0] remains the raw argument.
        cast = RowExpressions.castDouble(arguments[0]);
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(final RowExpressionCompiler rowExpressionCompiler, final CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        final BytecodeBlock ret = new BytecodeBlock()
                .setDescription("TODOUBLE " + arguments[0].getType().getName())
                .append(child);
        // Example: a null input pushes the Java default for the primitive type that the visitor
        // derives from returnType, and the flag stays set, so the result reads as null. A non-null
        // input whose cast sets wasNull has its cast value popped and replaced with 0.0, and the
        // flag is cleared.
        ret.append(
                new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(
                                new BytecodeBlock()
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                        )
                        .ifFalse(
                                new BytecodeBlock()
                                        .pop(arguments[0].getPrimitiveType())
                                        .append(rowExpressionCompiler.compile(cast, context))
                                        .append(new IfStatement()
                                                .condition(context.getWasNull())
                                                .ifTrue(
                                                        new BytecodeBlock()
                                                                .setDescription("cast为空的处理")
                                                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                                                .pop(cast.getPrimitiveType())
                                                                .push(0.0)
                                                )
                                        )
                        )
        );
        return ret;
    }
}
