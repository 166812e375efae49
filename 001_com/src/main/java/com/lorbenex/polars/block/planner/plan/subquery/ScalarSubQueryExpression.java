/*
 * Represents a scalar sub-query: a plan that must produce exactly one output column, whose type
 * becomes this expression's type. It carries no operands or null-equality flags and can't be
 * compiled, because doCompile always throws and points to a cross-join rewrite.
 */
package com.lorbenex.polars.block.planner.plan.subquery;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodePrinter;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeNode;

/**
 * scalar<br>
 */
public class ScalarSubQueryExpression extends SubQueryExpression {

    ScalarSubQueryExpression(PlanNode query) {
        super(query, ImmutableList.of(), SubQueryKind.SCALAR, null);
        // A plan with two outputs fails here with the message "error outputs size: 2".
        Preconditions.checkArgument(query.getOutputVariables().size() == 1, "error outputs size: " + query.getOutputVariables().size());
    }

    @Override
    public BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext context) {
        throw new RuntimeException("scalar sub query can't compiler, need convert to cross join");
    }

    @Override
    public DataType getType() {
        // Takes the single output variable; the constructor only checks the count.
        return query.getOutputVariables().get(0).getType();
    }

    @Override
    public String toString() {
        return "ScalarSubQuery" + ":{\n" + PlanNodePrinter.preOrder(query) + "}";
    }

    @Override
    public int hashCode() {
        // Hashes on the plan alone, matching the base equals, which compares only the class and
        // the plan.
        return query.hashCode();
    }

}
