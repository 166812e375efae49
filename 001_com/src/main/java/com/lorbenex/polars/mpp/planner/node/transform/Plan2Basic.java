/*
 * Converts a block-planner plan tree into the MPP planner's logical BasicNode tree by recursive
 * visiting. Each visit method first processes its source with a fresh ExpressionMapping, which the
 * child fills with its output variables mapped to ColumnRefExpressions. The parent reads that
 * mapping to build its own output ColumnRefSet, then records its own outputs into the mapping its
 * caller passed in. New refs come from the shared ColumnRefFactory, and scanMapping persists
 * across visits so a scan variable seen again keeps one ref. Node types, sort orders, aggregations
 * and join types without a case here throw UnsupportedOperationException.
 */
package com.lorbenex.polars.mpp.planner.node.transform;

import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.InternalPlanVisitor;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.OutputNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.SortNode;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.mpp.common.block.SortOrder;
import com.lorbenex.polars.mpp.planner.base.ColumnRefFactory;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggType;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggregationCall;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggregationFunction;
import com.lorbenex.polars.mpp.planner.node.join.EqualJoinClause;
import com.lorbenex.polars.mpp.planner.node.join.JoinType;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalAggregationNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalDataSourceNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalFilterNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalJoinNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalLimitNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalOutputNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalProjectNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalTableScanNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalTopNNode;
import com.lorbenex.polars.mpp.planner.node.order.OrderSpec;
import com.lorbenex.polars.mpp.planner.node.order.Ordering;
import com.lorbenex.polars.mpp.planner.node.order.SortPhase;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.Lists;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.spi.base.SortSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 逻辑计划转执行计划
 */
public class Plan2Basic extends InternalPlanVisitor<BasicNode, ExpressionMapping> {
    /**
     * Creates every new column ref and relation id, and records column, relation and nullability
     * links for refs.
     */
    private final ColumnRefFactory refFactory;
    /**
     * Lives as long as this converter, so a table-scan variable visited a second time reuses its
     * first ref instead of creating and registering a new one.
     */
    private final ExpressionMapping scanMapping = new ExpressionMapping();

    /**
     * Rewrites predicate, projection and aggregate-argument expressions into RowExpressions
     * against a given mapping.
     */
    private final ColumnRefRewrite refRewrite = new ColumnRefRewrite();
    /**
     * May be null; visitDataSource then builds the schema identity itself instead of asking the
     * transaction.
     */
    private final Transaction txn;

    /**
     * Leaves txn null, so scans get SchemaIdentity.create("1", schemaName).
     */
    @VisibleForTesting
    public Plan2Basic(ColumnRefFactory refFactory) {
        this.refFactory = refFactory;
        this.txn = null;
    }

    public Plan2Basic(ColumnRefFactory refFactory, Transaction txn) {
        this.refFactory = refFactory;
        this.txn = txn;
    }

    /**
     * Fallback for any plan node type without its own override below; the message carries the node
     * type name.
     */
    @Override
    public BasicNode visitPlan(PlanNode node, ExpressionMapping context) {
        throw new UnsupportedOperationException(node.getPlanNodeType().name());
    }

    @Override
    public BasicNode visitDataSource(DataSourceNode node, ExpressionMapping expressionMapping) {
        // Table scans get refs bound to real columns; other data sources get refs with no column
        // or relation registration.
        if (node.getDataSource() instanceof TableScanSource) {
            TableScanSource scan = (TableScanSource) node.getDataSource();
            ColumnRefSet output = new ColumnRefSet();
            Map<ColumnRefExpression, Column> ref2ColumnMap = new HashMap<>();
            // A relation id is drawn on every scan visit, but only refs created in this visit are
            // registered under it; reused refs keep the relation id from their first scan.
            int relationId = refFactory.getNextRelationId();
            for (Map.Entry<VariableReferenceExpression, com.lorbenex.polars.core.Column> entry : scan.getAssignments().entrySet()) {
                ColumnRefExpression ref = scanMapping.get(entry.getKey());
                // Example: the first scan of variable x creates ref r, registers it with its
                // column, snapshot table and this relation id; a later scan of x finds r in
                // scanMapping and skips all three steps.
                if (ref == null) {
                    ref = refFactory.create(entry.getKey().getName(), entry.getKey().getType());
                    refFactory.updateColumnRefToColumns(ref, entry.getValue(), scan.getSnapTable());
                    refFactory.updateColumnToRelationIds(ref.getId(), relationId);
                }
                ref2ColumnMap.put(ref, entry.getValue());
                output.union(ref);
                expressionMapping.put(entry.getKey(), ref);
                scanMapping.put(entry.getKey(), ref);
            }
            // Without a transaction the version part is fixed at "1"; with one, the Optional is
            // unwrapped with get(), so a schema unknown to the transaction throws.
            SchemaIdentity schemaIdentity = txn == null ? SchemaIdentity.create("1", scan.getSnapTable().schemaName) : txn.getSchemaIdentity(scan.getSnapTable().schemaName).get();
            return new LogicalTableScanNode(scan.getSnapTable(), schemaIdentity, ref2ColumnMap, output);
        } else {
            // These refs are neither cached in scanMapping nor registered with a column, so each
            // visit yields fresh refs.
            ColumnRefSet output = new ColumnRefSet();
            for (VariableReferenceExpression var : node.getDataSource().getOutputs()) {
                ColumnRefExpression ref = refFactory.create(var.getName(), var.getType());
                output.union(ref);
                expressionMapping.put(var, ref);
            }
            return new LogicalDataSourceNode(node.getDataSource(), output);
        }
    }

    @Override
    public BasicNode visitFilter(FilterNode node, ExpressionMapping expressionMapping) {
        // A fresh mapping per child keeps the child's entries private; only variables re-put below
        // reach the caller's mapping.
        ExpressionMapping sourceMapping = new ExpressionMapping();
        BasicNode source = process(node.getSource(), sourceMapping);

        ColumnRefSet output = new ColumnRefSet();
        for (VariableReferenceExpression var : node.getOutputVariables()) {
            ColumnRefExpression ref = sourceMapping.get(var);
            output.union(ref);
            expressionMapping.put(var, ref);
        }

        // The predicate is rewritten after the loop, against the caller's mapping that now holds
        // this node's output variables.
        return new LogicalFilterNode(refRewrite.process(node.getPredicate(), expressionMapping), output, source);
    }

    /**
     * Three cases per assignment: identity (a := a) keeps the source ref; a rename (b := a) gets a
     * new ref whose value is a's source ref; any other expression gets a new ref whose value is
     * the rewritten expression.
     */
    @Override
    public BasicNode visitProject(ProjectNode node, ExpressionMapping expressionMapping) {
        ExpressionMapping sourceMapping = new ExpressionMapping();
        BasicNode source = process(node.getSource(), sourceMapping);

        Map<ColumnRefExpression, RowExpression> columnRefMap = new HashMap<>();
        ColumnRefSet output = new ColumnRefSet();
        for (Map.Entry<VariableReferenceExpression, RowExpression> entry : node.getAssignments().entrySet()) {
            ColumnRefExpression ref;
            RowExpression value;
            if (entry.getValue() instanceof VariableReferenceExpression) {
                ref = entry.getKey().equals(entry.getValue()) ? sourceMapping.get(entry.getKey()) : refFactory.create(entry.getKey().getName(), entry.getKey().getType());
                value = sourceMapping.get(entry.getValue());
            } else {
                ref = refFactory.create(entry.getKey().getName(), entry.getKey().getType());
                value = refRewrite.process(entry.getValue(), sourceMapping);
            }

            output.union(ref);
            expressionMapping.put(entry.getKey(), ref);
            columnRefMap.put(ref, value);
        }

        return new LogicalProjectNode(columnRefMap, output, source);
    }

    /**
     * Output refs pass through unchanged from the source.
     */
    @Override
    public BasicNode visitLimit(LimitNode node, ExpressionMapping expressionMapping) {
        ExpressionMapping sourceMapping = new ExpressionMapping();
        BasicNode source = process(node.getSource(), sourceMapping);

        ColumnRefSet output = new ColumnRefSet();
        for (VariableReferenceExpression var : node.getOutputVariables()) {
            output.union(sourceMapping.get(var));
            expressionMapping.put(var, sourceMapping.get(var));
        }
        // With no offset no limit node is built: the limit is set on the source node, which is
        // returned itself. Example: LIMIT 10 over a sort calls setLimit(10) on its TopN node,
        // while LIMIT 10 OFFSET 5 wraps the source in an INIT-phase LogicalLimitNode.
        if (node.getOffset() == 0) {
            source.setLimit(node.getLimit());
            return source;
        } else {
            return new LogicalLimitNode(LogicalLimitNode.Phase.INIT, node.getOffset(), node.getLimit(), output, source);
        }
    }

    /**
     * A sort becomes a FINAL-phase TopN node with no limit of its own; a zero-offset LIMIT above
     * it supplies one through setLimit.
     */
    @Override
    public BasicNode visitSort(SortNode node, ExpressionMapping expressionMapping) {
        ExpressionMapping sourceMapping = new ExpressionMapping();
        BasicNode source = process(node.getSource(), sourceMapping);

        ColumnRefSet output = new ColumnRefSet();
        // Keyed by variable name because sort schemas name their columns; only output variables
        // are entered, so ordering columns are resolved among those.
        Map<String, ColumnRefExpression> orderMap = new HashMap<>();
        for (VariableReferenceExpression var : node.getOutputVariables()) {
            ColumnRefExpression ref = sourceMapping.get(var);
            output.union(ref);
            expressionMapping.put(var, ref);
            orderMap.put(var.getName(), ref);
        }

        OrderSpec orderSpec = new OrderSpec(node.getOrderingSchemas().stream().map(
                order -> new Ordering(orderMap.get(order.getName()), trans(order))).collect(Collectors.toList()));

        return new LogicalTopNNode(orderSpec, SortPhase.FINAL, output, source);
    }

    /**
     * Maps each of the four null-ordering sort orders to the same-named SortOrder.
     */
    private SortOrder trans(SortSchema sortSchema) {
        switch (sortSchema.getOrder()) {
            case ASC_NULLS_FIRST:
                return SortOrder.ASC_NULLS_FIRST;
            case ASC_NULLS_LAST:
                return SortOrder.ASC_NULLS_LAST;
            case DESC_NULLS_FIRST:
                return SortOrder.DESC_NULLS_FIRST;
            case DESC_NULLS_LAST:
                return SortOrder.DESC_NULLS_LAST;
            default:
                throw new UnsupportedOperationException(sortSchema.getOrder().name());
        }
    }

    /**
     * Grouping keys keep their source refs; each aggregate result gets a new ref, so the caller
     * sees both through the same mapping.
     */
    @Override
    public BasicNode visitAggregate(AggregateNode node, ExpressionMapping expressionMapping) {
        ExpressionMapping sourceMapping = new ExpressionMapping();
        BasicNode source = process(node.getSource(), sourceMapping);

        List<ColumnRefExpression> groupKeys = new ArrayList<>();
        Map<ColumnRefExpression, AggregationCall> aggCalls = new HashMap<>();
        ColumnRefSet output = new ColumnRefSet();

        for (VariableReferenceExpression key : node.getGroupingKeys()) {
            ColumnRefExpression ref = sourceMapping.get(key);
            groupKeys.add(ref);
            expressionMapping.put(key, ref);
        }

        for (Map.Entry<VariableReferenceExpression, AggregateCall> entry : node.getAggregations().entrySet()) {
            // Only single-operand aggregate calls are accepted; any other count fails this state
            // check.
            Preconditions.checkState(entry.getValue().getOperands().size() == 1);
            ColumnRefExpression ref = refFactory.create(entry.getKey().getName(), entry.getKey().getType());
            RowExpression operand = entry.getValue().getOperands().get(0);
            // A plain variable operand resolves straight to its source ref; any other operand
            // expression is rewritten against the source mapping.
            RowExpression arg = operand instanceof VariableReferenceExpression ? sourceMapping.get(entry.getValue().getOperands().get(0)) : refRewrite.process(operand, sourceMapping);
            aggCalls.put(ref, AggregationCall.createCommon(trans(entry.getValue().getSignature().getAggregation()),
                    arg, entry.getValue().getSignature().getReturnType().getDataType()));
            expressionMapping.put(entry.getKey(), ref);
        }

        // Output covers only the selected outputs, looked up in the mapping just filled with keys
        // and aggregates, so it can be a subset of them.
        for (VariableReferenceExpression var : node.getSelectedOutputs()) {
            output.union(expressionMapping.get(var));
        }

        // Every aggregation is built as GLOBAL with the boolean flag false.
        return new LogicalAggregationNode(AggType.GLOBAL, false, groupKeys, aggCalls, output, source);
    }

    @Override
    public BasicNode visitJoin(JoinNode node, ExpressionMapping expressionMapping) {
        ExpressionMapping leftSourceMapping = new ExpressionMapping();
        ExpressionMapping rightSourceMapping = new ExpressionMapping();
        BasicNode leftSource = this.process(node.getLeft(), leftSourceMapping);
        BasicNode rightSource = this.process(node.getRight(), rightSourceMapping);

        ColumnRefSet output = new ColumnRefSet();
        for (VariableReferenceExpression var : node.getOutputVariables()) {
            // The left side wins when both sides map the same variable.
            ColumnRefExpression ref = leftSourceMapping.get(var);
            ref = ref == null ? rightSourceMapping.get(var) : ref;
            // A variable neither side maps gets a new ref, linked for nullability to a ref found
            // by its name on the left, else on the right.
            if (ref == null) {
                ref = refFactory.create(var.getName(), var.getType());
                ColumnRefExpression innerRef = leftSourceMapping.get(var.getName());
                innerRef = innerRef == null ? rightSourceMapping.get(var.getName()) : innerRef;
                refFactory.updateNullable2ColumnRef(ref, innerRef);
            }
            output.union(ref);
            expressionMapping.put(var, ref);
        }

        // The optional filter is passed through as is, not rewritten to column refs; absent
        // becomes null.
        return new LogicalJoinNode(trans(node.getJoinType()), trans(node.getConditions(),
                leftSourceMapping, rightSourceMapping), node.getFilter().orElse(null), output, leftSource, rightSource);
    }

    /**
     * As the root, this node fills no mapping for a caller; it keeps output order as a list rather
     * than a set.
     */
    @Override
    public BasicNode visitOutput(OutputNode node, ExpressionMapping expressionMapping) {
        ExpressionMapping sourceMapping = new ExpressionMapping();
        BasicNode source = this.process(node.getSource(), sourceMapping);

        List<ColumnRefExpression> outputList = new ArrayList<>();
        for (VariableReferenceExpression var : node.getOutputVariables()) {
            outputList.add(sourceMapping.get(var));
        }

        return new LogicalOutputNode(outputList, source);
    }

    /**
     * Maps each of the seven supported aggregations to the same-named AggregationFunction.
     */
    private AggregationFunction trans(AggregateSignature.Aggregation aggregation) {
        switch (aggregation) {
            case COUNT:
                return AggregationFunction.COUNT;
            case SUM:
                return AggregationFunction.SUM;
            case MIN:
                return AggregationFunction.MIN;
            case MAX:
                return AggregationFunction.MAX;
            case DISTINCT_COUNT:
                return AggregationFunction.DISTINCT_COUNT;
            case AVG:
                return AggregationFunction.AVG;
            case SINGLE_VALUE:
                return AggregationFunction.SINGLE_VALUE;
            default:
                throw new UnsupportedOperationException(aggregation.getName());
        }
    }

    /**
     * LEFT, RIGHT and FULL become their OUTER forms; INNER stays INNER.
     */
    private JoinType trans(JoinNode.JoinType joinType) {
        switch (joinType) {
            case INNER:
                return JoinType.INNER;
            case LEFT:
                return JoinType.LEFT_OUTER;
            case RIGHT:
                return JoinType.RIGHT_OUTER;
            case FULL:
                return JoinType.FULL_OUTER;
            default:
                throw new UnsupportedOperationException(joinType.name());
        }
    }

    /**
     * Each clause's left column is resolved in the left mapping and its right column in the right
     * mapping, keeping clause order.
     */
    private List<EqualJoinClause> trans(List<JoinNode.EqualJoinClause> conditions, ExpressionMapping leftMapping, ExpressionMapping rightMapping) {
        List<EqualJoinClause> clauses = Lists.newArrayList();

        for (JoinNode.EqualJoinClause condition : conditions) {
            clauses.add(EqualJoinClause.createEqual(leftMapping.get(condition.getLeft()), rightMapping.get(condition.getRight())));
        }
        return clauses;
    }
}
