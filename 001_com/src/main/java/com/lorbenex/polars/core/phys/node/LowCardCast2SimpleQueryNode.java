/*
 * Wraps one source node and turns the low-cardinality fields on the chosen channels into plain
 * fields. getOutputFields copies the source schema and replaces only the listed channel positions.
 * exec hands both the source factories and that schema to LowCardCast2SimpleOperatorFactory.
 * prepare is not supported, so this node must not be prepared.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.core.phys.AbstractQueryNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.LowCardCast2SimpleOperatorFactory;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @desc 将指定通道上的低基字段转为普通字段
 */
public class LowCardCast2SimpleQueryNode extends AbstractQueryNode {

    /**
     * Positions in the source's output whose fields get converted; each one must be a valid index
     * into the source field list.
     */
    private final IntSet needConvertChannels;
    /**
     * Mutable working copy of the schema, built lazily; callers only ever get immutable copies of
     * it.
     */
    private List<Field> outputs;

    public LowCardCast2SimpleQueryNode(QueryNode source,IntSet needConvertChannels) {
        super(source);
        this.needConvertChannels = needConvertChannels;
    }

    @Override
    public void prepare(PhysContext context) {
        // Every call throws, so any caller that prepares nodes must skip this one.
        throw new UnsupportedOperationException();
    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        OperatorFactory[] factories = execSource(context);
        return new LowCardCast2SimpleOperatorFactory(this, factories, needConvertChannels,getOutputFields(context));
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        // The schema is built once from the first context seen; later calls reuse it.
        if (outputs == null) {
            List<Field> sourceOutputs = sources.get(0).getOutputFields(context);
            outputs = new ArrayList<>(sourceOutputs);
            Iterator<Integer> iterator = needConvertChannels.iterator();
            while (iterator.hasNext()) {
                int channel = iterator.next();
                Field oldField = sourceOutputs.get(channel);
                // Example: the source fields are [a, b] with b low-cardinality and the channels
                // are {1}. The result is [a, b'], where b' keeps the name b and gets a simple type
                // built from b's type. Positions that are not listed stay the same source Field
                // objects.
                outputs.set(channel, new Field(oldField.getName(), FieldTypes.createSimplicity(oldField.getType())));
            }
        }
        // A fresh immutable copy is returned on every call, so callers cannot change the cached
        // list.
        return ImmutableList.copyOf(outputs);
    }
}
