/*
 * Plans a grouping step without aggregates: it groups source rows by key columns, can carry attach
 * columns along, can filter by a boolean predicate and can cap the number of groups. attachKeys
 * arrive as pairs of output variable and source variable. Only pairs whose output variable is
 * selected are kept, their source side in attachKeys and their output side in outputAttachKeys, so
 * the two lists match by index. exec turns all of these into source channel positions for a
 * grouping operator factory, and getOutputFields caches the output field list, grouping keys first
 * and attach keys after.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.VariableToInputFieldTranslator;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.GroupingOperatorFactory;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupingQueryNode extends QueryNodeWithPlanNode<AggregateNode> {
    private static final Logger LOGGER = LoggerFactory.getLogger(GroupingQueryNode.class);
    private final List<VariableReferenceExpression> groupingKeys;
    /**
     * Source-side variables of the selected attach pairs, in pair order.
     */
    private final List<VariableReferenceExpression> attachKeys;
    private final ImmutableList<VariableReferenceExpression> outputs;
    private final Set<VariableReferenceExpression> selectedOutputs;
    @Nullable
    private final VariableReferenceExpression predicateChannel;
    /**
     * Selected grouping keys in groupingKeys order; together with outputAttachKeys this forms
     * outputs.
     */
    private final List<VariableReferenceExpression> outputGroupingKeys;
    private final List<VariableReferenceExpression> outputAttachKeys;
    /**
     * Null means no limit and is passed to the operator factory as -1.
     */
    @Nullable
    private Integer limit;
    private List<Field> queryNodeVariables;
    private boolean isGetQueryNodeVariables = false;

    public GroupingQueryNode(QueryNode source, AggregateNode planNode,
                             List<VariableReferenceExpression> groupingKeys,
                             List<Pair<VariableReferenceExpression,
                                     VariableReferenceExpression>> attachKeys,
                             @Nullable VariableReferenceExpression predicateChannel,
                             Set<VariableReferenceExpression> selectedOutputs,
                             @Nullable Integer limit) {
        super(source, planNode);
        this.groupingKeys = Objects.requireNonNull(groupingKeys);
        Objects.requireNonNull(attachKeys);
        this.attachKeys = new ArrayList<>();
        // Example: pairs (x, xs) and (y, ys) with only x selected leave attachKeys as [xs].
        attachKeys.forEach(
                pair -> {
                    if (selectedOutputs.contains(pair.getKey())) {
                        this.attachKeys.add(pair.getValue());
                    }
                }
        );

        if (predicateChannel != null) {
            // A predicate must be boolean-typed; any other type fails this argument check.
            Preconditions.checkArgument(DataTypes.isBool(predicateChannel.getType()));
        }
        this.predicateChannel = predicateChannel;
        this.selectedOutputs = Objects.requireNonNull(selectedOutputs, "selectedOutputs is null");

        this.outputGroupingKeys = ImmutableList.<VariableReferenceExpression>builder()
                .addAll(groupingKeys.stream()
                        .filter(selectedOutputs::contains)
                        .collect(Collectors.toList()))
                .build();

        // Here attachKeys is the constructor parameter of pairs, not the field, so the pair keys
        // are filtered by the same selection test used above.
        this.outputAttachKeys = ImmutableList.<VariableReferenceExpression>builder()
                .addAll(attachKeys.stream().map(Pair::getKey)
                        .filter(selectedOutputs::contains)
                        .collect(Collectors.toList()))
                .build();

        this.outputs = ImmutableList.<VariableReferenceExpression>builder()
                .addAll(this.outputGroupingKeys).addAll(this.outputAttachKeys).build();
        this.limit = limit;
    }

    @Override
    public QueryNode tryLimit(int limit, int offset) {
        // Stores limit plus offset, e.g. limit 20 with offset 10 gives 30, and returns this same
        // node.
        this.limit = limit + offset;
        return this;
    }

    @Override
    public void prepare(PhysContext context) {
    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        QueryNode source = this.sources.get(0);
        VariableToInputFieldTranslator toChannelTranslator = new VariableToInputFieldTranslator(source.getOutputFields(context));
        int[] groupingChannels = new int[this.groupingKeys.size()];
        boolean[] groupingChannelsShow = new boolean[this.groupingKeys.size()];
        // The cast assumes each grouping key resolves to a direct input reference among the source
        // fields.
        for (int i = 0; i < groupingChannels.length; i++) {
            groupingChannels[i] = ((InputReferenceExpression) toChannelTranslator.process(this.groupingKeys.get(i))).getField();
            groupingChannelsShow[i] = selectedOutputs.contains(this.groupingKeys.get(i));
        }
        int[] attachChannels = new int[this.attachKeys.size()];
        for (int i = 0; i < attachChannels.length; i++) {
            attachChannels[i] = ((InputReferenceExpression) toChannelTranslator.process(this.attachKeys.get(i))).getField();
        }
        // Stays -1 to signal no predicate channel to the operator factory.
        int predicate = -1;
        if (this.predicateChannel != null) {
            predicate = ((InputReferenceExpression) toChannelTranslator.process(this.predicateChannel)).getField();
        }
        return new GroupingOperatorFactory(this, execSource(context),
                source.getOutputFields(context).toArray(new Field[0]),
                predicate,
                groupingChannels,
                groupingChannelsShow,
                attachChannels, limit == null ? -1 : limit);
    }

    /**
     * Returns the selected grouping keys followed by the selected attach keys.
     */
    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return this.outputs;
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        // Computed on the first call only; later calls return the same cached list whatever their
        // context.
        if (!isGetQueryNodeVariables) {
            // Collectors.toMap throws IllegalStateException when two source fields have the same
            // name.
            Map<String, Field> name2QueryNodeVar = sources.get(0).getOutputFields(context)
                    .stream()
                    .collect(Collectors.toMap(Field::getName, t -> t));

            this.queryNodeVariables =
                    this.outputGroupingKeys.stream().map(v -> {
                        Field queryNodeVariable = name2QueryNodeVar.get(v.getName());
                        if (queryNodeVariable == null) {
                            return new Field(v.getName(), v.getFieldType());
                        }
                        return queryNodeVariable;
                    }).collect(Collectors.toList());

            // Holds by construction, since both lists are filtered on the same selected pairs.
            Preconditions.checkArgument(attachKeys.size() == outputAttachKeys.size());
            for (int i = 0; i < outputAttachKeys.size(); i++) {
                VariableReferenceExpression v = outputAttachKeys.get(i);
                // Looks up the source-side variable but names the result after the output side, so
                // pair (x, xs) turns source field xs into a field called x.
                Field queryNodeVariable = name2QueryNodeVar.get(attachKeys.get(i).getName());
                if (queryNodeVariable == null) {
                    // If the source has no such field, a bare field is built from the output
                    // variable's name and type.
                    queryNodeVariables.add(new Field(v.getName(), v.getFieldType()));
                } else {
                    queryNodeVariables.add(queryNodeVariable.replaceName(v.getName()));
                }
            }
            isGetQueryNodeVariables = true;
        }

        return queryNodeVariables;
    }
}
