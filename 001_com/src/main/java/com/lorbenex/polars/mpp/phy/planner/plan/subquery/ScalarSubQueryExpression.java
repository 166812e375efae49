/*
 * Models a scalar subquery whose single output column supplies the value of the expression. The
 * constructor enforces that one column, so the type and value come from it. The node cannot be
 * compiled and needs conversion to a cross join first, and its hash is taken from the plan alone
 * to match the base class's equality.
 */
package com.lorbenex.polars.mpp.phy.planner.plan.subquery;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodePrinter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeNode;

public class ScalarSubQueryExpression extends SubQueryExpression {


    ScalarSubQueryExpression(PlanNode query) {
        super(query, ImmutableList.of(), SubQueryKind.SCALAR);
        // Exactly one output column is required, because getType reads index 0.
        Preconditions.checkArgument(query.getOutputVariables().size() == 1,
                                    "error outputs size: " + query.getOutputVariables().size());
    }

    @Override
    public BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext context) {
        // Code generation always fails here; the planner must replace this node with a cross join
        // before compiling.
        throw new RuntimeException("scalar sub query can't compiler, need convert to cross join");
    }

    @Override
    public DataType getType() {
        // The expression type is the type of the plan's only output variable, for example LONG for
        // "select count(*) ...".
        return query.getOutputVariables().get(0).getType();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ScalarSubQuery");
        String message = PlanNodePrinter.preOrder(query).toString();
        return builder.append(":{\n").append(message).append("}").toString();
    }

    /**
     * Hashing the plan only matches the base equals, which compares the concrete class and the
     * plan.
     */
    @Override
    public int hashCode() {
        return query.hashCode();
    }

}
