/*
 * Creates a StatisticsCollectOperator that reads the first child's iterator and is given the table
 * identifier and column names. The constructor wraps the given query node in the private
 * StatisticsCollectQueryNode unless it already is one. That wrapper reports the original node as
 * its only source and forwards output variables and output fields to it. Its prepare does nothing
 * and its exec throws.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.StatisticsCollectOperator;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;

public class StatisticsCollectOperatorFactory extends OperatorFactoryBase {
    private final TableIdentifier table;
    private final String[] colNames;

    public StatisticsCollectOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, TableIdentifier table, String[] colNames) {
        // The instanceof check stops a wrapper from being nested inside another wrapper when the
        // factory is built from a node that is already wrapped.
        super(queryNode instanceof StatisticsCollectQueryNode ? queryNode :new StatisticsCollectQueryNode(queryNode), sources);
        this.table = table;
        this.colNames = colNames;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        return new StatisticsCollectOperator(createSources(operatorFactoryContext)[0], table, colNames);
    }

    /**
     * Represents the collect step in the plan: it has the wrapped node as its single source and
     * reports that node's output variables and fields as its own.
     */
    private static class StatisticsCollectQueryNode implements QueryNode {
        private final QueryNode node;

        StatisticsCollectQueryNode(QueryNode node) {
            this.node = node;
        }

        @Override
        public void prepare(PhysContext context) {
        }

        @Override
        public ImmutableList<QueryNode> getSources() {
            return ImmutableList.of(node);
        }

        @Override
        public OperatorFactory exec(PhysContext context) {
            // A factory cannot be built from the wrapper: exec throws
            // UnsupportedOperationException with the class name as its message.
            throw new UnsupportedOperationException(this.getClass().getName());
        }

        @Override
        public ImmutableList<VariableReferenceExpression> getOutputVariables() {
            return node.getOutputVariables();
        }

        @Override
        public List<Field> getOutputFields(PrimaryContext context) {
            return node.getOutputFields(context);
        }

    }
}
