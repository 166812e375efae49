/*
 * Rebuilds a selector node with every dimension passed through a mapping function, leaving the
 * source node unchanged. refresh copies name, limit, groups, detail flag and context. It then maps
 * dimensions, summaries, filter conditions, sub-query keys and order items. Column aliases are
 * read from the old node under the old dimension and stored in the new node under the mapped one.
 * Calling afterGroup before refresh makes the new node drop its base, sub-query and earlier
 * filters.
 */
package com.solberix.selector.translator.helper;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.OrderHelper;
import com.solberix.selector.impl.condition.FunctionConditionReplaceDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class SelectNodeDimensionRefresher {
    private final SelectorNode selectorNode;
    private final Function<Dimension, Dimension> function;
    /**
     * False by default, so refresh keeps and maps the base, sub-query and earlier filters unless
     * afterGroup was called first.
     */
    private boolean afterGroup = false;

    public SelectNodeDimensionRefresher(SelectorNode selectorNode, Function<Dimension, Dimension> function) {
        this.selectorNode = selectorNode;
        this.function = function;
    }

    /**
     * Returns this so it can be chained before refresh.
     */
    public SelectNodeDimensionRefresher afterGroup() {
        this.afterGroup = true;
        return this;
    }

    public SelectorNode refresh() {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(selectorNode.getNodeName());
        node.setLimit(selectorNode.getLimit());
        node.setGroups(selectorNode.getGroups());
        node.setDetail(selectorNode.isDetail());


        List<Dimension> dimensionList = new ArrayList<>();
        for (Dimension dimension : CollectionUtils.ensureNotNull(selectorNode.getDimensions())) {
            Dimension newDimension = function.apply(dimension);
            dimensionList.add(newDimension);
            // The new node's alias maps are keyed by the mapped dimension, while the lookups use
            // the original one, because the old node only knows the original.
            node.setGroupColumnAlias(newDimension, selectorNode.getGroupColumnAlias(dimension));
            node.setEarlierGroupColumnAlias(newDimension, selectorNode.getEarlierGroupColumnAlias(dimension));
        }
        node.setDimensions(dimensionList);


        List<AggDimension> summaryList = new ArrayList<>();
        for (AggDimension summary : CollectionUtils.ensureNotNull(selectorNode.getSummaries())) {
            // The alias is read before mapping because the old node stores it under the original
            // summary; the function must return an AggDimension for every summary, since the
            // result is cast, and the alias is put back onto the mapped summary.
            String alias = selectorNode.getSummaryColumnAlias(summary);
            summary = (AggDimension) function.apply(summary);
            summary.setAlias(alias);
            summaryList.add(summary);
            node.setSummaryColumnAlias(summary, alias);
        }
        node.setSummaries(summaryList);


        FunctionConditionReplaceDimensionVisitor conditionVisitor = new FunctionConditionReplaceDimensionVisitor(function);
        // A null list or afterGroup gives an empty list; otherwise each condition has its
        // dimensions replaced by the same function.
        node.setBaseFilters(selectorNode.getBaseFilters() == null || afterGroup ? new ArrayList<>() : selectorNode.getBaseFilters().stream()
                .map(c -> c.accept(conditionVisitor)).collect(Collectors.toList()));
        // Keys are mapped through the function; if two keys become equal after mapping,
        // Collectors.toMap throws IllegalStateException.
        node.setSubQueryFilters(selectorNode.getSubQueryFilters() == null || afterGroup ? new HashMap<>() : selectorNode.getSubQueryFilters().entrySet().stream()
                .collect(Collectors.toMap(e ->
                        (e.getKey().stream().map(function).collect(Collectors.toList())), e -> e.getValue().accept(conditionVisitor))));
        node.setEarlierFilters(selectorNode.getEarlierFilters() == null || afterGroup ? new ArrayList<>() : selectorNode.getEarlierFilters().stream()
                .map(c -> c.accept(conditionVisitor)).collect(Collectors.toList()));
        // Header and table-calculation filters keep null as null and are mapped even after
        // afterGroup.
        node.setHeaderFilters(selectorNode.getHeaderFilters() == null ? null : selectorNode.getHeaderFilters().stream()
                .map(c -> c.accept(conditionVisitor)).collect(Collectors.toList()));
        node.setTableCalFilters(selectorNode.getTableCalFilters() == null ? null : selectorNode.getTableCalFilters().stream()
                .map(c -> c.accept(conditionVisitor)).collect(Collectors.toList()));
        node.setOrderBy(selectorNode.getOrderBy().stream().map(o -> OrderHelper.refreshOrder(o, function)).collect(Collectors.toList()));
        return node;
    }

}
