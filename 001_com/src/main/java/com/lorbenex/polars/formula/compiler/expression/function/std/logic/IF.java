/*
 * Compiles the IF formula call with a condition, a then value and an else value. The constructor
 * wraps both branch values in casts to the return type and wraps the condition in a cast to
 * nullable bool, so the generated code can test the condition with one null check and both
 * branches produce the same primitive. The emitted bytecode evaluates the condition, jumps to the
 * then value when true, and otherwise falls through to the else value.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.logic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

@StandardFunction(StdFunction.IF)
public class IF extends CallFunction {

    public IF(RowExpression... arguments) {
        super(arguments);
        // init reads returnType to build its cast targets, so it relies on returnType being set
        // before it runs.
        init();
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 3, wrongArgSizeMessage(arguments.length, 3));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Derived from the branch types as written, before init replaces both branches with casts
        // to this type.
        returnType = DataTypes.autoCastType(arguments[1].getType(), arguments[2].getType());
    }

    /**
     * Each cast target is passed as the type's string form in a constant expression. Casting the
     * condition to NULLABLE_BOOL means the generated code always finds a boolean to test, whatever
     * the condition's type.
     */
    public void init() {
        // 将后两个参数强转成同一类型
        arguments[1] = StdFunction.call(StdFunction.CAST, arguments[1], RowExpressions.constant(returnType.toString()));
        arguments[2] = StdFunction.call(StdFunction.CAST, arguments[2], RowExpressions.constant(returnType.toString()));
        // 将第一个参数强转成bool
        arguments[0] = StdFunction.call(StdFunction.CAST, arguments[0], RowExpressions.constant(DataTypes.NULLABLE_BOOL.toString()));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // All three are compiled before emission, but each piece is placed only on its own path in
        // the block below.
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode third = rowExpressionCompiler.compile(arguments[2], context);

        LabelNode trueLabel = new LabelNode();
        LabelNode end = new LabelNode();
        BytecodeNode wasNull = context.getWasNull();
        // Only one branch is evaluated per row. A null condition is replaced by false and its null
        // flag cleared, so it selects the else value.
        return new BytecodeBlock().setDescription("if " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(first)
                //if条件为null
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType())
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse())).push(false)))
                .ifTrueGoto(trueLabel)
                .append(third)
                //else值为null
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock().pop(arguments[2].getPrimitiveType())
                                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))))
                .gotoLabel(end)
                .visitLabel(trueLabel)
                .append(second)
                //then值为null
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock().pop(arguments[1].getPrimitiveType())
                                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))))
                .visitLabel(end);
    }
}
