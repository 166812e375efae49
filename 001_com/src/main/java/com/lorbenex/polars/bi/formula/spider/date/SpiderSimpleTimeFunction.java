/*
 * Base for date-part functions that take a DateTime and a Boolean flag and return a nullable int
 * worked out by the concrete subclass. generateCall emits bytecode that first null-checks any
 * extra arguments and then evaluates the DateTime. A null DateTime is replaced by a fixed instant
 * only when the flag is true; otherwise the result is null. The value itself comes from a call to
 * a public static int run(long), which each subclass must declare and which is looked up by name
 * on getClass().
 */
package com.lorbenex.polars.bi.formula.spider.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

/**
* 获取年月日的基类
*/
public abstract class SpiderSimpleTimeFunction extends CallFunction {
    public SpiderSimpleTimeFunction(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * Argument 0 must be a DateTime and argument 1 a Boolean; arguments from index 2 on are not
     * type-checked here.
     */
    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument(DataTypes.isDateTime(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "DateTime"));
        Preconditions.checkArgument(DataTypes.isBool(arguments[1].getType()), wrongArgTypeMessage(1, arguments[1].getType(), "Boolean"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode transform = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode enableNvlDefaultDateTimeOnTransform = rowExpressionCompiler.compile(arguments[1], context);
        // Captured once while the bytecode is generated and baked in as a constant, so every null
        // DateTime that falls back gets this same instant, not the time its row is evaluated.
        long currentTimeMillis = System.currentTimeMillis();
        LabelNode returnNull = new LabelNode();
        LabelNode calculate = new LabelNode();
        LabelNode end = new LabelNode();
        final BytecodeBlock main = new BytecodeBlock();
        // Extra arguments are evaluated only for their null flag. Each value is popped, and a null
        // one jumps straight to returnNull before argument 0 is evaluated, so the stack is empty
        // when it gets there.
        for (int idx = 2; idx < arguments.length; idx++) {
            main.append(rowExpressionCompiler.compile(arguments[idx], context))
                    .append(
                            new IfStatement()
                                    .condition(context.getWasNull())
                                    .ifTrue(new BytecodeBlock().pop(arguments[idx].getPrimitiveType()).gotoLabel(returnNull))
                                    .ifFalse(new BytecodeBlock().pop(arguments[idx].getPrimitiveType()))
                    );
        }
        // The true branch jumps into the false branch at calculate, so both the real DateTime and
        // the substituted instant reach the same run(long) call with one long on the stack; a
        // false flag instead jumps to returnNull.
        main
                .append(transform)
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType())
                                        .append(enableNvlDefaultDateTimeOnTransform)
                                        .ifFalseGoto(returnNull)
                                        .push(currentTimeMillis)
                                        .gotoLabel(calculate)
                        )
                        .ifFalse(new BytecodeBlock()
                                .visitLabel(calculate)
                                .invokeStatic(getClass(), "run", int.class, long.class)
                        )
                ).gotoLabel(end);
        // Null result: pushes 0 for the int return type and sets wasNull so callers ignore the
        // value.
        main
                .visitLabel(returnNull)
                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor()))
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .visitLabel(end);
        return main;
    }

    @UsedByGeneratedCode
    public static long visitParam(long l) {
        return l;
    }
}
