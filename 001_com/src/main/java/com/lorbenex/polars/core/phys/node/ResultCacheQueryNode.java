/*
 * Puts a result-cache step over one source node. exec wraps the source's factory in
 * TryStoreResultCacheOperatorFactory, which builds a TryStoreResultCacheOperator at runtime. That
 * operator gets the plan node it is tied to, this node's output fields and the ResultCacheManager
 * of the transaction's table space. The fields come from the source, while the output variables
 * come from the stored plan node.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.operator.TryStoreResultCacheOperator;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.cache.ResultCacheManager;
import com.lorbenex.polars.core.phys.AbstractQueryNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;

public class ResultCacheQueryNode extends AbstractQueryNode {

    /**
     * The plan node tied to the cached result; it is used both for output variables and by the
     * cache operator.
     */
    private PlanNode origin;

    public ResultCacheQueryNode(QueryNode source,PlanNode origin) {
        super(source);
        this.origin = origin;
    }

    @Override
    public void prepare(PhysContext context) {
    }


    @Override
    public OperatorFactory exec(PhysContext context) {
        // The only source is executed directly and its factory is wrapped as the single input.
        return new TryStoreResultCacheOperatorFactory(this,origin, sources.get(0).exec(context));
    }


    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        return sources.get(0).getOutputFields(context);
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        // The variables come from the stored plan node, not from the source, so the two must
        // describe the same columns.
        return origin.getOutputVariables();
    }

    /**
     * Builds the operator that may store this node's result in the cache.
     */
    static class TryStoreResultCacheOperatorFactory extends OperatorFactoryBase {

        private final PlanNode origin;

        TryStoreResultCacheOperatorFactory(QueryNode queryNode,PlanNode origin, OperatorFactory source) {
            super(queryNode, new OperatorFactory[]{source});
            this.origin = origin;
        }

        @Override
        public BlockIterator<Context> create(OperatorFactoryContext context) {
            BlockIterator<Context> source = createSources(context)[0];
            // The cache manager is looked up for each create call through the transaction's table
            // space.
            ResultCacheManager resultCacheManager = context.getTxn().getTableSpace().getResultCacheManager();
            // The operator factory context is passed where a PrimaryContext is expected, so the
            // cache operator gets the same schema as this node.
            return new TryStoreResultCacheOperator(source, origin, queryNode.getOutputFields(context), resultCacheManager);
        }

    }
}
