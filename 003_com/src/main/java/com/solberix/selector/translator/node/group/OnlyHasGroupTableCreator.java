/*
 * Builds one grouped query table for a selector node. create initializes from the base table and
 * runs the inherited group-table build with an empty list and an empty map. createBasicGroupTable
 * overrides the base class hook that assembles the criteria. Each group dimension becomes a
 * projection that is both selected and grouped on, and each summary adds one aggregate projection.
 * Grouping sets, order, limit and conditions are then set on a builder, and a condition optimizer
 * applies the header and table-calculation filters to it.
 */
package com.solberix.selector.translator.node.group;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.condition.ConditionOptimizeManager;
import com.solberix.selector.translator.condition.ConditionOptimizeProcessor;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.node.NodeTableCreator;
import com.solberix.selector.translator.node.NodeWrapper;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.utils.OrderUtils;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class OnlyHasGroupTableCreator extends NodeTableCreator {

    @Override
    public Table create(SelectorNode selectorNode, Table baseTable) {
        init(baseTable);
        TableMergeHelper.TableWrapper tableWrapper = super.getGroupTable(selectorNode, Collections.emptyList(), Collections.emptyMap());
        return tableWrapper.getTable();
    }

    @Override
    protected BaseCriteria createBasicGroupTable(List<NodeWrapper> allGroup, List<NodeWrapper> newGroup, SelectorNode selectorNode, Table from, List<Projection> functionProjections, List<Condition> conditions, Map<Dimension, String> optimizeFixedDimension, Function<Dimension, String> findAlias) {
        List<Projection> projections = new ArrayList<>();
        List<Group> groupBys = new ArrayList<>();
        // An empty newGroup falls back to allGroup, so with allGroup [region, year] and newGroup
        // [] the table groups by both.
        if (CollectionUtils.isEmpty(newGroup)) {
            newGroup = allGroup;
        }
        Map<Dimension, Projection> dimensionToProjection = new HashMap<>();
        for (NodeWrapper otherGroup : newGroup) {
            Dimension dimension = otherGroup.getDimension();
            SelectorNode node = otherGroup.getSelectorNode();
            // The projection uses the group column alias of the node that owns the group, which
            // may not be selectorNode. The same object goes into the select list, the lookup map
            // and the GROUP BY.
            DisaggregateProjection disaggregateProjection = ProjectionConvertUtils.parseDisProjection(dimension, findAlias, node.getGroupColumnAlias(dimension));
            dimensionToProjection.put(dimension, disaggregateProjection);
            projections.add(disaggregateProjection);
            groupBys.add(BaseRestrictions.groupBy(disaggregateProjection));
        }
        // Alias lookup for summaries and orders: a dimension that matches a group dimension,
        // ignoring its alias, resolves to that projection's field name, or to null when the
        // projection is not a FieldProjection. Any other dimension falls back to findAlias.
        Function<Dimension, String> findAliasWithGroup = dimension -> {
            if (DimensionUtils.containsWithoutAlias(dimensionToProjection.keySet(), dimension)){
                Projection projection = dimensionToProjection.get(DimensionUtils.findDimensionWithoutAlias(dimensionToProjection.keySet(),dimension));
                return projection instanceof FieldProjection ? ((FieldProjection) projection).getFieldName() : null;
            } else {
                return findAlias.apply(dimension);
            }
        };
        // Summaries are appended after all group projections, so the select list holds group
        // columns first, then aggregates in summary order.
        for (AggDimension summary : selectorNode.getSummaries()) {
            Projection projection = ProjectionConvertUtils.parseSummary(summary, selectorNode.getSummaryColumnAlias(summary), findAliasWithGroup);
            projections.add(projection);
        }
        // The collected group-by list is replaced by what parseGroupSets returns for this node, so
        // this call has to come after every group projection is added.
        groupBys = parseGroupSets(groupBys, selectorNode);
        List<Order> orders = OrderUtils.toOrder(selectorNode.getOrderBy(), findAliasWithGroup);
        String tableName = AliasUtils.createTableName(selectorNode.getCounter().getTableNameCounter(), selectorNode.getNodeName());
        // from is cast to Entity here, so a table that is not an Entity throws ClassCastException.
        BaseCriteriaBuilder builder = new BaseCriteriaBuilder()
                .setProjections(projections)
                .setGroups(groupBys)
                .setEntity((Entity) from)
                .setTableName(tableName)
                .setConditions(conditions)
                .setLimit(selectorNode.getLimit())
                .setOrders(orders);
        // Header filters and table-calculation filters are merged into one list of selector
        // conditions, and that list also picks the optimization strategy for this source.
        List<com.solberix.selector.api.condition.Condition> headerFilters = CollectionUtils.merge(selectorNode.getHeaderFilters(), selectorNode.getTableCalFilters());
        ConditionOptimizeProcessor processor = ConditionOptimizeManager.getConditionStrategies(from, headerFilters, selectorNode.getContext());
        // The processor applies the filters to the builder and returns the resulting criteria. Its
        // projection lookup uses the original findAlias, not the group-aware one.
        return processor.operator(headerFilters, builder, selectorNode.getContext(), true, (d) -> getProjectionByDimension(d, selectorNode, findAlias));
    }
}
