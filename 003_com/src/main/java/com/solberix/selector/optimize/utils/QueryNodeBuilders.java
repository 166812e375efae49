/*
 * Builds a tree of query nodes in postfix order on a stack. Leaves are pushed by scan or push.
 * Each single-input operation pops the top node and pushes it back wrapped in a new node, while
 * join and union pop several nodes at once. Callers must push children before the operation that
 * consumes them, then call build to pop the finished root. Every method except build returns this
 * same builder, so calls can be chained.
 */
package com.solberix.selector.optimize.utils;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.base.tuple.Pair;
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

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class QueryNodeBuilders {
    /**
     * Holds the partly built subtrees, with the most recent one on top. ArrayDeque rejects null
     * elements, so pushing a null node throws NullPointerException, and popping an empty stack
     * throws NoSuchElementException.
     */
    private Deque<QueryNode> stack = new ArrayDeque<>();


    public QueryNodeBuilders scan(Entity entity) {
        stack.push(new QueryTable(entity));
        return this;
    }

    public QueryNodeBuilders scan(QueryNode node) {
        stack.push(node);
        return this;
    }

    /**
     * Wraps the current top node, so at least one node must already be on the stack; the same
     * holds for filter, group, sort, limit and cte.
     */
    public QueryNodeBuilders select(List<Projection> projections) {
        stack.push(new QueryProject(stack.pop(), projections));
        return this;
    }

    public QueryNodeBuilders filter(List<Condition> conditions) {
        QueryNode popNode = stack.pop();
        stack.push(new QueryFilter(popNode, conditions));
        return this;
    }

    public QueryNodeBuilders group(List<Group> groups, List<Projection> projections) {
        QueryNode popNode = stack.pop();
        stack.push(new QueryGroup(popNode, groups, projections));
        return this;
    }

    /**
     * Same as the two-list group, but also hands the having conditions to QueryGroup.
     */
    public QueryNodeBuilders group(List<Group> groups, List<Projection> projections, List<Condition> having) {
        QueryNode popNode = stack.pop();
        stack.push(new QueryGroup(popNode, groups, projections, having));
        return this;
    }

    public QueryNodeBuilders sort(List<Order> orders) {
        QueryNode popNode = stack.pop();
        stack.push(new QuerySort(popNode, orders));
        return this;
    }

    public QueryNodeBuilders limit(int offset, int limit) {
        stack.push(new QueryLimit(stack.pop(), offset, limit));
        return this;
    }

    public QueryNodeBuilders cte(List<Field> fields, String name, boolean recursive) {
        QueryNode popNode = stack.pop();
        stack.push(new QueryCTE(popNode, fields, name, recursive));
        return this;
    }

    public QueryNodeBuilders union(List<Combination> combinations, Map<String, Integer> tableIndex, List<Field> fields) {
        List<QueryNode> nodes = getChildNode(combinations);
        stack.push(new QueryUnion(combinations, tableIndex, fields, nodes.toArray(new QueryNode[0])));
        return this;
    }

    public QueryNodeBuilders join(List<Combination> combinations, List<JoinOnCondition> joinOnConditions, Map<String, Integer> tableIndex, Map<String, Pair<Integer, String>> fieldIndex, List<Field> fields) {
        List<QueryNode> nodes = getChildNode(combinations);
        stack.push(new QueryJoin(combinations, joinOnConditions, tableIndex, fieldIndex, fields, nodes.toArray(new QueryNode[0])));
        return this;
    }

    @NotNull
    private List<QueryNode> getChildNode(List<Combination> combinations) {
        // A list of k combinations consumes k + 1 inputs, so k + 1 nodes are popped; after
        // scan(A), scan(B), scan(C) with two combinations, the pops give C, B, A.
        int needPeek = combinations.size() + 1;
        List<QueryNode> nodes = new ArrayList<>();
        for (int i = 0; i < needPeek; i++) {
            nodes.add(stack.pop());
        }
        // Reversing restores push order, so the example above yields [A, B, C] and the first input
        // is the earliest scanned node.
        Collections.reverse(nodes);
        return nodes;
    }

    /**
     * Removes and returns only the top node; any nodes below it remain on the stack and are not
     * part of the result.
     */
    public QueryNode build() {
        return stack.pop();
    }

    /**
     * Behaves exactly like scan(QueryNode).
     */
    public QueryNodeBuilders push(QueryNode node) {
        stack.push(node);
        return this;
    }

    /**
     * Returns a separate builder with an empty stack; the stack of this builder is neither read
     * nor changed.
     */
    public QueryNodeBuilders create() {
        return new QueryNodeBuilders();
    }
}
