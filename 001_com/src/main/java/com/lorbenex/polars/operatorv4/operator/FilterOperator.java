/*
 * Compiles a row predicate into bytecode that runs inside the source's row loop and guards the
 * next step's per-row code. Column references in the predicate read from the current tuple and
 * raise a shared wasNull flag when the input is null. Rows pass only if the predicate is true and
 * wasNull is not raised. produce adds nothing of its own.
 */
package com.lorbenex.polars.operatorv4.operator;

import com.lorbenex.polars.formula.compiler.InputCompiler;
import com.lorbenex.polars.formula.compiler.SimpleRowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.operatorv4.CompilerContext;
import com.lorbenex.polars.operatorv4.block.CTuple;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.VariableInstruction;

import static io.airlift.bytecode.expression.BytecodeExpressions.and;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantBoolean;
import static io.airlift.bytecode.expression.BytecodeExpressions.not;

public class FilterOperator extends CompilationOperator {

    private RowExpression predicate;

    public FilterOperator(CompilationOperator source, RowExpression predicate) {
        super(ImmutableList.of(source));
        this.predicate = predicate;
    }

    @Override
    public BytecodeBlock produce(CompilerContext ctx) {
        return sources.get(0).produce(ctx);
    }

    @Override
    public BytecodeBlock consume(CompilerContext ctx, CTuple tuple) {
        BytecodeBlock ret = new BytecodeBlock();

        // wasNull is fetched from ctx.scope rather than created here, so the enclosing method must
        // already declare it. It is cleared on every row so that a null in an earlier row cannot
        // drop this one.
        Variable wasNull = ctx.scope.getVariable("wasNull");
        ret.append(wasNull.set(constantBoolean(false)));

        // The formula compiler takes its own CompilerContext type, so one is built from this
        // context's class definition, method definition and call-site binder.
        com.lorbenex.polars.formula.compiler.CompilerContext context =
                new SimpleRowExpressionCompiler.SimpleCompilerContext(
                        ctx.classDefinition,
                        ctx.methodDefinition,
                        ctx.callSiteBinder);

        // Each input reference compiles to a null test that raises wasNull, followed by a load of
        // the column value; the value is loaded even when null.
        SimpleRowExpressionCompiler compiler = new SimpleRowExpressionCompiler(new InputCompiler() {
            @Override
            public BytecodeNode compileInputReference(InputReferenceExpression inputReference, com.lorbenex.polars.formula.compiler.CompilerContext context) {
                // getField is used directly as a tuple column index, so predicate field numbers
                // must match the tuple's column order.
                int col = inputReference.getField();
                return new BytecodeBlock()
                        .append(new IfStatement()
                                .condition(tuple.isNull(col))
                                .ifTrue(wasNull.set(constantBoolean(true))))
                        .append(tuple.getValue(col));
            }
        });
        ret.append(compiler.compile(predicate, context));


        // The compiled predicate leaves a boolean on the stack. Storing it here lets the if below
        // test it; a null predicate (wasNull set) counts as false, whatever value it left.
        Variable predicate = ctx.createTempVariable("predicate", boolean.class);
        ret.append(VariableInstruction.storeVariable(predicate));

        // next.consume is emitted once, inside the if, so downstream code runs only for rows that
        // pass.
        ret.append(new IfStatement().condition(and(predicate, not(wasNull))).ifTrue(next.consume(ctx, tuple)));
        return ret;
    }
}
