/*
 * Plans a streaming group-by. It keeps the grouping keys and the aggregations whose output
 * variables are selected, and exposes as outputs the selected grouping keys followed by the
 * selected aggregations. exec resolves these variables against the source's output fields into
 * channel indexes and show flags, and returns an operator factory whose operator emits columns in
 * that same order. getOutputFields computes the output fields once and caches them, reusing source
 * fields by name where it can.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.block.planner.FieldLayout;
import com.lorbenex.polars.block.planner.VariableToInputFieldTranslator;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamAggregateQueryNode extends QueryNodeWithPlanNode<PlanNode> {
    private static final Logger LOGGER = LoggerFactory.getLogger(StreamAggregateQueryNode.class);
    // 分组的key
    private final List<VariableReferenceExpression> groupingKeys;
    // 输出变量 -> 聚合调用
    private final LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations;
    /**
     * Selected grouping keys, then selected aggregation variables; this order matches the
     * operator's output of shown grouping columns followed by aggregate columns.
     */
    private final ImmutableList<VariableReferenceExpression> outputs;
    private final Set<VariableReferenceExpression> selectedOutputs;

    /**
     * A variable rather than a channel; it must be boolean, and exec looks up its channel by name.
     */
    private final @Nullable VariableReferenceExpression predicateChannel;

    private final List<VariableReferenceExpression> outputGroupingKeys;
    private final List<VariableReferenceExpression> outputAggregations;
    /**
     * Null means no limit; exec passes it on as -1.
     */
    private final @Nullable Integer limit;

    private List<Field> queryNodeVariables;
    /**
     * Set after the first getOutputFields call; later calls return the cached list whatever
     * context they pass.
     */
    private boolean isGetQueryNodeVariables = false;

    public StreamAggregateQueryNode(QueryNode source,
                              AggregateNode planNode,
                              List<VariableReferenceExpression> groupingKeys,
                              LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations,
                              @Nullable VariableReferenceExpression predicateChannel,
                              Set<VariableReferenceExpression> selectedOutputs,
                              @Nullable Integer limit) {
        super(source, planNode);
        this.groupingKeys = groupingKeys;
        this.predicateChannel = predicateChannel;
        if (predicateChannel != null) {
            Preconditions.checkArgument(DataTypes.isBool(predicateChannel.getType()));
        }
        this.selectedOutputs = Objects.requireNonNull(selectedOutputs, "selectedOutputs is null");
        this.aggregations = new LinkedHashMap<>();
        // Only aggregations whose output variable is selected are kept, in the given map's order,
        // so unselected aggregates are never computed.
        aggregations.forEach((k, v) -> {
            if (selectedOutputs.contains(k)) {
                this.aggregations.put(k, v);
            }
        });
        // Grouping keys keep their grouping order; keys that are not selected are still grouped on
        // but left out of the outputs.
        this.outputGroupingKeys = ImmutableList.<VariableReferenceExpression>builder().addAll(groupingKeys.stream().filter(selectedOutputs::contains).collect(Collectors.toList())).build();
        // Filters the same map in the same way as this.aggregations, so these keys follow the
        // order of the aggregate calls built in exec.
        this.outputAggregations = ImmutableList.<VariableReferenceExpression>builder().addAll(aggregations.keySet().stream().filter(selectedOutputs::contains).collect(Collectors.toList())).build();
        this.outputs = ImmutableList.<VariableReferenceExpression>builder().addAll(outputGroupingKeys).addAll(outputAggregations).build();
        this.limit = limit;
    }

    @Override
    public void prepare(PhysContext context){

    }

    @Override
    public OperatorFactory exec(PhysContext context) {


        // 生成一个Operator的Factory
        // 需要传入下一个节点,已经对应的参数
        QueryNode source = sources.get(0);
        // The layout resolves the predicate variable's channel by name, while the translator maps
        // each grouping variable to an input reference whose field is its channel index.
        FieldLayout sourceLayout = new FieldLayout(source.getOutputFields(context));
        // 列的转换
        VariableToInputFieldTranslator toChannelTranslator = new VariableToInputFieldTranslator(source.getOutputFields(context));

        int[] groupingChannels = new int[groupingKeys.size()];
        boolean[] groupingChannelsShow = new boolean[groupingKeys.size()];
        for (int i = 0; i < groupingChannels.length; i++) {
            // A grouping key that does not translate to an input reference fails this cast.
            groupingChannels[i] = ((InputReferenceExpression) toChannelTranslator.process(groupingKeys.get(i))).getField();
            // Every grouping key is grouped on; this flag only decides whether its column is
            // emitted.
            groupingChannelsShow[i] = selectedOutputs.contains(groupingKeys.get(i));
        }

        // Values come out in the map's insertion order, which matches outputAggregations.
        AggregateCall[] aggregateCalls =  aggregations.values().toArray(new AggregateCall[0]);

        FieldType[] sourcesTypes = source.getOutputFields(context).stream().map(Field::getFieldType).toArray(FieldType[]::new);

        int predicate = -1;
        if (predicateChannel != null) {
            predicate = sourceLayout.getChannel(predicateChannel.getName());
        }

        // A null limit becomes -1, which the factory forwards unchanged to the operator.
        return new StreamAggregateOperatorFactory(this, execSource(context), source.getOutputFields(context).toArray(new Field[0]), predicate, groupingChannels, groupingChannelsShow, aggregateCalls, limit == null ? -1 : limit);
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return outputs;
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        if(!isGetQueryNodeVariables) {
            // Source fields are indexed by name; Collectors.toMap throws IllegalStateException if
            // two source fields share a name.
            Map<String, Field> name2QueryNodeVar = sources.get(0).getOutputFields(context).stream().collect(Collectors.toMap(Field::getName, t -> t));
            queryNodeVariables = outputGroupingKeys.stream().map(v -> {
                Field  queryNodeVariable = name2QueryNodeVar.get(v.getName());
                // A grouping key not found among the source fields gets a new field built from the
                // variable's name and type.
                if(queryNodeVariable == null) {
                    return new Field(v.getName(), v.getFieldType());
                }else {
                    return queryNodeVariable;
                }
            }).collect(Collectors.toList());
            for(VariableReferenceExpression v: outputAggregations) {
                // Aggregate fields are appended after the grouping fields, matching the order of
                // outputs.
                queryNodeVariables.add(getQueryNodeVarByAggCall(v, name2QueryNodeVar));
            }
            isGetQueryNodeVariables = true;
        }
        return queryNodeVariables;
    }



    /**
     * For MAX, MIN and FIRST, a source field with the output variable's name is returned as is;
     * every other aggregation, and these three when no such field exists, falls through to a new
     * field built from the variable's name and type.
     */
    private Field getQueryNodeVarByAggCall(VariableReferenceExpression v, Map<String, Field> name2QueryNodeVar) {
        switch (aggregations.get(v).getSignature().getAggregation()) {
            case MAX:
            case MIN:
            case FIRST:
                Field queryNodeVariable = name2QueryNodeVar.get(v.getName());
                if(queryNodeVariable != null) {
                    return queryNodeVariable;
                }
        }
        return new Field(v.getName(), v.getFieldType());
    }
}
