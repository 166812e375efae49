/*
 * Turns header filters into sub-query filters, each keyed by the list of dimensions it must be
 * evaluated against. A filter on an aggregate of a plain define dimension, one with no earlier
 * filters and the same base filters as the architecture, is moved onto that define's groups. Its
 * condition is rewritten to test the define's aggregate, or the raw dimension when a MIN or MAX
 * aggregates a column that is itself one of the groups. Every other filter stays keyed by
 * dimensionList. AND and OR conditions are split or kept together as described at each branch, and
 * translateAndMerge then joins the results with existing sub-query filters.
 */
package com.solberix.selector.translator.helper;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.DetailFilterArchitecture;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.FunctionConditionReplaceDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineType;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.MapBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class HeaderFiltersToSubQueryFilterTranslator {
    /**
     * Fallback key for any filter that cannot be pushed down to a define's groups.
     */
    private final List<Dimension> dimensionList;
    private final DetailFilterArchitecture filterArchitecture;

    public HeaderFiltersToSubQueryFilterTranslator(List<Dimension> dimensionList, @NotNull DetailFilterArchitecture filterArchitecture) {
        this.dimensionList = dimensionList;
        this.filterArchitecture = filterArchitecture;
    }

    /**
     * Each top-level filter is translated with inOr false, and maps sharing a key are combined by
     * SubQueryConditionHelper.mergeMap.
     */
    public Map<List<Dimension>, Condition> translate(List<Condition> headerFilters) {
        return SubQueryConditionHelper.mergeMap(CollectionUtils.ensureNotNull(headerFilters).stream().map(c -> translate(c, false)).collect(Collectors.toList()));
    }

    private Map<List<Dimension>, Condition> translate(Condition headerFilter, boolean inOr) {
        return headerFilter.accept(new ConditionVisitor<Map<List<Dimension>, Condition>>() {
            @Override
            public Map<List<Dimension>, Condition> visit(CombinedCondition condition) {
                // The branches of an OR can be combined only when every branch maps to the same
                // single key. Otherwise the whole OR stays at dimensionList. An empty OR gives a
                // distinct count of 0 and also falls back.
                if (condition.isOr()) {
                    List<Map<List<Dimension>, Condition>> list = condition.getConditions().stream().map(c -> translate(c, true)).collect(Collectors.toList());
                    // Example: branches giving {[region]: c1} and {[region]: c2} become {[region]:
                    // or(c1, c2)}, but if one branch gives {[region]: c1} and another
                    // {dimensionList: c2}, the untouched OR is kept under dimensionList.
                    if (list.stream().map(Map::keySet).distinct().count() == 1 && list.get(0).size() == 1) {
                        List<Dimension> dimensions = list.get(0).keySet().iterator().next();

                        // Each branch's map has a single entry here, so merge turns its values
                        // into one condition; null results are dropped before building the OR.
                        List<Condition> conditions = list.stream().map(Map::values).map(ConditionHelper::merge).filter(Objects::nonNull).collect(Collectors.toList());
                        return new MapBuilder<List<Dimension>, Condition>().add(dimensions, BaseDimRestrictions.or(conditions)).build();
                    }
                    return new MapBuilder<List<Dimension>, Condition>().add(dimensionList, condition).build();
                }
                // An AND is split into its children, which go through the list overload, so each
                // child is keyed on its own and the pieces are merged by key.
                return translate(new ArrayList<>(condition.getConditions()));
            }

            @Override
            public Map<List<Dimension>, Condition> visit(SingleCondition condition) {
                return condition.accept(new SingleConditionVisitor<Map<List<Dimension>, Condition>>() {
                    @Override
                    public Map<List<Dimension>, Condition> visit(FieldCondition condition) {
                        return translate(condition, inOr);
                    }
                });
            }
        });
    }

    private Map<List<Dimension>, Condition> translate(FieldCondition headerFilter, boolean inOr) {
        // A filter that is not on a plain define's aggregate is kept whole under dimensionList.
        if (!isSpecialDefine(headerFilter.getDimension())) {
            return new MapBuilder<List<Dimension>, Condition>().add(dimensionList, headerFilter).build();
        }
        DefineDimension defineDimension = (DefineDimension) ((AggDimension) headerFilter.getDimension()).getDimension();
        // When MAX or MIN aggregates a column that is also a grouping column, the column is
        // constant within each group, so max(x) equals x; the filter can then test x directly.
        if (isMinOrMaxGroup(defineDimension)) {
            Dimension dimension = defineDimension.getAgg().getDimension();
            Condition condition = headerFilter.accept((ConditionVisitor<Condition>) new FunctionConditionReplaceDimensionVisitor(d -> dimension));
            // Outside an OR, the rewritten condition is keyed by the single column; inside an OR
            // it is keyed by the define's groups, the same key the general path below uses.
            List<Dimension> dimensions = inOr ? defineDimension.getGroups() : CollectionUtils.list(dimension);
            return new MapBuilder<List<Dimension>, Condition>().add(dimensions, condition).build();
        }
        // General case: every dimension in the condition is replaced by the define's aggregate,
        // and the result is keyed by the define's groups.
        Condition condition = headerFilter.accept((ConditionVisitor<Condition>) new FunctionConditionReplaceDimensionVisitor(d -> defineDimension.getAgg()));
        return new MapBuilder<List<Dimension>, Condition>().add(defineDimension.getGroups(), condition).build();
    }

    /**
     * Matches the grouping column while ignoring aliases, so an aliased copy of the aggregated
     * column still counts as one of the groups.
     */
    private boolean isMinOrMaxGroup(DefineDimension defineDimension) {
        return (CollectionUtils.list(FixedAggregateFunction.MAX, FixedAggregateFunction.MIN)).contains(defineDimension.getAgg().getFunction())
                && DimensionUtils.containsWithoutAlias(defineDimension.getGroups(), defineDimension.getAgg().getDimension());
    }


    /**
     * With no header filters, the original map instance is returned unchanged.
     */
    public Map<List<Dimension>, Condition> translateAndMerge(List<Condition> headerFilters, Map<List<Dimension>, Condition> originSubQueryFilters) {
        if (CollectionUtils.isEmpty(headerFilters)) {
            return originSubQueryFilters;
        }
        Map<List<Dimension>, Condition> map = translate(headerFilters);
        // Each existing condition is first flattened into one and marked with context true, and
        // only then merged, with the translated map listed first.
        originSubQueryFilters = originSubQueryFilters.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> ConditionHelper.setConditionContext(ConditionHelper.tilingAsOne(e.getValue()), true)));
        return SubQueryConditionHelper.mergeMap(CollectionUtils.list(map, originSubQueryFilters));
    }

    private boolean isSpecialDefine(Dimension dimension) {
        if (!(dimension instanceof AggDimension)) {
            return false;
        }
        Dimension innerDimension = ((AggDimension) dimension).getDimension();
        if (!(innerDimension instanceof DefineDimension)) {
            return false;
        }
        DefineDimension defineDimension = (DefineDimension) innerDimension;
        // Only DEF defines without earlier filters, whose base filters equal the architecture's,
        // qualify; others would be evaluated under different filtering than the sub-query.
        return DefineType.DEF.equals(defineDimension.getDefineType()) && CollectionUtils.isEmpty(defineDimension.getEarlierFilters())
                && CompareUtils.isEqual(defineDimension.getBaseFilters(), filterArchitecture.getBaseFilters());
    }
}
