/*
 * Holds the three layers of detail filters a query can carry: earlier filters, base filters, and
 * sub-query filters keyed by the dimension list they apply to. The constructors and chaining
 * setters store the given collections by reference. Equality and hashing cover all three fields.
 */
package com.solberix.selector.api;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbstractDetailFilterArchitecture implements DetailFilterArchitecture {

    protected List<Condition> earlierFilters = new ArrayList<Condition>();
    protected List<Condition> baseFilters = new ArrayList<Condition>();
    /**
     * Keys are dimension lists, so a key list must not change after insertion, or the HashMap can
     * no longer find its entry.
     */
    protected Map<List<Dimension>, Condition> subQueryFilters = new HashMap<List<Dimension>, Condition>();


    public AbstractDetailFilterArchitecture() {
    }

    /**
     * Takes the objects returned by the source's getters without copying them, so both objects may
     * then share the same lists and map.
     */
    public AbstractDetailFilterArchitecture(DetailFilterArchitecture architecture) {

        this.earlierFilters = architecture.getEarlierFilters();
        this.baseFilters = architecture.getBaseFilters();
        this.subQueryFilters = architecture.getSubQueryFilters();
    }

    public AbstractDetailFilterArchitecture(List<Condition> earlierFilters, List<Condition> baseFilters, Map<List<Dimension>, Condition> subQueryFilters) {

        this.earlierFilters = earlierFilters;
        this.baseFilters = baseFilters;
        this.subQueryFilters = subQueryFilters;
    }

    public List<Condition> getEarlierFilters() {
        return earlierFilters;
    }

    public AbstractDetailFilterArchitecture setEarlierFilters(List<Condition> earlierFilters) {
        this.earlierFilters = earlierFilters;
        return this;
    }

    public List<Condition> getBaseFilters() {
        return baseFilters;
    }

    public AbstractDetailFilterArchitecture setBaseFilters(List<Condition> baseFilters) {
        this.baseFilters = baseFilters;
        return this;
    }

    public Map<List<Dimension>, Condition> getSubQueryFilters() {
        return subQueryFilters;
    }

    public AbstractDetailFilterArchitecture setSubQueryFilters(Map<List<Dimension>, Condition> subQueryFilters) {
        this.subQueryFilters = subQueryFilters;
        return this;
    }

    /**
     * Accepts any AbstractDetailFilterArchitecture, subclasses included, and compares the three
     * filter collections through AssistUtils. hashCode uses the same three fields, which keeps the
     * two consistent.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AbstractDetailFilterArchitecture
                && AssistUtils.equals(earlierFilters, ((AbstractDetailFilterArchitecture) o).earlierFilters)
                && AssistUtils.equals(baseFilters, ((AbstractDetailFilterArchitecture) o).baseFilters)
                && AssistUtils.equals(subQueryFilters, ((AbstractDetailFilterArchitecture) o).subQueryFilters);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(earlierFilters, baseFilters, subQueryFilters);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
