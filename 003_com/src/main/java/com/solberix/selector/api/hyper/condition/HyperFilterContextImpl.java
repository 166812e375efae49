/*
 * Value object that HyperFilterContextBuilder.build creates. It keeps four filter collections in
 * final fields and compares instances on all four, so two contexts with equal filters are equal
 * and hash alike.
 */
package com.solberix.selector.api.hyper.condition;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.utils.CollectionUtils;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sent with the dashboard requests, in Java serialization. Holds the given collections as they are. Getters return new collections, a new HashMap for
 * sub-query filters and CollectionUtils.copy for the lists.
 */
public class HyperFilterContextImpl implements HyperFilterContext, Serializable {
    private final List<Condition> baseFilters;
    private final Map<List<Dimension>, Condition> subQueryFilters;
    private final List<HyperCondition> headerFilters;
    private final List<HyperCondition> tableCalFilters;

    /**
     * There is no null check here. A null sub-query map is accepted but makes getSubQueryFilters
     * throw NullPointerException, because the HashMap copy constructor rejects null.
     */
    public HyperFilterContextImpl(List<Condition> baseFilters, Map<List<Dimension>, Condition> subQueryFilters, List<HyperCondition> headerFilters, List<HyperCondition> tableCalFilters) {
        this.baseFilters = baseFilters;
        this.subQueryFilters = subQueryFilters;
        this.headerFilters = headerFilters;
        this.tableCalFilters = tableCalFilters;
    }

    @Override
    public List<Condition> getBaseFilters() {
        return CollectionUtils.copy(baseFilters);
    }

    @Override
    public Map<List<Dimension>, Condition> getSubQueryFilters() {
        // The copy is shallow: its keys are the same List<Dimension> objects. Changing a key list
        // after insertion changes its hash and hides its entry from get.
        return new HashMap<>(subQueryFilters);
    }

    @Override
    public List<HyperCondition> getHeaderFilters() {
        return CollectionUtils.copy(headerFilters);
    }

    @Override
    public List<HyperCondition> getTableCalFilters() {
        return CollectionUtils.copy(tableCalFilters);
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and returns false. Subclass instances pass the check
        // and are compared on the same four fields.
        if (o instanceof HyperFilterContextImpl) {
            return AssistUtils.equals(this.baseFilters, ((HyperFilterContextImpl) o).baseFilters) &&
                    AssistUtils.equals(this.subQueryFilters, ((HyperFilterContextImpl) o).subQueryFilters) &&
                    AssistUtils.equals(this.headerFilters, ((HyperFilterContextImpl) o).headerFilters) &&
                    AssistUtils.equals(this.tableCalFilters, ((HyperFilterContextImpl) o).tableCalFilters);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal contexts hash alike.
        return AssistUtils.hashCode(baseFilters, subQueryFilters, headerFilters, tableCalFilters);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
