/*
 * Builds, from direct criteria, the node structure used to produce a query table. The constructor
 * takes the criteria's table, dimensions, groups, summaries, limit and orders, and passes the
 * criteria to the FilterArchitectureImpl constructor, whose filter fields are read later. It then
 * runs init, which replaces null lists and maps with empty ones, runs the unsupported-case check,
 * filters duplicate names and creates the node structure. getFromTable passes the base table, that
 * node and the tree itself to SelectorTreeTableCreator.
 */
package com.solberix.selector.translator;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.group.Group;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.translator.helper.DuplicateNameFilter;
import com.solberix.selector.translator.helper.FixSupportChecker;
import com.solberix.selector.translator.helper.SelectorTreeNodeCreator;
import com.solberix.selector.translator.helper.SelectorTreeTableCreator;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.helper.ToTableContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class SelectorTree extends FilterArchitectureImpl {
    private List<Dimension> dimensions;
    /**
     * Unlike the other lists, groups is not replaced when null; it reaches the node creator
     * exactly as the criteria gave it.
     */
    List<Group> groups;
    private List<Dimension> summaries;

    private SelectorNode selectorNode;
    private Table baseTable;
    private List<Order> orders;
    private Limit limit;
    private ToTableContext context;
    private String tableName;

    public SelectorTree(DirectCriteria directCriteria, ToTableContext context, String tableName) {
        super(directCriteria);
        baseTable = directCriteria.getTable();
        dimensions = directCriteria.getDimensions();
        groups = directCriteria.getGroups();
        summaries = directCriteria.getSummaries();
        this.limit = directCriteria.getLimit();
        this.orders = directCriteria.getOrders();
        this.context = context;
        this.tableName = tableName;
        init();
    }

    /**
     * checkNull runs first so the checker, the name filter and the node creator receive no null
     * lists or maps apart from groups, and the nodes are built from the filtered lists.
     */
    private void init() {
        checkNull();
        checkUnsupportedCases();
        checkDuplicateName();
        initTreeNodes();
    }

    private void checkUnsupportedCases() {
        new FixSupportChecker().check(this);
    }

    private void checkDuplicateName() {
        DuplicateNameFilter duplicateNameFilter = new DuplicateNameFilter();
        dimensions = duplicateNameFilter.filterGroups(dimensions);
        // Summaries are filtered against the already filtered dimensions, so dimensions must be
        // reassigned first.
        summaries = duplicateNameFilter.filterSummaries(dimensions, summaries);
    }

    private void checkNull() {
        this.dimensions = Objects.isNull(dimensions) ? new ArrayList<>() : dimensions;
        this.summaries = Objects.isNull(summaries) ? new ArrayList<>() : summaries;
        this.orders = Objects.isNull(orders) ? new ArrayList<>() : orders;
        // These filter fields are inherited and were filled by the superclass constructor from the
        // criteria.
        this.baseFilters = Objects.isNull(baseFilters) ? new ArrayList<>() : baseFilters;
        this.subQueryFilters = Objects.isNull(subQueryFilters) ? new HashMap<>() : subQueryFilters;
        this.headerFilters = Objects.isNull(headerFilters) ? new ArrayList<>() : headerFilters;
        this.tableCalFilters = Objects.isNull(tableCalFilters) ? new ArrayList<>() : tableCalFilters;
    }

    private void initTreeNodes() {
        // createMultiNode also receives this tree, so it can reach the tree's filters and public
        // getters.
        this.selectorNode = new SelectorTreeNodeCreator(dimensions, groups, summaries, context, limit, orders, tableName)
                .createMultiNode(this);
    }

    public Table getBaseTable() {
        return baseTable;
    }


    public List<Dimension> getDimensions() {
        return dimensions;
    }
    public TableMergeHelper.TableWrapper getFromTable() {
        // A new creator and table are built on every call, and nothing is cached.
        return new SelectorTreeTableCreator(baseTable, selectorNode,this).create();
    }
}
