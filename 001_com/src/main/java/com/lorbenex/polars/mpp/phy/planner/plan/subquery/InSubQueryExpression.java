/*
 * Models an IN subquery as a boolean row expression that pairs outer variable operands with the
 * subquery's output columns, position by position. Construction checks that the two lists have the
 * same length and that every operand is a plain variable reference. Like the other subquery kinds,
 * it refuses bytecode compilation and must be turned into a semi join before code generation.
 */
package com.lorbenex.polars.mpp.phy.planner.plan.subquery;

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

public class InSubQueryExpression extends SubQueryExpression {

    /**
     * The operands are copied into an immutable list before validation runs, so later changes to
     * the caller's list do not reach this node.
     */
    InSubQueryExpression(PlanNode query, List<RowExpression> operands) {
        super(query, ImmutableList.copyOf(operands), SubQueryKind.IN);
        // Operand count must equal the subquery's output column count; for example, "(a, b) IN
        // (select x, y ...)" needs two outputs for two operands.
        Preconditions.checkArgument(query.getOutputVariables().size() == operands.size(),
                                    "in sub-query query outputs and operands, %s != %s",
                                    query.getOutputVariables().size(),
                                    operands.size());
        // Only variable references are accepted; an operand of any other expression class fails,
        // and that class is reported as the error message.
        operands.forEach(op -> Preconditions.checkArgument(op instanceof VariableReferenceExpression,
                                                           op.getClass()));
    }

    @Override
    public BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext context) {
        throw new RuntimeException("in sub query can't compiler, need convert to semi join");
    }

    /**
     * Unlike the base class, which returns no arguments, this exposes the operands so code that
     * walks expression arguments sees them.
     */
    @Override
    public ImmutableList<RowExpression> getArguments() {
        return operands;
    }

    @Override
    public DataType getType() {
        return DataTypes.BOOL;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("InSubQuery(");
        // Each operand is followed by a comma, so operands a and b give "InSubQuery(a,b,{\n...})".
        for(RowExpression operand : operands) {
            builder.append(operand).append(",");
        }
        String message = PlanNodePrinter.preOrder(query).toString();
        return builder.append("{\n").append(message).append("})").toString();
    }

}
