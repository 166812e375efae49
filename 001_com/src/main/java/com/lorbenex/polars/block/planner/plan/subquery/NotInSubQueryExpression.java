/*
 * Represents a NOT IN sub-query: operand variables compared against the output columns of a plan,
 * yielding a boolean. Construction requires as many operands as the plan has outputs, and it
 * accepts only variable references. The boolean array goes to the base class unchanged as its
 * null-equality flags. Compilation is refused outright, so the expression has to be replaced by an
 * anti join before code generation.
 */
package com.lorbenex.polars.block.planner.plan.subquery;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodePrinter;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;

import java.util.List;

/**
 * not in<br>
 *
 */
public class NotInSubQueryExpression extends SubQueryExpression {

    NotInSubQueryExpression(PlanNode query, List<RowExpression> operands, boolean[] noneEqual) {
        super(query, ImmutableList.copyOf(operands), SubQueryKind.NOT_IN, noneEqual);
        Preconditions.checkArgument(
                query.getOutputVariables().size() == operands.size(),
                "not in sub-query query outputs and operands, %s != %s", query.getOutputVariables().size(), operands.size()
        );
        // Each operand must be a VariableReferenceExpression; the failure message is the offending
        // operand's class.
        operands.forEach(op -> Preconditions.checkArgument(op instanceof VariableReferenceExpression, op.getClass()));
    }

    @Override
    public BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext context) {
        throw new RuntimeException("not in sub query can't compiler, need convert to anti join");
    }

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
        StringBuilder builder = new StringBuilder("NotInSubQuery(");
        for (RowExpression operand : operands) {
            // Every operand, the last one included, is followed by a comma before the brace that
            // opens the plan text.
            builder.append(operand).append(",");
        }
        return builder.append("{\n").append(PlanNodePrinter.preOrder(query)).append("})").toString();
    }

}
