/*
 * Builds a ProjectOperator over the first child iterator, with one projection compiled from each
 * planned assignment.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.project.BlockProjection;
import com.lorbenex.polars.block.operator.project.ExpressionProjection;
import com.lorbenex.polars.block.operator.project.ProjectOperator;
import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Collection;

public class ProjectOperatorFactory extends OperatorFactoryBase {

    private final Assignments assignments;

    public ProjectOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, Assignments assignments) {
        super(queryNode, sources);
        this.assignments = assignments;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // The array keeps assignment order: projection i is built from expression i.
        BlockProjection[] blockProjections = new BlockProjection[assignments.size()];
        for (int i = 0; i < assignments.size(); i++) {
            RowExpression rowExpression = assignments.getExpression(i);
            // Compilation runs on every create call with the given factory context passed to
            // FormulaUtils.compile, so the factory caches no compiled form.
            blockProjections[i] = new ExpressionProjection(FormulaUtils.compile(rowExpression, operatorFactoryContext));
        }
        return new ProjectOperator(createSources(operatorFactoryContext)[0],blockProjections);
    }

    /**
     * Exposes the planned expressions uncompiled.
     */
    public Collection<RowExpression> getRowExpressions() {
        return assignments.getExpressions();
    }
}
