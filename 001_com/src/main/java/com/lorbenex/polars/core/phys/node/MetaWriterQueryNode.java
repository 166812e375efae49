/*
 * Inserts a pass-through node over one source that carries a Context consumer into the operator
 * pipeline. The node's schema and output variables are taken from the source. exec only wraps the
 * source's factories in a MetaWriterOperatorFactory with the consumer, which decides what is done
 * with each Context.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.core.phys.AbstractQueryNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.MetaWriterOperatorFactory;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;
import java.util.function.Consumer;

/**
 * 在QueryNode上实现的类似BlockIterator的HOOK观察者
 */
public class MetaWriterQueryNode extends AbstractQueryNode {
    /**
     * 触发器
     */
    private final Consumer<Context> consumer;

    public MetaWriterQueryNode(QueryNode node, Consumer<Context> consumer) {
        super(ImmutableList.of(node));
        // The consumer is stored as given and shared by every factory that exec creates.
        this.consumer = consumer;
    }

    /**
     * Nothing to prepare; the node adds no state beyond the consumer.
     */
    @Override
    public void prepare(PhysContext context) {

    }


    @Override
    public OperatorFactory exec(PhysContext context) {
        return new MetaWriterOperatorFactory(this, execSource(context), consumer);
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        // Output variables and fields both come from the only source, so this node never changes
        // the schema.
        return sources.get(0).getOutputVariables();
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        return sources.get(0).getOutputFields(context);
    }

}
