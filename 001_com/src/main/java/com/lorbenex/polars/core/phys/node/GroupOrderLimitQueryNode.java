/*
 * Plans a single step that groups rows, computes aggregates, sorts, and applies limit and offset
 * together, backed by an aggregate-sort-limit operator factory. The constructor keeps only the
 * grouping keys and aggregation outputs that appear in selectedOutputs. exec resolves the grouping
 * keys and the optional predicate to source channel positions. getOutputFields builds the visible
 * field list once, grouping keys first and aggregations after, then reorders it through the
 * outputs index array.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.FieldLayout;
import com.lorbenex.polars.block.planner.VariableToInputFieldTranslator;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.AggregateSortLimitOperatorFactory;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.field.Field;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实现聚合、排序、limit同时计算
 */
public class GroupOrderLimitQueryNode extends QueryNodeWithPlanNode {
    private static final Logger LOGGER = LoggerFactory.getLogger(GroupOrderLimitQueryNode.class);
    protected final int offset;
    protected final int limit;
    protected final QueryNode source;
    SortOrder[] sortOrders;
    int[] groupingChannels;
    boolean[] groupingChannelsShow;
    private boolean isGetQueryNodeVariables = false;
    LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations; //必须保证Map有序
    VariableReferenceExpression predicateChannel;
    private List<Field> queryNodeVariables;
    private List<VariableReferenceExpression> outputGroupingKeys;
    private List<VariableReferenceExpression> outputAggregations;
    List<VariableReferenceExpression> groupingKeys;
    Set<VariableReferenceExpression> selectedOutputs;
    /**
     * Positions into the combined list of selected grouping keys followed by selected
     * aggregations, giving the final column order.
     */
    private int[] outputs;

    public GroupOrderLimitQueryNode(QueryNode source,
                                    PlanNode planNode,
                                    List<VariableReferenceExpression> groupingKeys,//聚合字段
                                    LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations,
                                    @Nullable VariableReferenceExpression predicateChannel,
                                    Set<VariableReferenceExpression> selectedOutputs,
                                    SortOrder[] sortOrders,
                                    int[] outputs,
                                    int limit, int offset) {

        super(source, planNode);
        this.offset = offset;
        this.limit = limit;
        this.source = source;
        this.sortOrders = sortOrders;
        this.aggregations = aggregations;
        this.predicateChannel = predicateChannel;
        this.groupingKeys = groupingKeys;
        this.selectedOutputs = selectedOutputs;
        this.outputs = outputs;

        // Keeps the order of groupingKeys while dropping keys not selected for output.
        this.outputGroupingKeys = ImmutableList.<VariableReferenceExpression>builder()
                .addAll(groupingKeys.stream()
                        .filter(selectedOutputs::contains)
                        .collect(Collectors.toList()))
                .build();

        // Follows the map's insertion order, the same order exec uses when it builds the aggregate
        // call array.
        this.outputAggregations = ImmutableList.<VariableReferenceExpression>builder()
                .addAll(aggregations.keySet().stream()
                        .filter(selectedOutputs::contains)
                        .collect(Collectors.toList()))
                .build();
    }

    @Override
    public void prepare(PhysContext context) {
    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        AggregateCall[] aggregateCalls = aggregations.values().toArray(new AggregateCall[0]);

        // Stays -1 when there is no predicate variable; otherwise the predicate channel is found
        // by name in the source layout.
        int predicate = -1;
        FieldLayout sourceLayout = new FieldLayout(source.getOutputFields(context));
        if (predicateChannel != null) {
            predicate = sourceLayout.getChannel(predicateChannel.getName());
        }

        // Recomputed on every exec call and stored in the field, replacing any earlier value.
        groupingChannels = new int[groupingKeys.size()];
        boolean[] groupingChannelsShow = new boolean[groupingKeys.size()];

        VariableToInputFieldTranslator toChannelTranslator = new VariableToInputFieldTranslator(source.getOutputFields(context));
        for (int i = 0; i < groupingChannels.length; i++) {
            // The cast assumes the translator resolves each grouping key to an input reference,
            // that is, a plain source column.
            groupingChannels[i] = ((InputReferenceExpression) toChannelTranslator.process(groupingKeys.get(i))).getField();
            // Marks, per grouping key, whether it is among the selected outputs.
            groupingChannelsShow[i] = selectedOutputs.contains(groupingKeys.get(i));
        }

        return new AggregateSortLimitOperatorFactory(this, execSource(context),
                source.getOutputFields(context).toArray(new Field[0]),
                predicate,
                groupingChannels,
                groupingChannelsShow, aggregateCalls, sortOrders, outputs, limit, offset);
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        // Builds the field list on the first call and caches it; later calls reuse it without
        // reading their context.
        if (!isGetQueryNodeVariables) {
            // Collectors.toMap throws IllegalStateException if two source fields share a name.
            Map<String, Field> name2QueryNodeVar = sources.get(0).getOutputFields(context)
                    .stream()
                    .collect(Collectors.toMap(Field::getName, t -> t));

            this.queryNodeVariables =
                    this.outputGroupingKeys.stream().map(v -> {
                        Field queryNodeVariable = name2QueryNodeVar.get(v.getName());
                        if (queryNodeVariable == null) {
                            // A grouping key absent from the source fields gets a bare field made
                            // from its own name and type.
                            return new Field(v.getName(), v.getFieldType());
                        }
                        return queryNodeVariable.clearIndexTypeIfNotNone();
                    }).collect(Collectors.toList());

            // Aggregation results are always new fields built from the variable's name and type,
            // never taken from the source.
            for (VariableReferenceExpression v : outputAggregations) {
                queryNodeVariables.add(new Field(v.getName(), v.getFieldType()));
            }

            isGetQueryNodeVariables = true;
        }

        // Example: with selected key a and aggregation s the cached list is [a, s], and outputs
        // {1, 0} returns [s, a].
        return Arrays.stream(outputs)
                .mapToObj(queryNodeVariables::get)
                .collect(Collectors.toList());
    }
}
