/*
 * Represents an EXISTS sub-query as a boolean-typed expression that carries only its plan, with no
 * operands and a null null-equality array. It can't be compiled to bytecode: doCompile always
 * throws, so the expression has to be rewritten into a semi join before code generation.
 */
package com.lorbenex.polars.block.planner.plan.subquery;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodePrinter;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;

/**
 * exists<br>
 *
 */
public class ExistsSubQueryExpression extends SubQueryExpression {

    ExistsSubQueryExpression(PlanNode query) {
        super(query, ImmutableList.of(), SubQueryKind.EXISTS, null);
    }

    @Override
    public BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext compilerContext) {
        throw new RuntimeException("exists sub query can't compiler, need convert to semi join");
    }

    @Override
    public DataType getType() {
        return DataTypes.BOOL;
    }

    @Override
    public String toString() {
        // Renders the plan tree in pre-order between braces, after the kind label.
        return "ExistsSubQuery" + ":{\n" + PlanNodePrinter.preOrder(query) + "}";
    }

}
