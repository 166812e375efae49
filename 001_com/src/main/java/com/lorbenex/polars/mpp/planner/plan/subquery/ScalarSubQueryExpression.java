/*
 * A scalar sub-query expression whose value and type come from the single column of its sub-plan.
 * It must be replaced by a cross join before code generation, and its equality and hash depend
 * only on the plan.
 */
package com.lorbenex.polars.mpp.planner.plan.subquery;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodePrinter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeNode;

/**
 * 子查询表达式
 */
public class ScalarSubQueryExpression extends SubQueryExpression
{

    ScalarSubQueryExpression(PlanNode query)
    {
        super(query, ImmutableList.of(), SubQueryKind.SCALAR);
        // This checks the plan as passed, not the converted one held in the field. A plan with two
        // outputs fails with "error outputs size: 2".
        Preconditions.checkArgument(query.getOutputVariables().size() == 1, "error outputs size: " + query.getOutputVariables().size());
    }

    @Override
    public BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext context)
    {
        throw new RuntimeException("scalar sub query can't compiler, need convert to cross join");
    }

    @Override
    public DataType getType()
    {
        // The type comes from the single output column guaranteed by the constructor.
        return query.getOutputVariables().get(0).getType();
    }

    @Override
    public String toString()
    {
        return "ScalarSubQuery:{\n" + PlanNodePrinter.preOrder(query) + '}';
    }

    @Override
    public int hashCode()
    {
        // This matches the base equals, which compares only the query.
        return query.hashCode();
    }
}
