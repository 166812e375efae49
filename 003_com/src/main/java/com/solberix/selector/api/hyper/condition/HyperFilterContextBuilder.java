/*
 * Mutable builder for HyperFilterContext. It starts empty or from an existing context, takes
 * replacements and additions through chained setters and adders, and then build wraps the current
 * collections in a HyperFilterContextImpl. Sub-query filters can only be replaced as a whole map,
 * and table-cal filters only as a whole list.
 */
package com.solberix.selector.api.hyper.condition;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HyperFilterContextBuilder {
    private List<Condition> baseFilters = new ArrayList<>();
    private Map<List<Dimension>, Condition> subQueryFilters = new HashMap<>();
    private List<HyperCondition> headerFilters = new ArrayList<>();
    private List<HyperCondition> tableCalFilters = new ArrayList<>();

    public HyperFilterContextBuilder() {
    }

    /**
     * Takes the collections returned by the context's getters as the starting state, so the add
     * methods below need those returned lists to be modifiable.
     */
    public HyperFilterContextBuilder(HyperFilterContext filterContext) {
        this.setBaseFilters(filterContext.getBaseFilters());
        this.setSubQueryFilters(filterContext.getSubQueryFilters());
        this.setHeaderFilters(filterContext.getHeaderFilters());
        this.setTableCalFilters(filterContext.getTableCalFilters());
    }

    /**
     * Keeps the passed list itself, not a copy. Later addBaseFilter or addBaseFilters calls append
     * to the caller's list, and passing null makes them throw NullPointerException.
     */
    public HyperFilterContextBuilder setBaseFilters(List<Condition> baseFilters) {
        this.baseFilters = baseFilters;
        return this;
    }

    public HyperFilterContextBuilder addBaseFilter(Condition baseFilter) {
        this.baseFilters.add(baseFilter);
        return this;
    }

    public HyperFilterContextBuilder addBaseFilters(List<Condition> baseFilters) {
        this.baseFilters.addAll(baseFilters);
        return this;
    }

    public HyperFilterContextBuilder setSubQueryFilters(Map<List<Dimension>, Condition> subQueryFilters) {
        this.subQueryFilters = subQueryFilters;
        return this;
    }

    public HyperFilterContextBuilder setHeaderFilters(List<HyperCondition> headerFilters) {
        this.headerFilters = headerFilters;
        return this;
    }

    public HyperFilterContextBuilder addHeaderFilter(HyperCondition headerFilter) {
        this.headerFilters.add(headerFilter);
        return this;
    }

    public HyperFilterContextBuilder setTableCalFilters(List<HyperCondition> tableCalFilters) {
        this.tableCalFilters = tableCalFilters;
        return this;
    }

    public List<Condition> getBaseFilters() {
        return CollectionUtils.copy(baseFilters);
    }

    /**
     * Returns a new HashMap, so the caller can edit the result without touching the builder's map.
     * Keys and conditions are still shared.
     */
    public Map<List<Dimension>, Condition> getSubQueryFilters() {
        return new HashMap<>(subQueryFilters);
    }


    public List<HyperCondition> getHeaderFilters() {
        return CollectionUtils.copy(headerFilters);
    }

    public List<HyperCondition> getTableCalFilters() {
        return CollectionUtils.copy(tableCalFilters);
    }

    /**
     * Hands over the builder's own collections without copying them, so filters added to this
     * builder after build also show up in the context already built.
     */
    public HyperFilterContext build() {
        return new HyperFilterContextImpl(baseFilters, subQueryFilters, headerFilters, tableCalFilters);
    }
}
