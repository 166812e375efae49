/*
 * Builds SelectorNodeImpl instances in four ways: one copies another node's dimensions, summaries,
 * aliases, filters, limit and ordering, one moves sub-query filters into base filters, one selects
 * every field of a table as a detail node, and one checks whether parsing a node yields any
 * complex-summary or grade tables. subQueryToDefineColumnCondition starts from copy, so anything
 * copy does not set is also unset in its result.
 */
package com.solberix.selector.translator.helper;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcherParser;
import com.solberix.selector.translator.node.model.SubQueryConditionToConditionTranslator;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class SelectorNodeUtils {

    /**
     * Creates a node on the same context and passes the source's collections straight to the
     * setters; the node name and detail flag are not set here. ensureNotNull lets a node with null
     * dimensions or summaries pass through without iterating. Each dimension gets both its group
     * alias and its earlier group alias, and each summary gets its summary alias.
     */
    public static SelectorNodeImpl copy(SelectorNode selectorNode) {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());

        node.setDimensions(selectorNode.getDimensions());
        CollectionUtils.ensureNotNull(selectorNode.getDimensions()).forEach(d -> {
            node.setGroupColumnAlias(d, selectorNode.getGroupColumnAlias(d));
            node.setEarlierGroupColumnAlias(d, selectorNode.getEarlierGroupColumnAlias(d));
        });
        node.setSummaries(selectorNode.getSummaries());
        CollectionUtils.ensureNotNull(selectorNode.getSummaries()).forEach(s -> {
            node.setSummaryColumnAlias(s, selectorNode.getSummaryColumnAlias(s));
        });
        node.setGroups(selectorNode.getGroups());
        node.setLimit(selectorNode.getLimit());
        node.setOrderBy(selectorNode.getOrderBy());
        node.setEarlierFilters(selectorNode.getEarlierFilters());
        node.setBaseFilters(selectorNode.getBaseFilters());
        node.setSubQueryFilters(selectorNode.getSubQueryFilters());
        node.setHeaderFilters(selectorNode.getHeaderFilters());
        node.setTableCalFilters(selectorNode.getTableCalFilters());
        return node;
    }

    /**
     * Parses the node into a new dispatcher on every call and returns true when any of the three
     * tables has entries.
     */
    public static boolean hasDef(SelectorNode selectorNode) {
        CalculatorDispatcher dispatcher = new CalculatorDispatcherParser(selectorNode).parse();
        return !dispatcher.getComplexSummaryTable().isEmpty() ||
                !dispatcher.getGroupGradeTable().isEmpty() ||
                !dispatcher.getSummaryGradeTable().isEmpty();
    }

    public static SelectorNode subQueryToDefineColumnCondition(SelectorNode selectorNode, Table baseTable) {
        SelectorNodeImpl node = copy(selectorNode);
        // Starts from a copy of the base filters and appends the conditions translated from the
        // sub-query filter map; putAllIfNotNull leaves the list unchanged when translation yields
        // null. The sub-query map is then emptied so those filters are not applied a second time.
        List<Condition> conditionList = CollectionUtils.copy(selectorNode.getBaseFilters());
        CollectionUtils.putAllIfNotNull(conditionList, SubQueryConditionToConditionTranslator.translate(new DetailFilterArchitectureImpl().setBaseFilters(selectorNode.getBaseFilters()), selectorNode.getContext().initDialect(baseTable).getDialect(), selectorNode.getSubQueryFilters()));
        node.setSubQueryFilters(new HashMap<>());
        node.setBaseFilters(conditionList);
        return node;
    }

    /**
     * Each field of the base table becomes a field dimension whose name, type source and group
     * alias all come from the field; for example, a field named amount gives a dimension aliased
     * amount with group column alias amount. The node gets a random temporary name and is marked
     * as detail.
     */
    public static SelectorNodeImpl getDetailSelectorNode(Table baseTable, ToTableContext context) {
        SelectorNodeImpl node = new SelectorNodeImpl(context);
        node.setNodeName(AliasUtils.randomTempAlias());
        node.setDetail(true);
        node.setDimensions(baseTable.getFields().stream().map(f -> {
            Dimension dimension = BaseDimensions.field(f.getName(), f.getType(), f.getName());
            node.setGroupColumnAlias(dimension, f.getName());
            return dimension;
        }).collect(Collectors.toList()));
        return node;
    }

}
