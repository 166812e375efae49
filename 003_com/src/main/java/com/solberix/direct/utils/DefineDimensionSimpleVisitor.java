/*
 * Simplifies a DefineDimension before the standard update visit: duplicate grouping dimensions and
 * duplicate header filters are dropped, with alias differences ignored. Sub-query filters keyed by
 * the old group list are moved to the new one. The dimension is then rebuilt with all its other
 * attributes unchanged and passed to the parent visitor.
 */
package com.solberix.direct.utils;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DefineDimensionSimpleVisitor extends AbstractDimensionUpdateVisitor {

    @Override
    public Dimension visit(DefineDimension dimension) {
        // The parent visitor receives the rebuilt dimension, not the original.
        dimension = simpleDef(dimension);
        return super.visit(dimension);
    }

    private DefineDimension simpleDef(DefineDimension dimension) {
        List<Dimension> newDimension = new ArrayList<>();
        // Keeps the first occurrence of each group in its original order; for example [A, B, A
        // with another alias] becomes [A, B].
        List<Dimension> newGroups = dimension.getGroups().stream()
                .filter(d -> isSimpleDimension(newDimension, d))
                .collect(Collectors.toList());
        // Stays null when there are no sub-query filters. A key equal to the old group list is
        // replaced by a copy of the new one. If that makes it clash with an existing key,
        // CollectionUtils.merge joins their condition lists; a key with more than one condition
        // gets them combined with and, and a single condition is kept as is.
        Map<List<Dimension>, Condition> dimensionFilters =  dimension.getSubQueryFilters() == null ? null : dimension.getSubQueryFilters().entrySet().stream()
                .collect(Collectors.toMap(e -> CompareUtils.isEqual(e.getKey(), dimension.getGroups()) ? new ArrayList<>(newGroups) : e.getKey(),
                        e -> CollectionUtils.list(e.getValue()), CollectionUtils::merge))
                .entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().size() > 1 ? BaseDimRestrictions.and(e.getValue()) : e.getValue().get(0)));
        List<Condition> newMeasureFilter = new ArrayList<>();
        // A null header filter list becomes an empty list; otherwise duplicates are dropped with
        // aliases ignored, keeping the first.
        if (dimension.getHeaderFilters() != null){
            dimension.getHeaderFilters().forEach(value -> {
                if (!ConditionHelper.containsWithOutAlias(newMeasureFilter, value)) {
                    newMeasureFilter.add(value);
                }
            });
        }
        return BaseDimensions.fixed(
                newGroups,
                dimension.getAgg(),
                dimension.getEarlierFilters(),
                dimension.getBaseFilters(),
                dimensionFilters,
                newMeasureFilter,
                dimension.getAutoEarlierContext(),
                dimension.isColumn(),
                dimension.getDefineType(),
                dimension.getAlias()
        );
    }

    /**
     * Records each dimension it accepts into the caller's collection, so later duplicates of it
     * are rejected.
     */
    private boolean isSimpleDimension(Collection<Dimension> dimensions, Dimension dimension) {
        if (!DimensionUtils.containsWithoutAlias(dimensions, dimension)) {
            dimensions.add(dimension);
            return true;
        }
        return false;
    }
}
