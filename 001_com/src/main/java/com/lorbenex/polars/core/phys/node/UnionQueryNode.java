/*
 * Merges rows from several sources into one stream. inputChannels[i] lists which columns of source
 * i feed each output position, in output order. Output fields start as plain fields built from the
 * plan's output variables. A position keeps low-cardinality typing and its dictionary handle only
 * when every source supplies a low-cardinality field there with the same dictionary id. exec hands
 * the sources' factories and the channel map to a UnionOperatorFactory.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.UnionNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.UnionOperatorFactory;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DataColumnContext;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnionQueryNode extends QueryNodeWithPlanNode<UnionNode> {
    private static final Logger LOGGER = LoggerFactory.getLogger(UnionQueryNode.class);

    /**
     * One row per source, aligned by index with sources. Each row picks that source's columns in
     * output order.
     */
    private final int[][] inputChannels;

    public UnionQueryNode(QueryNode[] sources, PlanNode planNode, int[][] inputChannels) {
        super(sources, (UnionNode)planNode);
        this.inputChannels = Objects.requireNonNull(inputChannels, "inputChannels is null");
    }

    @Override
    public void prepare(PhysContext context) {

    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        return new UnionOperatorFactory(this, execSource(context), inputChannels);
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        // Default output: a plain field for each output variable, built from its name and type.
        List<Field> outputFields = getOutputVariables().stream().map(v -> new Field(v.getName(), v.getType())).collect(Collectors.toList());

        Map<Integer, Field> lowcardFields = new HashMap<>();
        // Candidate positions come from the first source only. Later sources can only remove
        // entries from this map.
        List<Field> fields = ArrayUtils.pick(sources.get(0).getOutputFields(context), inputChannels[0]);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if(FieldTypes.isLowCard(field.getFieldType())) {
                lowcardFields.put(i, field);
            }
        }
        // If the first source has no low-cardinality column at any position, the plain fields are
        // returned.
        if(lowcardFields.isEmpty()) {
            return outputFields;
        }

        for(int i = 1; i < sources.size(); i ++) {
            QueryNode source = sources.get(i);
            List<Field> fields1 = ArrayUtils.pick(source.getOutputFields(context), inputChannels[i]);

            // Iterates over a copy of the entries because entries are removed from lowcardFields
            // inside the loop.
            for (Map.Entry<Integer, Field> entry : ImmutableSet.copyOf(lowcardFields.entrySet())) {
                Field field = fields1.get(entry.getKey());

                // A position survives only if this source also has a low-cardinality field there
                // with the same dictionary id. For example, if sources 0 and 1 use dictionaries
                // with different ids at position 2, position 2 falls back to the plain field. The
                // short-circuit means the dictionary handle is not read from a field that is not
                // low-cardinality.
                if(!FieldTypes.isLowCard(field.getFieldType()) ||
                        !field.getDictionaryHandle().get().getDictionaryId().get().equals(entry.getValue().getDictionaryHandle().get().getDictionaryId().get())) {
                    lowcardFields.remove(entry.getKey());
                }
            }
        }

        for (Map.Entry<Integer, Field> entry : lowcardFields.entrySet()) {
            Field field1 = entry.getValue();
            // The rebuilt field keeps the name and type of the first source's field and carries
            // its dictionary handle in a new column context.
            Field field = new Field(
                    field1.getName(),
                    field1.getFieldType(),
                    null,
                    DataColumnContext.builder().setDictionaryHandle(field1.getDictionaryHandle().get()).build()
                    );
            // Replaces the plain field at the same output position.
            outputFields.set(entry.getKey(), field);
        }
        return outputFields;
    }

}
