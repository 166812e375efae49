/*
 * An IN sub-query predicate that checks the operand columns against the rows produced by its
 * sub-plan. The sub-plan must output exactly one column per operand. Like the other sub-query
 * kinds, it yields a boolean and refuses compilation, expecting a rewrite into a semi join first.
 */
package com.lorbenex.polars.mpp.planner.plan.subquery;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodePrinter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;

import java.util.List;

public class InSubQueryExpression extends SubQueryExpression
{

    InSubQueryExpression(PlanNode query, List<RowExpression> operands)
    {
        super(query, ImmutableList.copyOf(operands), SubQueryKind.IN);
        // This check uses the query as passed, before the base constructor's output-to-project
        // conversion. A plan with two outputs and operands (x) fails with "2 != 1".
        Preconditions.checkArgument(query.getOutputVariables().size() == operands.size(), "in sub-query query outputs and operands, %s != %s", query.getOutputVariables().size(), operands.size());
        // Each operand must be a plain column reference; anything else fails with its class as the
        // message.
        operands.forEach(op -> Preconditions.checkArgument(op instanceof VariableReferenceExpression, op.getClass()));
    }

    @Override
    public BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext context)
    {
        throw new RuntimeException("in sub query can't compiler, need convert to semi join");
    }

    @Override
    public ImmutableList<RowExpression> getArguments()
    {
        // Unlike the base class, this exposes the operands, so traversals over arguments reach the
        // probe columns.
        return operands;
    }

    @Override
    public DataType getType()
    {
        return DataTypes.BOOL;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("InSubQuery(");
        for (RowExpression operand : operands) {
            builder.append(operand).append(",");
        }
        return builder.append("{\n").append(PlanNodePrinter.preOrder(query)).append("})").toString();
    }
}
