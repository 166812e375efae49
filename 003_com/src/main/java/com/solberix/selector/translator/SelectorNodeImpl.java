/*
 * Holds a selector node's state in plain fields and hash maps. Each setter stores the reference it
 * is given, and each list getter returns the live list, so changing a returned list changes the
 * node. Alias lookups use HashMaps keyed by dimension, so they rely on the dimension's equals and
 * hashCode, and an unset dimension yields null. The counter is not stored on the node; it is read
 * from the shared context on each call.
 */
package com.solberix.selector.translator;

import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.group.Group;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.helper.CalculatorDispatcher;
import com.solberix.selector.translator.helper.DirectCounter;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectorNodeImpl extends FilterArchitectureImpl implements SelectorNode {
    /**
     * The lists start empty rather than null, so getters return empty lists until a setter
     * replaces them; passing null to a setter makes the getter return null.
     */
    private List<Dimension> dimensions = new ArrayList<>();
    private List<Group> groups = new ArrayList<>();
    private List<AggDimension> summaries = new ArrayList<>();
    private List<Order> orderBy = new ArrayList<>();
    /**
     * Null until setLimit is called.
     */
    private Limit limit;
    private String nodeName;
    /**
     * Only changed through setDetail, which the SelectorNode interface does not declare.
     */
    private boolean detail = false;
    /**
     * Built during field initialisation with this node, before the constructor assigns context, so
     * the dispatcher's own constructor would see a null context through this node.
     */
    private final CalculatorDispatcher aggFormulaContainer = new CalculatorDispatcher(this);
    private final ToTableContext context;
    /**
     * Each alias map holds one alias per dimension, so setting an alias for an equal dimension
     * replaces the previous one.
     */
    private final Map<Dimension, String> groupColumnAlias = new HashMap<>();
    private final Map<Dimension, String> earlierGroupColumnAlias = new HashMap<>();
    private final Map<AggDimension, String> summaryAliasMap = new HashMap<>();

    public SelectorNodeImpl(ToTableContext context) {
        this.context = context;
    }

    @Override
    public List<Dimension> getDimensions() {

        return dimensions;
    }

    @Override
    public void setDimensions(List<Dimension> dimensions) {
        this.dimensions = dimensions;
    }

    @Override
    public List<Group> getGroups() {
        return groups;
    }

    @Override
    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    @Override
    public String getGroupColumnAlias(Dimension dimension) {
        // Returns null for a dimension that was never given an alias.
        return groupColumnAlias.get(dimension);
    }

    @Override
    public void setGroupColumnAlias(Dimension dimension, String groupColumnAlias) {
        this.groupColumnAlias.put(dimension, groupColumnAlias);
    }


    @Override
    public List<AggDimension> getSummaries() {
        return summaries;
    }

    @Override
    public void setSummaries(List<AggDimension> dimensions) {
        this.summaries = dimensions;
    }

    @Override
    public String getSummaryColumnAlias(AggDimension dimension) {
        return summaryAliasMap.get(dimension);
    }

    @Override
    public void setSummaryColumnAlias(AggDimension dimension, String groupColumnAlias) {
        summaryAliasMap.put(dimension, groupColumnAlias);
    }

    @Override
    public String getNodeName() {
        return nodeName;
    }

    @Override
    public void setNodeName(String tableName) {
        this.nodeName = tableName;
    }

    @Override
    public boolean isDetail() {
        return detail;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
    }


    @Override
    public CalculatorDispatcher aggFormulaToolBox() {
        return aggFormulaContainer;
    }

    @Override
    public DirectCounter getCounter() {
        // Reads through the context on every call, so a node built with a null context throws a
        // NullPointerException here.
        return context.getCounter();
    }

    @Override
    public ToTableContext getContext() {
        return context;
    }

    @Override
    public Limit getLimit() {
        return limit;
    }

    public void setLimit(Limit limit) {
        this.limit = limit;
    }

    @Override
    public List<Order> getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(List<Order> orderBy) {
        this.orderBy = orderBy;
    }

    @Override
    public String getEarlierGroupColumnAlias(Dimension dimension) {
        return earlierGroupColumnAlias.get(dimension);
    }

    @Override
    public void setEarlierGroupColumnAlias(Dimension dimension, String groupColumnAlias) {
        earlierGroupColumnAlias.put(dimension, groupColumnAlias);
    }

    /**
     * The result has new alias maps filled with putAll and lists passed through
     * CollectionUtils.copy, while context, limit and name are shared references. The clone leaves
     * detail at its default of false and does not set any filter fields itself.
     */
    @Override
    public SelectorNode clone() {
        SelectorNodeImpl node = new SelectorNodeImpl(context);
        node.dimensions = CollectionUtils.copy(dimensions);
        node.groups = CollectionUtils.copy(groups);
        node.summaries = CollectionUtils.copy(summaries);
        node.groupColumnAlias.putAll(groupColumnAlias);
        node.earlierGroupColumnAlias.putAll(earlierGroupColumnAlias);
        node.summaryAliasMap.putAll(summaryAliasMap);
        node.nodeName = nodeName;
        node.limit = limit;
        node.orderBy = CollectionUtils.copy(orderBy);
        return node;
    }
}
