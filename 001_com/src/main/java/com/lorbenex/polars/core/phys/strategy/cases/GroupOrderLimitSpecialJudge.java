/*
 * Replaces a limit over a sort over a grouped aggregation with one GroupOrderLimitQueryNode when
 * the aggregation is sorted by exactly its grouping keys. It rejects the rewrite unless the
 * aggregations have no period, limit plus offset is at most 10000, there is a single grouping set,
 * and every grouping key has a dictionary size or integer min/max statistics. A filter found
 * through projections below the aggregate may be inlined into the source, and its predicate
 * variable is passed to the new node. The aggregation operands, order keys and filters are then
 * rebound to the planned source's fields before the node is built.
 */
package com.lorbenex.polars.core.phys.strategy.cases;

import com.lorbenex.polars.block.operator.sort.SortColumnSchema;
import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.SortNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.SimplePlanStrategy;
import com.lorbenex.polars.core.phys.node.GroupOrderLimitQueryNode;
import com.lorbenex.polars.core.phys.node.PreCalculateNode;
import com.lorbenex.polars.core.phys.strategy.ChainStrategyCase;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.base.SortSchemaBase;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.column.statistics.IntStatistics;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 特殊的GroupOrderLimit算子判定
 */
public class GroupOrderLimitSpecialJudge extends ChainStrategyCase {

    /**
     * Registers the Limit, Sort, Aggregate node chain; process casts each node's source to the
     * next type in this chain only after match accepts it.
     */
    public GroupOrderLimitSpecialJudge() {
        super(ImmutableList.of(LimitNode.class,
                SortNode.class, AggregateNode.class));
    }


    @Override
    public Optional<QueryNode> process(SimplePlanStrategy.Visitor processor, PlanNode source, PrimaryContext planContext) {
        if (!match(source)) {
            return Optional.empty();
        }
        LimitNode limitNode = (LimitNode) source;
        SortNode sortNode = (SortNode) limitNode.getSource();
        AggregateNode aggregateNode = (AggregateNode) sortNode.getSource();

        // Any aggregation with a period other than NONE makes the rewrite inapplicable.
        for (AggregateCall aggCall : aggregateNode.getAggregations().values()) {
            if (aggCall.getPeriod() != AggregatePeriod.NONE) {
                return Optional.empty();
            }
        }
        SchemaLayout aggSourceLayout = new SchemaLayout(aggregateNode.getSource().getOutputVariables());
        SchemaLayout sortSourceLayout = new SchemaLayout(sortNode.getSource().getOutputVariables());
        // The sort's source is the aggregate, so each limit output column is found by name among
        // the aggregated columns, giving their channels in limit output order.
        int[] outputs = new int[limitNode.getOutputVariables().size()];
        for (int i = 0; i < outputs.length; i++) {
            outputs[i] = sortSourceLayout.getChannel(limitNode.getOutputVariables().get(i).getName());
        }
        String[] sortNames = sortNode.getOrderingSchemas().stream().map(SortSchema::getName).toArray(String[]::new);
        SortOrder[] sortOrders = sortNode.getOrderingSchemas().stream().map(SortSchemaBase::getOrder).toArray(SortOrder[]::new);
        int limit = limitNode.getLimit();
        int offset = limitNode.getOffset();
        // The limit must be positive and the rows kept before the offset is skipped must stay at
        // most 10000: limit 100 with offset 50 (150) passes, and limit 9990 with offset 20 (10010)
        // is rejected.
        if (limit + offset > 10000 || limit <= 0) {
            return Optional.empty();
        }
        List<VariableReferenceExpression> groupingKeys = aggregateNode.getGroupingKeys();
        int[] groupingChannels = new int[groupingKeys.size()];
        String[] groupingNames = new String[groupingKeys.size()];
        for (int i = 0; i < groupingKeys.size(); i++) {
            groupingNames[i] = groupingKeys.get(i).getName();
            groupingChannels[i] = aggSourceLayout.getChannel(groupingNames[i]);
        }

        // Grouping names must equal the sort names in count and order, so group by (a, b) sorted
        // by (b, a) is rejected; the sort directions are kept separately in sortOrders.
        if (!Arrays.equals(groupingNames, sortNames)) {
            return Optional.empty();
        }
        VariableReferenceExpression predicate = null;
        // Descends only through ProjectNodes and stops at the first other node; foundFilter ends
        // as a FilterNode only if one sits directly below a run of zero or more projections.
        PlanNode foundFilter = aggregateNode.getSource();
        while (true) {
            if (foundFilter.getClass() == ProjectNode.class ||
                foundFilter.getClass() == FilterNode.class) {
                if (foundFilter.getClass() != FilterNode.class) {
                    foundFilter = ((ProjectNode) foundFilter).getSource();
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        LinkedHashMap<VariableReferenceExpression, VariableReferenceExpression> aggregateKeys = null;
        if (!aggregateNode.isSingleGroupingSet()) {
            return Optional.empty();
        }
        QueryNode finalSource;
        if (foundFilter.getClass() == FilterNode.class) {
            // On success, the inlined node stands in for the whole subtree under the aggregate and
            // supplies the predicate variable. Otherwise that subtree is planned normally and
            // predicate stays null.
            Optional<Pair<QueryNode, VariableReferenceExpression>> inlined = processor.inlineFilterAndProjections((FilterNode) foundFilter, aggregateNode.getSource(), planContext);
            if (inlined.isPresent()) {
                finalSource = inlined.get().getKey();
                predicate = inlined.get().getValue();
            } else {
                finalSource = processor.process(aggregateNode.getSource(), planContext);
            }
        } else {
            finalSource = processor.process(aggregateNode.getSource(), planContext);
        }
        List<Field> fields = finalSource.getOutputFields(planContext);
        // Multiplies the value-domain size of each grouping key. For example, a low-cardinality
        // key with dictionary size 12 and an integer key with min 1 and max 31 give 12 * 31 = 372.
        long dicSize = 1;
        long rowCount = -1;
        for (String name : groupingNames) {
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                Optional<ColumnStatistics> statistics = field.getStatistics();
                if (statistics.isPresent()) {
                    // rowCount is overwritten by every field that has statistics across all
                    // passes, not only grouping fields, so it ends as the last such count; it
                    // stays -1 when no field has statistics.
                    rowCount = statistics.get().getRowsCount();
                }
                if (field.getName().equals(name)) {
                    if (FieldTypes.isLowCard(field.getFieldType())) {
                        dicSize *= field.getDictionaryHandle().get().getDictionarySize().get();
                        // A negative product is treated as overflow and rejects the rewrite.
                        if (dicSize < 0) {
                            return Optional.empty();
                        }
                    } else if (statistics.isPresent() && statistics.get() instanceof IntStatistics) {
                        IntStatistics st = (IntStatistics) statistics.get();
                        dicSize *= st.getMax() - st.getMin() + 1;
                        if (dicSize < 0) {
                            return Optional.empty();
                        }
                    } else {
                        // A grouping key that is neither low-cardinality nor integer with
                        // statistics rejects the rewrite; a grouping name matching no output field
                        // adds nothing to the product.
                        return Optional.empty();
                    }
                }
            }
        }

        // Rejects when no row count is known (-1) or when it exceeds the configured limit.
        if (rowCount > Constants.GROUP_SORT_LIMIT_ROW_LIMIT || rowCount < 0) {
            return Optional.empty();
        }
        LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations = new LinkedHashMap<>();
        SchemaLayout sourceLayout = new SchemaLayout(finalSource.getOutputVariables());
        // Effectively-final copy so the lambda below can read the planned source.
        QueryNode finalSource1 = finalSource;
        aggregateNode.getAggregations().forEach((expr, aggCall) -> {
            List<RowExpression> operands =
                    new ArrayList<>();
            for (RowExpression operand : aggCall.getOperands()) {
                // Operands refer to plan variables and are rewritten to input fields of the
                // planned source's output.
                operands.add(FormulaUtils.translateVariable2InputField(operand, finalSource1.getOutputFields(planContext)));
            }
            aggCall = aggCall.operands(operands);
            List<SortColumnSchema> sortSchema = aggCall.getOrderKeys().stream().map(v -> {
                // Only plain SortSchema order keys are accepted, and any other kind fails with an
                // exception; each is then turned into a channel in the planned source's layout
                // plus its order.
                Preconditions.checkArgument(v.getClass() == SortSchema.class, "orderKey may be compiled");
                return new SortColumnSchema(sourceLayout.getChannel(((SortSchema) v).getName()), v.getOrder());
            }).collect(Collectors.toList());
            aggCall = aggCall.sort(sortSchema);
            if (aggCall.getFilter().isPresent()) {
                aggCall = aggCall.filter(FormulaUtils.translateVariable2InputField(aggCall.getFilter().get(), finalSource1.getOutputFields(planContext)));
            }
            aggregations.put(expr, aggCall);
        });
        // The planned source is wrapped in a PreCalculateNode. The original aggregate node, its
        // grouping keys and selected outputs travel with the rebound aggregations, the sort
        // orders, the output channels and the limit and offset.
        return Optional.of(new GroupOrderLimitQueryNode(PreCalculateNode.create(finalSource), aggregateNode,
                aggregateNode.getGroupingKeys(), aggregations, predicate, aggregateNode.getSelectedOutputs(), sortOrders, outputs, limit, offset));
    }
}
