/*
 * Converts a grouping-sets aggregation plan into HashGroupingSetsAggregateOperatorFactory
 * arguments. The constructor checks that the grouping keys and sets are consistent, then keeps
 * only the aggregations and keys named in selectedOutputs. exec resolves grouping sets and
 * aggregation operands to input channel numbers. When a filter was set, it also works out, per
 * aggregation, which grouping sets match the required grouping ids. getOutputFields builds the
 * output schema once: selected grouping keys first, then selected aggregations. Grouping keys are
 * always nullable, and filtered aggregations become nullable too.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.operator.aggregation.groupingsets.GroupingSetsHelper;
import com.lorbenex.polars.block.planner.VariableToInputFieldTranslator;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.phys.AbstractQueryNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.HashGroupingSetsAggregateOperatorFactory;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.array.CollectionUtils;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class HashGroupingSetsAggregateQueryNode extends AbstractQueryNode {


    private final List<List<VariableReferenceExpression>> groupingSets;

    /**
     * Holds the aggregation calls whose first operand is still a variable; exec reads it to find
     * each aggregation's input channel.
     */
    private final LinkedHashMap<VariableReferenceExpression, AggregateCall> originAggregations;

    /**
     * Holds every aggregation, selected or not; exec reads operands from it for the aggregations
     * named in filter pairs, treating those operands as input references.
     */
    private final LinkedHashMap<VariableReferenceExpression, AggregateCall> allAggregations;

    /**
     * Only the selected aggregations, in the insertion order of the map passed in. The arrays
     * built in exec are parallel to this order.
     */
    private final LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations;

    private final List<VariableReferenceExpression> outputGroupingKeys;

    private final List<VariableReferenceExpression> outputAggregations;

    private final ImmutableList<VariableReferenceExpression> outputs;

    private List<Field> queryNodeVariables;


    private boolean isGetQueryNodeVariables = false;


    @Nullable
    private Integer limit;

    /**
     * Maps an aggregation to pairs of (grouping-id aggregation variable, required id value); null
     * means no aggregation is filtered.
     */
    private LinkedHashMap<VariableReferenceExpression, List<Pair<VariableReferenceExpression, Long>>> filter = null;

    public HashGroupingSetsAggregateQueryNode(QueryNode source,
                                              List<VariableReferenceExpression> groupingKeys,
                                              List<List<VariableReferenceExpression>> groupingSets,
                                              LinkedHashMap<VariableReferenceExpression, AggregateCall> originAggregations,
                                              LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations,
                                              Set<VariableReferenceExpression> selectedOutputs) {
        super(source);
        Set<VariableReferenceExpression> groupingKeySet = new HashSet<>(groupingKeys);
        Set<VariableReferenceExpression> flatGroupingSets = new HashSet<>();
        // Duplicate keys would collapse in the set, so a size mismatch means a repeated key.
        Preconditions.checkArgument(groupingKeySet.size() == groupingKeys.size(), "duplicate grouping keys");
        for (List<VariableReferenceExpression> groupingSet : groupingSets) {
            Preconditions.checkArgument(!CollectionUtils.hasDuplicate(groupingSet), "duplicate grouping key in grouping set");
            for (VariableReferenceExpression variableReferenceExpression : groupingSet) {
                // Every member of each grouping set must be a declared grouping key.
                Preconditions.checkArgument(groupingKeySet.contains(variableReferenceExpression), "grouping sets is not legal(contain key not in grouping keys)");
            }
            flatGroupingSets.addAll(groupingSet);
        }
        // The earlier checks make flatGroupingSets a subset of the key set, so equal sizes mean
        // every key appears in some set. For example, keys {a, b} with sets [[a], []] give a flat
        // size of 1 against 2 and are rejected.
        Preconditions.checkArgument(groupingKeySet.size() == flatGroupingSets.size(), "grouping key is not legal(contain key not in grouping sets)");
        this.groupingSets = groupingSets;
        // Both maps must cover the same variables, so every lookup in originAggregations by an
        // aggregation key in exec succeeds.
        Preconditions.checkArgument(originAggregations.size() == aggregations.size() && originAggregations.keySet().equals(aggregations.keySet()));
        this.originAggregations = originAggregations;
        this.allAggregations = aggregations;
        this.aggregations = new LinkedHashMap<>();
        // Filtering keeps the source map's order, because LinkedHashMap iterates in insertion
        // order.
        aggregations.forEach((k, v) -> {
            if (selectedOutputs.contains(k)) {
                this.aggregations.put(k, v);
            }
        });

        Objects.requireNonNull(selectedOutputs, "selectedOutputs is null");
        this.outputGroupingKeys = ImmutableList.<VariableReferenceExpression>builder().addAll(groupingKeys.stream().filter(selectedOutputs::contains).collect(Collectors.toList())).build();
        this.outputAggregations = ImmutableList.<VariableReferenceExpression>builder().addAll(aggregations.keySet().stream().filter(selectedOutputs::contains).collect(Collectors.toList())).build();
        // Output order is the selected grouping keys in groupingKeys order, followed by the
        // selected aggregations in map order. getOutputFields relies on this order.
        this.outputs = ImmutableList.<VariableReferenceExpression>builder().addAll(outputGroupingKeys).addAll(outputAggregations).build();
    }

    public void setFilter(LinkedHashMap<VariableReferenceExpression, List<Pair<VariableReferenceExpression, Long>>> filter) {
        this.filter = filter;
    }


    @Override
    public QueryNode tryLimit(int limit, int offset) {
        return this;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public void prepare(PhysContext context) {
    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        QueryNode source = sources.get(0);
        List<Field> sourceFields = source.getOutputFields(context);
        // Resolves variables against the source's fields. Each cast below assumes the variable
        // resolves to an InputReferenceExpression, whose getField is its channel.
        VariableToInputFieldTranslator toChannelTranslator = new VariableToInputFieldTranslator(sourceFields);
        int[] showngroupingKey = outputGroupingKeys.stream()
                .mapToInt(expr -> ((InputReferenceExpression) toChannelTranslator.process(expr)).getField())
                .toArray();

        //groupingkeys list
        List<int[]> groupingChannelSets = new ArrayList<>();
        // Each grouping set becomes an array of channels in the set's own order. The list index j
        // identifies the set in the filter step.
        for (List<VariableReferenceExpression> groupingSet : groupingSets) {
            int[] groupingChannels = new int[groupingSet.size()];
            for (int i = 0; i < groupingSet.size(); i++) {
                groupingChannels[i] = ((InputReferenceExpression) toChannelTranslator.process(groupingSet.get(i))).getField();
            }
            groupingChannelSets.add(groupingChannels);
        }

        AggregateCall[] aggregateCalls = new AggregateCall[aggregations.size()];
        int[] aggregateChannels = new int[aggregations.size()];
        // A one-element array serves as a counter that the lambdas can increment, since a captured
        // local must be effectively final.
        int[] aggregateI = {0};
        aggregations.forEach((aggVar, aggCall) -> {
            int index = aggregateI[0];
            aggregateCalls[index] = aggCall;
            // These two aggregation kinds read no input column, so their channel is -1. All others
            // must have an origin call whose first operand is a variable.
            if (aggCall.getSignature().getAggregation() == AggregateSignature.Aggregation.GROUPING_ID || aggCall.getSignature().getAggregation() == AggregateSignature.Aggregation.GROUPING_ROW_NUMBER) {
                aggregateChannels[index] = -1;
            } else {
                AggregateCall originAggCall = originAggregations.get(aggVar);
                Preconditions.checkArgument(originAggCall != null
                        && !originAggCall.getOperands().isEmpty()
                        && originAggCall.getOperands().get(0) instanceof VariableReferenceExpression);
                aggregateChannels[index] = ((InputReferenceExpression) toChannelTranslator.process(originAggCall.getOperands().get(0))).getField();
            }
            aggregateI[0]++;
        });

        // Rows stay null for aggregations that have no filter entry, or for all aggregations when
        // filter is null.
        int[][] aggregateFilter = new int[aggregations.size()][];

        if (filter != null) {
            aggregateI[0] = 0;
            aggregations.forEach((aggVar, aggCall) -> {
                int index = aggregateI[0];
                if (filter.containsKey(aggVar)) {
                    IntSet filteredGroupingSets = new IntOpenHashSet();
                    // For each required (grouping-id aggregation, value) pair, the grouping id of
                    // every grouping set is computed from that aggregation's argument channels.
                    // The indexes of sets whose id equals the value are collected, and duplicates
                    // merge in the IntSet.
                    filter.get(aggVar).forEach((pair) -> {
                        int[] groupingIdArg = allAggregations.get(pair.getKey()).getOperands().stream()
                                .mapToInt(expr -> ((InputReferenceExpression) expr).getField())
                                .toArray();
                        for (int j = 0; j < groupingSets.size(); j++) {
                            long groupingId = GroupingSetsHelper.calculateGroupingId(groupingIdArg, groupingChannelSets.get(j));
                            if (groupingId == pair.getValue()) {
                                filteredGroupingSets.add(j);
                            }
                        }
                    });
                    aggregateFilter[index] = filteredGroupingSets.toIntArray();
                }
                aggregateI[0]++;
            });
        }

        // When no limit was set, -1 is passed to the factory.
        return new HashGroupingSetsAggregateOperatorFactory(this, execSource(context), sourceFields.toArray(new Field[0]), showngroupingKey, groupingChannelSets, aggregateCalls, aggregateChannels, limit == null ? -1 : limit, aggregateFilter);
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return outputs;
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        if (!isGetQueryNodeVariables) {
            // Collectors.toMap throws IllegalStateException if two source fields share a name.
            Map<String, Field> sourceFields = sources.get(0).getOutputFields(context).stream().collect(Collectors.toMap(Field::getName, f -> f));
            queryNodeVariables = outputGroupingKeys.stream().map(key -> {
                Field sourceField = sourceFields.get(key.getName());
                // A key missing from the source gets a new field built from the variable's own
                // type, made nullable.
                if (sourceField == null) {
                    return new Field(key.getName(), FieldTypes.createNullable(key.getFieldType()));
                }
                //always output nullable field
                if (!sourceField.getFieldType().getDataType().isNullable()) {
                    sourceField = sourceField.replaceFieldType(FieldTypes.createNullable(sourceField.getFieldType()));
                }
                return sourceField;
            }).collect(Collectors.toList());

            for (VariableReferenceExpression v : outputAggregations) {
                Field field = new Field(v.getName(), v.getFieldType());
                // Only an aggregation listed in filter is forced nullable; others keep the
                // variable's declared type.
                if (filter != null && filter.containsKey(v) && !field.getType().isNullable()) {
                    field = field.replaceFieldType(FieldTypes.createNullable(field.getFieldType()));
                }
                queryNodeVariables.add(field);
            }
            isGetQueryNodeVariables = true;
        }
        return queryNodeVariables;
    }

    private Field getQueryNodeVarByAggCall(VariableReferenceExpression v, Map<String, Field> sourceFields) {
        switch (aggregations.get(v).getSignature().getAggregation()) {
            case MAX:
            case MIN:
            case FIRST:
                Field queryNodeVariable = sourceFields.get(v.getName());
                if (queryNodeVariable != null) {
                    return queryNodeVariable;
                }
            default:
                return new Field(v.getName(), v.getFieldType());
        }
    }
}
