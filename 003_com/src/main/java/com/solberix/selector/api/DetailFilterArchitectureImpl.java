/*
 * Concrete DetailFilterArchitecture whose constructors pass no filters, another
 * DetailFilterArchitecture, or explicit earlier, base and sub-query filters to
 * AbstractDetailFilterArchitecture. Equality also requires the other object to be a
 * DetailFilterArchitectureImpl.
 */
package com.solberix.selector.api;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.AssistUtils;

import java.util.List;
import java.util.Map;

public class DetailFilterArchitectureImpl extends AbstractDetailFilterArchitecture {
    public DetailFilterArchitectureImpl() {
    }

    public DetailFilterArchitectureImpl(DetailFilterArchitecture filterArchitecture) {
        super(filterArchitecture);
    }

    public DetailFilterArchitectureImpl(List<Condition> earlierFilters, List<Condition> baseFilters,
                                        Map<List<Dimension>, Condition> subQueryFilters) {
        super(earlierFilters, baseFilters, subQueryFilters);
    }
    @Override
    public boolean equals(Object obj) {
        // instanceof also admits subclasses and rejects null; comparing the filters is left to the
        // superclass.
        return obj instanceof DetailFilterArchitectureImpl && super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Delegates unchanged, so objects equal here still share a hash code.
        return super.hashCode();
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
