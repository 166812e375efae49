/*
 * Rebuilds a query node tree bottom-up, passing every filter condition and every group's having
 * conditions through the supplied ConditionShuttle while keeping all other node parameters as they
 * were. Each visit first rebuilds the node's inputs recursively through scanInput, which pushes
 * them onto a fresh QueryNodeBuilders. It then applies the matching builder operation to wrap them
 * into a new node of the same kind. Table nodes are leaves and are returned as the same instance.
 */
package com.solberix.selector.optimize.utils;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.selector.optimize.relation.QueryCTE;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.relation.QueryGroup;
import com.solberix.selector.optimize.relation.QueryJoin;
import com.solberix.selector.optimize.relation.QueryLimit;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.relation.QueryProject;
import com.solberix.selector.optimize.relation.QuerySort;
import com.solberix.selector.optimize.relation.QueryTable;
import com.solberix.selector.optimize.relation.QueryUnion;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.solberix.selector.optimize.shuttle.ConditionShuttle;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;

public class QueryNodeConditionVisitor implements QueryNodeVisitor<QueryNode> {
    private ConditionShuttle conditionShuttle;

    public QueryNodeConditionVisitor(ConditionShuttle conditionShuttle) {
        this.conditionShuttle = conditionShuttle;
    }

    /**
     * Applies the shuttle to each condition in order and collects the results into a new list; a
     * list that CollectionUtils reports as empty is returned as is and skips the stream.
     */
    private List<Condition> shuttleCondition(List<Condition> conditions) {
        if (CollectionUtils.isEmpty(conditions)) {
            return conditions;
        }
        return conditions.stream().map(condition -> condition.accept(conditionShuttle)).collect(Collectors.toList());
    }

    @Override
    public QueryNode visit(QueryFilter queryFilter) {
        QueryNodeBuilders builders = scanInput(queryFilter);
        List<Condition> filter = shuttleCondition(queryFilter.getFilter());
        return builders.filter(filter).build();
    }

    @Override
    public QueryNode visit(QueryProject queryProject) {
        QueryNodeBuilders builders = scanInput(queryProject);
        return builders.select(queryProject.getProjections()).build();
    }

    @Override
    public QueryNode visit(QueryGroup queryGroup) {
        QueryNodeBuilders builders = scanInput(queryGroup);
        // The group is always rebuilt with the four-argument builder call, using whatever
        // getHaving returned after the shuttle step.
        List<Condition> having = shuttleCondition(queryGroup.getHaving());
        return builders.group(queryGroup.getGroups(), queryGroup.getProjections(), having).build();
    }


    @Override
    public QueryNode visit(QuerySort querySort) {
        QueryNodeBuilders builders = scanInput(querySort);
        return builders.sort(querySort.getOrders()).build();
    }

    @Override
    public QueryNode visit(QueryLimit queryLimit) {
        QueryNodeBuilders builders = scanInput(queryLimit);
        return builders.limit(queryLimit.getOffset(), queryLimit.getLimit()).build();
    }

    @Override
    public QueryNode visit(QueryTable queryTable) {
        // Tables have no inputs to rewrite, so the original node is reused rather than rebuilt.
        return queryTable;
    }

    @Override
    public QueryNode visit(QueryJoin queryJoin) {
        QueryNodeBuilders builders = scanInput(queryJoin);
        // scanInput pushed one rebuilt node per input, and the builder's join pops
        // combinations.size() + 1 nodes, so the input count must equal that number; the same
        // applies to union.
        return builders.join(queryJoin.getCombinations(), queryJoin.getJoinOnConditions(), queryJoin.getTableIndex(), queryJoin.getFieldIndex(), queryJoin.getFields()).build();
    }

    @Override
    public QueryNode visit(QueryUnion queryUnion) {
        QueryNodeBuilders builders = scanInput(queryUnion);
        return builders.union(queryUnion.getCombinations(), queryUnion.getTableIndex(), queryUnion.getFields()).build();
    }

    @Override
    public QueryNode visit(QueryCTE node) {
        QueryNodeBuilders builders = scanInput(node);
        return builders.cte(node.getFields(), node.getName(), node.isRecursive()).build();
    }

    /**
     * Inputs are visited and pushed in order, leaving the last input on top. Single-input nodes
     * pop just that one, while join and union pop them all and reverse them back to the original
     * order.
     */
    private QueryNodeBuilders scanInput(QueryNode node) {
        // A new builder per node keeps sibling subtrees from sharing one stack during the
        // recursion.
        QueryNodeBuilders builders = new QueryNodeBuilders();
        for (QueryNode input : node.getInputs()) {
            builders = builders.scan(input.accept(this));
        }
        return builders;
    }
}
