/*
 * Models an EXISTS subquery as a boolean row expression that carries a plan but no outer operands.
 * It cannot be compiled to bytecode directly and has to be rewritten into a semi join first, while
 * its text form prints the subquery plan in pre-order.
 */
package com.lorbenex.polars.mpp.phy.planner.plan.subquery;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodePrinter;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;

public class ExistsSubQueryExpression extends SubQueryExpression {


    /**
     * EXISTS passes an empty operand list because only the existence of rows matters, not any
     * outer column.
     */
    ExistsSubQueryExpression(PlanNode query) {
        super(query, ImmutableList.of(), SubQueryKind.EXISTS);
    }

    @Override
    public BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext context) {
        // Any attempt to generate code fails here, so a planner rule must remove this node first.
        throw new RuntimeException("exists sub query can't compiler, need convert to semi join");
    }

    @Override
    public DataType getType() {
        return DataTypes.BOOL;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ExistsSubQuery");
        String message = PlanNodePrinter.preOrder(query).toString();
        // For example, a plan text P prints as "ExistsSubQuery:{\nP}".
        return builder.append(":{\n").append(message).append("}").toString();
    }
}
