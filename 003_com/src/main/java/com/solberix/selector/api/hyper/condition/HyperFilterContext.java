/*
 * Groups filters into four collections: base Conditions, Conditions keyed by a dimension list for
 * sub-queries, and the header and table-cal lists of HyperConditions.
 */
package com.solberix.selector.api.hyper.condition;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;

import java.util.List;
import java.util.Map;

public interface HyperFilterContext {

    List<Condition> getBaseFilters();

    Map<List<Dimension>, Condition> getSubQueryFilters();

    List<HyperCondition> getHeaderFilters();

    List<HyperCondition> getTableCalFilters();
}
