/*
 * Rebuilds a query-node tree from the bottom up, passing the projections found in filter
 * conditions, select lists, group keys, having conditions and sort orders through a projection
 * shuttle. That shuttle rebuilds each formula projection, running every formula parameter through
 * a second shuttle whose alias function returns null. Each visit method first sends the node's
 * inputs through this visitor. It then feeds the rewritten inputs to a fresh QueryNodeBuilders and
 * copies the node's own settings across. Table nodes end the recursion.
 */
package com.solberix.adapt.parser.impl.utils;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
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
import com.solberix.selector.optimize.shuttle.GroupShuttle;
import com.solberix.selector.optimize.shuttle.OrderShuttle;
import com.solberix.selector.optimize.shuttle.ProjectionShuttle;
import com.solberix.selector.optimize.shuttle.ShuttleHelper;
import com.solberix.selector.optimize.utils.QueryNodeBuilders;
import com.solberix.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * 遍历RelationNode，有函数字段的，把函数里的所有Projection的别名去除。
 */
public class RemoveFormulaAliasVisitor implements QueryNodeVisitor<QueryNode> {
    /**
     * One Shuttle shared by every visit, built with the no-argument constructor; the null alias
     * function is only supplied inside the two formula overrides below.
     */
    private ProjectionShuttle shuttle = new Shuttle();

    @Override
    public QueryNode visit(QueryFilter node) {
        // The input is rewritten first, so the rebuilt filter sits on the rewritten subtree rather
        // than the original one.
        QueryNode inner = node.getInput().accept(this);
        // A ConditionShuttle wraps the shared shuttle, so projections inside conditions get the
        // same formula treatment.
        List<Condition> filter = ShuttleHelper.shuttleConditions(node.getFilter(), new ConditionShuttle(shuttle));
        return new QueryNodeBuilders().scan(inner).filter(filter).build();
    }

    @Override
    public QueryNode visit(QueryProject node) {
        QueryNode inner = node.getInput().accept(this);
        List<Projection> projections = ShuttleHelper.shuttleProjections(node.getProjections(), shuttle);
        return new QueryNodeBuilders().scan(inner).select(projections).build();
    }

    @Override
    public QueryNode visit(QueryGroup node) {
        QueryNode inner = node.getInput().accept(this);
        List<Projection> projections = node.getProjections();
        // Select items, group keys and having conditions all pass through the same shared shuttle
        // before the group node is rebuilt.
        projections = ShuttleHelper.shuttleProjections(projections, shuttle);
        List<Group> groups = node.getGroups();
        groups = ShuttleHelper.shuttleGroups(groups, new GroupShuttle(shuttle));
        List<Condition> having = node.getHaving();
        having = ShuttleHelper.shuttleConditions(having, new ConditionShuttle(shuttle));
        return new QueryNodeBuilders().scan(inner).group(groups, projections, having).build();
    }

    @Override
    public QueryNode visit(QueryJoin node) {
        QueryNodeBuilders builders = new QueryNodeBuilders();
        // Every input is rewritten and scanned onto one builder in list order, while combinations,
        // join conditions, indexes and fields are copied without being shuttled.
        builders = scan(builders, node.getInputs());
        return builders.join(node.getCombinations(), node.getJoinOnConditions(),
            node.getTableIndex(),
            node.getFieldIndex(), node.getFields()).build();
    }

    @Override
    public QueryNode visit(QueryUnion node) {
        QueryNodeBuilders builders = new QueryNodeBuilders();
        builders = scan(builders, node.getInputs());
        // Same as the join case: inputs are rewritten in order and the union settings are copied
        // as they are.
        return builders.union(node.getCombinations(), node.getTableIndex(), node.getFields()).build();
    }

    @Override
    public QueryNode visit(QueryCTE node) {
        QueryNode inner = node.getInput().accept(this);
        // Only the input is rewritten; fields, name and recursive flag are copied unchanged.
        return new QueryNodeBuilders().scan(inner).cte(node.getFields(), node.getName(), node.isRecursive()).build();
    }

    @Override
    public QueryNode visit(QuerySort node) {
        QueryNode inner = node.getInput().accept(this);
        // Each order is walked by an OrderShuttle around the shared shuttle.
        List<Order> order = ShuttleHelper.shuttleOrders(node.getOrders(), new OrderShuttle(shuttle));
        return new QueryNodeBuilders().scan(inner).sort(order).build();
    }

    @Override
    public QueryNode visit(QueryLimit node) {
        QueryNode inner = node.getInput().accept(this);
        return new QueryNodeBuilders().scan(inner).limit(node.getOffset(), node.getLimit()).build();
    }

    @Override
    public QueryNode visit(QueryTable node) {
        // 表节点没有函数字段，原样返回
        return node;
    }

    /**
     * Reassigns builders from each scan call, so a scan that returns a different builder instance
     * is still followed for the next input.
     */
    @NotNull
    private QueryNodeBuilders scan(QueryNodeBuilders builders, List<QueryNode> inputs) {
        for (QueryNode input : inputs) {
            QueryNode inner = input.accept(this);
            builders = builders.scan(inner);
        }
        return builders;
    }

    /**
     * Projection shuttle whose two formula overrides rebuild the formula, passing every parameter
     * through a nested Shuttle created with an alias function that maps any projection to null.
     */
    public static class Shuttle extends ProjectionShuttle {
        public Shuttle() {
            super();
        }

        public Shuttle(Function<Projection, String> aliasReplace) {
            super(aliasReplace);
        }

        @Override
        public Projection visit(AggregateFormulaProjection projection) {
            Map<String, AggregateProjection> paras = projection.getParas();
            Map<String, AggregateProjection> newParas = new HashMap<>();
            // When this check fails, newParas stays empty, so the rebuilt formula gets an empty
            // map in place of the original one.
            if (CollectionUtils.isNotEmptyMap(paras)) {
                // Built once per formula and reused for all of its parameters.
                Shuttle notAliasShuttle = new Shuttle(p -> null);
                for (Map.Entry<String, AggregateProjection> entry : paras.entrySet()) {
                    // The cast assumes an AggregateProjection comes back for an
                    // AggregateProjection input; any other result throws ClassCastException.
                    AggregateProjection shuttleProjection = (AggregateProjection) ShuttleHelper.shuttleProjection(entry.getValue(), notAliasShuttle);
                    newParas.put(entry.getKey(), shuttleProjection);
                }
            }
            // Formula text, type and outer alias are kept, and parameters keep their keys; e.g. a
            // formula aliased total with parameters a and b returns still aliased total, with a
            // and b rebuilt by the nested shuttle.
            return new AggregateFormulaProjection(projection.getFormula(), newParas, projection.getType(), projection.getAlias());
        }

        /**
         * Mirrors the aggregate case, keeping formula, type and outer alias and casting each
         * rewritten parameter to DisaggregateProjection.
         */
        @Override
        public Projection visit(DisaggregateFormulaProjection projection) {
            Map<String, DisaggregateProjection> paras = projection.getParas();
            Map<String, DisaggregateProjection> newParas = new HashMap<>();
            if (CollectionUtils.isNotEmptyMap(paras)) {
                Shuttle notAliasShuttle = new Shuttle(p -> null);
                for (Map.Entry<String, DisaggregateProjection> entry : paras.entrySet()) {
                    DisaggregateProjection shuttleProjection = (DisaggregateProjection) ShuttleHelper.shuttleProjection(entry.getValue(), notAliasShuttle);
                    newParas.put(entry.getKey(), shuttleProjection);
                }
            }
            return new DisaggregateFormulaProjection(projection.getFormula(), newParas, projection.getType(), projection.getAlias());
        }
    }
}
