/*
 * Narrows the inherited strategy so that only aggregate dimensions named in the order-by clause
 * count as extra summaries, ignoring header and table-calculation filters; the base class uses
 * this list both in match and when building the inner query.
 */
package com.solberix.selector.translator.node.pre;

import com.solberix.selector.api.order.Order;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ExtractExtraOrderTargetTableCreatorStrategy extends ExtractExtraTargetTableCreatorStrategy {

    @Override
    protected List<AggDimension> getExtraSummaries(SelectorNode selectorNode) {
        // Distinct runs before the type filter, so an aggregate repeated in several order entries
        // becomes one extra summary.
        Set<AggDimension> summaries = new HashSet<>(selectorNode.getSummaries());

        return CollectionUtils
                .ensureNotNull(selectorNode.getOrderBy()).stream()
                .map(Order::getDimension)
                .distinct()
                .filter(d -> d instanceof AggDimension)
                .map(d -> (AggDimension) d)
                .filter(s -> !DimensionUtils.containsWithoutAlias(summaries, s))
                .collect(Collectors.toList());
    }


}
