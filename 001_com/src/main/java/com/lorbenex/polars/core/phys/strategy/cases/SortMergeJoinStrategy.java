/*
 * Plans an equi-join as a sort-merge join when both already-planned inputs read from data sources
 * whose sort keys begin with the join columns. For each side, sortKey walks down through
 * projections, filters, pre-calculation and limits, tracing each join variable to its source
 * column, then reads the join variables in sort-key order. The two ordered lists must pair up
 * clause by clause, and must cover every clause, before key channels and output channels are
 * computed. Any other shape, and any exception, yields no plan.
 */
package com.lorbenex.polars.core.phys.strategy.cases;

import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.VariableToInputFieldTranslator;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.SimplePlanStrategy;
import com.lorbenex.polars.core.phys.node.DataSourceQueryNode;
import com.lorbenex.polars.core.phys.node.FilterQueryNode;
import com.lorbenex.polars.core.phys.node.LimitQueryNode;
import com.lorbenex.polars.core.phys.node.PreCalculateNode;
import com.lorbenex.polars.core.phys.node.ProjectQueryNode;
import com.lorbenex.polars.core.phys.node.SortMergeJoinQueryNode;
import com.lorbenex.polars.core.phys.strategy.ChainStrategyCase;
import com.lorbenex.polars.core.sortkey.SortKeyUtils;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortKey;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.tools.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SortMergeJoinStrategy extends ChainStrategyCase {
    private static final Logger LOGGER = LoggerFactory.getLogger(SortMergeJoinStrategy.class);
    /**
     * The planned inputs of the join, built before this case runs; key channels and sort keys come
     * from these, and output channels come from the JoinNode's children.
     */
    private final QueryNode left;
    private final QueryNode right;

    public SortMergeJoinStrategy(QueryNode left, QueryNode right) {
        super(ImmutableList.of(JoinNode.class));
        this.left = left;
        this.right = right;
    }

    @Override
    public Optional<QueryNode> process(SimplePlanStrategy.Visitor processor, PlanNode source, PrimaryContext context) {
        // process does not call match and casts directly; a failed cast or any other exception is
        // logged and turns into an empty result.
        try {
            JoinNode join = (JoinNode) source;
            List<JoinNode.EqualJoinClause> conditions = join.getConditions();

            // Each map starts as identity, then sortKey rewrites the values to the variables
            // reaching the data source, while the keys stay the join variables.
            Map<VariableReferenceExpression, VariableReferenceExpression> leftVarMap = new HashMap<>();
            Map<VariableReferenceExpression, VariableReferenceExpression> rightVarMap = new HashMap<>();
            List<VariableReferenceExpression> leftConditions = new ArrayList<>();
            List<VariableReferenceExpression> rightConditions = new ArrayList<>();

            HashMap<Pair<VariableReferenceExpression, VariableReferenceExpression>, JoinNode.EqualJoinClause> pairMap
                    = new HashMap<>();

            for (JoinNode.EqualJoinClause condition : conditions) {
                leftVarMap.put(condition.getLeft(), condition.getLeft());
                rightVarMap.put(condition.getRight(), condition.getRight());
                pairMap.put(Pair.create(condition.getLeft(), condition.getRight()), condition);
            }
            // Both sides must be ordered on their join keys; each list receives that side's join
            // variables in the order of its sort key.
            if (sortKey(left, context, leftVarMap, leftConditions) && sortKey(right, context, rightVarMap, rightConditions)) {
                List<JoinNode.EqualJoinClause> newConditions = new ArrayList<>();
                // The i-th left and i-th right variables must form one of the join clauses. For
                // example, with left sorted by (a, b), right sorted by (y, x) and the clauses a =
                // x and b = y, the pair (a, y) is not a clause, so the rewrite is rejected.
                for (int i = 0; i < leftConditions.size(); i++) {
                    Pair<VariableReferenceExpression, VariableReferenceExpression> pair = Pair.create(leftConditions.get(i), rightConditions.get(i));
                    if (!pairMap.containsKey(pair)) {
                        return Optional.empty();
                    } else {
                        newConditions.add(pairMap.get(pair));
                    }
                }
                // Every join clause must be covered by the aligned keys, or the merge would drop a
                // condition.
                if (newConditions.size() != pairMap.size()) {
                    return Optional.empty();
                }
                // Key channels are the input-field positions in the planned left and right
                // outputs, in newConditions order.
                int[] leftKeys = joinKeys(true, newConditions, context);
                int[] rightKeys = joinKeys(false, newConditions, context);
                JoinClauseKind[] joinClauseKinds = newConditions.stream()
                        .map(JoinNode.EqualJoinClause::getJoinClauseKind)
                        .toArray(JoinClauseKind[]::new);

                SchemaLayout leftLayout = new SchemaLayout(join.getLeft().getOutputVariables());
                SchemaLayout rightLayout = new SchemaLayout(join.getRight().getOutputVariables());
                int[] outputs = join.getOutputVariables().stream()
                        .mapToInt(var -> {
                            // For RIGHT joins the right side comes first in the combined row,
                            // otherwise the left. A variable of the second side is offset by the
                            // width of the first: with a 3-column first side, channel 1 of the
                            // second becomes 4.
                            SchemaLayout innerLayout = (join.getJoinType() == JoinNode.JoinType.RIGHT) ? rightLayout : leftLayout;
                            SchemaLayout outerLayout = (join.getJoinType() == JoinNode.JoinType.RIGHT) ? leftLayout : rightLayout;
                            return innerLayout.contains(var.getName()) ? innerLayout.getChannel(var.getName())
                                    : (outerLayout.getChannel(var.getName()) + innerLayout.size());

                        }).toArray();
                return Optional.of(new SortMergeJoinQueryNode(left, right, join, join.getJoinType(),
                        leftKeys, rightKeys, joinClauseKinds, outputs));
            } else {
                return Optional.empty();
            }
        } catch (Exception e) {
            LOGGER.error("sort-merge-join-strategy error.", e);
            return Optional.empty();
        }
    }

    /**
     * Translates each clause's left or right variable against the matching planned input's output
     * fields and returns the resulting input-field index; the cast assumes the translation yields
     * an input reference.
     */
    private int[] joinKeys(boolean isLeft, List<JoinNode.EqualJoinClause> conditions, PrimaryContext context) {
        return conditions.stream().mapToInt((equalJoinClause) -> {
            InputReferenceExpression inputReference = (InputReferenceExpression) (new VariableToInputFieldTranslator(isLeft ? left.getOutputFields(context) : right.getOutputFields(context)))
                    .process(isLeft ? equalJoinClause.getLeft() : equalJoinClause.getRight());
            return inputReference.getField();
        }).toArray();
    }

    /**
     * Returns true when the join columns reaching the data source form a prefix of its ordered
     * sort key, and appends the join variables to conditions in sort-key order. For example, sort
     * key (a, b, c) with join columns {b, a} yields [a, b] and true, while join columns {a, c}
     * stop at b with c left over, giving false.
     */
    private boolean sortKey(QueryNode source, PrimaryContext context,
                            Map<VariableReferenceExpression, VariableReferenceExpression> varMap, List<VariableReferenceExpression> conditions) {
        while (true) {
            if (source instanceof ProjectQueryNode) {
                // Through a projection, each tracked variable is replaced by the variable the
                // projection assigns it from; if any is computed from another kind of expression,
                // the side is rejected.
                Assignments assignments = ((ProjectQueryNode) source).getPlanNode().getAssignments();
                for (Map.Entry<VariableReferenceExpression, VariableReferenceExpression> entry : varMap.entrySet()) {
                    RowExpression expr = assignments.getExpression(entry.getValue());
                    if (expr instanceof VariableReferenceExpression) {
                        entry.setValue((VariableReferenceExpression) expr);
                    } else {
                        return false;
                    }
                }
                source = source.getSources().get(0);
            } else if (source instanceof FilterQueryNode) {
                // Filter, pre-calculation and limit nodes are passed through without changing the
                // tracked variables.
                source = source.getSources().get(0);
            } else if (source instanceof PreCalculateNode) {
                source = source.getSources().get(0);
            } else if (source instanceof LimitQueryNode) {
                source = source.getSources().get(0);
            } else if (source instanceof DataSourceQueryNode) {
                // The sort key is looked up for the data source within the context's transaction;
                // a missing or unordered key rejects the side.
                Optional<SortKey> sortKey = SortKeyUtils.find(context.getTxn(), ((DataSourceQueryNode) source).getPlanNode().getDataSource());
                if (sortKey.isPresent() && sortKey.get().isOrdered()) {
                    List<SortSchema> orders = sortKey.get().getOrders();
                    Map<String, VariableReferenceExpression> col2Condition = new HashMap<>();
                    for (Map.Entry<VariableReferenceExpression, VariableReferenceExpression> entry : varMap.entrySet()) {
                        // Maps each source column name back to its join variable, so sort-key
                        // columns can be matched by name.
                        col2Condition.put(entry.getValue().getName(), entry.getKey());
                    }
                    for (SortSchema order : orders) {
                        if (col2Condition.containsKey(order.getName())) {
                            conditions.add(col2Condition.get(order.getName()));
                            col2Condition.remove(order.getName());
                        } else {
                            // Stops at the first sort column that is not a join column; the side
                            // is accepted only if every join column was already matched.
                            return col2Condition.isEmpty();
                        }
                    }
                    return col2Condition.isEmpty();
                } else {
                    return false;
                }
            } else {
                // Any other node kind rejects the side.
                return false;
            }
        }
    }
}
