/*
 * Holds the five filter lists of a query. Three of them come from the detail parent class, and
 * this class adds the header and table-calculation lists. It can be built empty, from a detail
 * layout, from another full layout, or from explicit lists, and the chained setters can adjust it
 * afterwards. Equality and hashing cover the parent's state plus both added lists, so two
 * instances with equal lists are interchangeable as map or cache keys.
 */
package com.solberix.selector.api;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterArchitectureImpl extends AbstractDetailFilterArchitecture implements FilterArchitecture {

    /**
     * Starts as an empty mutable list, so an instance made by the no-arg or detail-only
     * constructor never returns null here unless a setter passes null.
     */
    protected List<Condition> headerFilters = new ArrayList<>();

    protected List<Condition> tableCalFilters = new ArrayList<>();

    public FilterArchitectureImpl() {
    }

    /**
     * Copies only the detail-level filters. The header and table-calculation lists stay at their
     * empty defaults.
     */
    public FilterArchitectureImpl(DetailFilterArchitecture architecture) {
        super(architecture);
    }

    /**
     * Stores the lists returned by the source's getters as they are, without copying them here, so
     * the two objects may share the same list instances.
     */
    public FilterArchitectureImpl(FilterArchitecture architecture) {
        super(architecture);
        this.headerFilters = architecture.getHeaderFilters();
        this.tableCalFilters = architecture.getTableCalFilters();
    }

    public FilterArchitectureImpl(List<Condition> earlierFilters, List<Condition> baseFilters, Map<List<Dimension>, Condition> subQueryFilters,
                                  List<Condition> headerFilters, List<Condition> tableCalFilters) {
        super(earlierFilters, baseFilters, subQueryFilters);
        this.headerFilters = headerFilters;
        this.tableCalFilters = tableCalFilters;
    }

    @Override
    public List<Condition> getHeaderFilters() {
        return headerFilters;
    }

    @Override
    public List<Condition> getTableCalFilters() {
        return tableCalFilters;
    }

    /**
     * Returns this so calls can be chained, for example new
     * FilterArchitectureImpl().setHeaderFilters(a).setTableCalFilters(b).
     */
    public FilterArchitectureImpl setHeaderFilters(List<Condition> headerFilters) {
        this.headerFilters = headerFilters;
        return this;
    }

    public FilterArchitectureImpl setTableCalFilters(List<Condition> tableCalFilters) {
        this.tableCalFilters = tableCalFilters;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Checks the parent state first, then both added lists. Any object that is not a
        // FilterArchitectureImpl, including null, is unequal.
        return o instanceof FilterArchitectureImpl
                && super.equals(o)
                && AssistUtils.equals(headerFilters, ((FilterArchitectureImpl) o).headerFilters)
                && AssistUtils.equals(tableCalFilters, ((FilterArchitectureImpl) o).tableCalFilters);
    }

    @Override
    public int hashCode() {
        // Folds the parent hash together with both lists, so objects that are equal under equals
        // always produce the same hash.
        return AssistUtils.hashCode(super.hashCode(), headerFilters, tableCalFilters);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
