/*
 * A boolean EXISTS sub-query expression that carries only a plan and no operands. It cannot be
 * compiled to bytecode and must first be rewritten into a semi join. Its text form prints the
 * sub-plan in pre-order.
 */
package com.lorbenex.polars.mpp.planner.plan.subquery;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodePrinter;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;

public class ExistsSubQueryExpression extends SubQueryExpression
{
    ExistsSubQueryExpression(PlanNode query)
    {
        super(query, ImmutableList.of(), SubQueryKind.EXISTS);
    }

    @Override
    public BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext context)
    {
        // Reaching code generation means the semi-join rewrite was not applied, so evaluation
        // stops here instead of emitting code.
        throw new RuntimeException("exists sub query can't compiler, need convert to semi join");
    }

    @Override
    public DataType getType()
    {
        return DataTypes.BOOL;
    }

    @Override
    public String toString()
    {
        return "ExistsSubQuery:{\n" + PlanNodePrinter.preOrder(query) + '}';
    }
}
