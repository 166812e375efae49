/*
 * Wraps a source node in a pre-calculation step when the ENABLE_PRE_CAL constant is on. The static
 * create method is the only way to build the node: it never wraps a node twice and returns the
 * source unchanged when the feature is off. The schema and variables pass through from the source.
 * exec and PreOperatorFactory put a PreCalculateOperator over the source's iterator.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.operator.PreCalculateOperator;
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
import com.lorbenex.polars.utils.Constants;

import java.util.List;

/**
 * 预计算节点，用于预先计算底层的一些数据，以提高上层处理效率
 */
public class PreCalculateNode extends AbstractQueryNode {

    /**
     * The constructor is private, so every instance comes from create and no node is wrapped
     * twice.
     */
    private PreCalculateNode(QueryNode source) {
        super(ImmutableList.of(source));
    }


    /**
     * 已是预计算节点则直接返回；开启预计算时包装为预计算节点，否则返回原节点
     */
    public static QueryNode create(QueryNode source) {
        if (source instanceof PreCalculateNode) {
            return source;
        }
        if (Constants.ENABLE_PRE_CAL) {
            return new PreCalculateNode(source);
        }
        return source;
    }

    @Override
    public void prepare(PhysContext context) {

    }


    @Override
    public OperatorFactory exec(PhysContext context) {
        // The nested PreOperatorFactory builds the operator for this node.
        return new PreOperatorFactory(this, execSource(context));
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return sources.get(0).getOutputVariables();
    }


    public static class PreOperatorFactory extends OperatorFactoryBase {

        public PreOperatorFactory(QueryNode queryNode, OperatorFactory[] sources) {
            super(queryNode, sources);
        }

        @Override
        public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
            // The operator wraps the first and only source iterator.
            return new PreCalculateOperator(createSources(operatorFactoryContext)[0]);
        }
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        return sources.get(0).getOutputFields(context);
    }

    /**
     * The limit is pushed into the source first, and the result goes back through create. That
     * keeps the pre-calculation step on top, without doubling it, when the source returns a new
     * node.
     */
    @Override
    public QueryNode tryLimit(int limit, int offset) {
        // If the feature is off, create returns the limited source as it is.
        return create(sources.get(0).tryLimit(limit,offset));
    }
}
