/*
 * Removes duplicate dimensions from the criteria, treating two dimensions as the same when they
 * match once their aliases are cleared. It then maps the engine's narrower result back to the
 * original column layout. nextCriteria first simplifies each dimension with
 * SameDimensionSimpleDimensionVisitor. It then de-duplicates groups, summaries, sub-query filters
 * and header filters, drops orders on removed groups and remaps a cross limit. Along the way it
 * fills sameDimensionMap, which operate later hands to FilterDataModel, so nextCriteria must run
 * before operate on the same instance.
 */
package com.solberix.direct.impl.direct.base.procedure;

import com.solberix.api.model.DataModel;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.AbstractDimensionRefreshCriteriaTranslator;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.InnerConditionRefreshVisitor;
import com.solberix.selector.helper.SameDimensionSimpleDimensionVisitor;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.helper.visitor.SimpleConditionVisitor;
import com.solberix.selector.impl.data.model.FilterDataModel;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.limit.CrossLimitImpl;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.ListBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class PolarsSameDimensionProcedure extends AbstractEngineRecordPipeProcedure<DirectCriteria, DirectCriteria, DataModel, DataModel> {

    /**
     * For each original column (groups first, then summaries), the index of the kept column that
     * stands for it in the reduced criteria. Example: groups [a as x, b, a as y] and summaries [s]
     * give [0, 1, 0, 2]. It is null until nextCriteria has run, and it holds only the mapping of
     * the last criteria seen.
     */
    private int[] sameDimensionMap;

    /**
     * One visitor instance is reused for every header filter and sub-query filter condition.
     */
    private SimpleConditionVisitor simpleConditionVisitor = new SimpleConditionVisitor();

    public PolarsSameDimensionProcedure(Tag tag) {
        super((c, r) -> r, tag);
    }

    @Override
    protected DataModel operate(DirectCriteria criteria, DirectCriteria nextCriteria, DataModel dataModel) {
        // Relies on sameDimensionMap from the preceding nextCriteria call to expand the
        // de-duplicated result back to one column per original dimension.
        return new FilterDataModel(dataModel, sameDimensionMap);
    }

    @Override
    public DirectCriteria nextCriteria(DirectCriteria criteria) {
        // Simplification runs first, so de-duplication compares dimensions that are already
        // simplified.
        return distinct(simpleDef(criteria));
    }

    private DirectCriteria simpleDef(DirectCriteria criteria) {
        return new AbstractDimensionRefreshCriteriaTranslator(criteria) {
            @Override
            protected Dimension updateDimension(Dimension dimension) {
                return dimension.accept(new SameDimensionSimpleDimensionVisitor(groups));
            }
        }.refresh();
    }

    private DirectCriteria distinct(DirectCriteria criteria) {
        // Same order as the result columns: all groups, then all summaries. The positions here are
        // the indexes of sameDimensionMap.
        List<Dimension> oldDimensions = new ListBuilder<Dimension>()
                .addAll(criteria.getDimensions())
                .addAll(criteria.getSummaries())
                .build();
        /**
         * build a new dimension array
         */
        List<Dimension> newDimension = new ArrayList<>();
        // Maps each alias-free copy of a kept dimension to its index in newDimension;
        // isSimpleDimension fills both as a side effect of the stream filters below.
        Map<Dimension, Integer> noAliasDimensionMap = new HashMap<>();
        List<Dimension> newGroups = criteria.getDimensions()
                .stream()
                .filter(dimension -> isSimpleDimension(newDimension, noAliasDimensionMap, dimension))
                .collect(Collectors.toList());

        // Shares newDimension and the map with the groups. A summary that equals a group apart
        // from its alias is therefore dropped and mapped to that group's index, and kept summaries
        // get indexes that continue after the groups.
        List<Dimension> newSummarise = criteria.getSummaries().stream().filter(dimension -> isSimpleDimension(newDimension, noAliasDimensionMap, dimension)).collect(Collectors.toList());
        Map<List<Dimension>, Condition> newDimensionFilter = simpleDimensionFilter(criteria.getSubQueryFilters());
        List<Condition> newMeasureFilter = new ArrayList<>();
        if (criteria.getHeaderFilters() != null) {
            criteria.getHeaderFilters()
                    .forEach(value -> {
                        Condition tmp = value.accept(simpleConditionVisitor);
                        // A header filter is added only if no equal condition, aliases aside, is
                        // already in the list; the comparison uses the condition after
                        // simplification.
                        if (!ConditionHelper.containsWithOutAlias(newMeasureFilter, tmp)) {
                            newMeasureFilter.add(tmp);
                        }
                    });

        }
        // An order is kept when it is not on an original group, or when its dimension is one of
        // the kept ones, so an order on a dropped duplicate such as a as y disappears. The
        // collects above have already run, so newDimension is complete here.
        List<Order> newOrders = CollectionUtils.ensureNotNull(criteria.getOrders()).stream()
                .filter(o -> !criteria.getDimensions().contains(o.getDimension()) || newDimension.contains(o.getDimension()))
                .collect(Collectors.toList());
        sameDimensionMap = new int[oldDimensions.size()];
        // Every old dimension went through isSimpleDimension, so the lookup always finds a key and
        // unboxing never meets null.
        IntStream.range(0, oldDimensions.size()).forEach(i -> sameDimensionMap[i] = noAliasDimensionMap.get(DimensionUtils.copyAndSetAliasNull(oldDimensions.get(i))));
        Map<Dimension, Dimension> replaceDimensionMap = IntStream.range(0, sameDimensionMap.length).boxed().filter(i -> !CompareUtils.isEqual(oldDimensions.get(i), newDimension.get(sameDimensionMap[i])))
                .collect(Collectors.toMap(oldDimensions::get, i -> newDimension.get(sameDimensionMap[i]), (c1, c2) -> c1));

        // Must come after sameDimensionMap is filled, because refreshLimit reads it.
        Limit limit = refreshLimit(criteria.getLimit());

        DirectCriteria directCriteria = new DirectCriteriaBuilder(criteria)
                .setDimensions(newGroups)
                .setSummaries(newSummarise)


                .setSubQueryFilters(newDimensionFilter)
                .setHeaderFilters(newMeasureFilter)
                .setOrders(newOrders)
                .setLimit(limit)
                .build();
        // Dimensions the translator refreshes that match a replaced duplicate are swapped for the
        // kept one they map to.
        return refreshRemoveDimension(directCriteria, replaceDimensionMap);
    }

    private Limit refreshLimit(Limit limit) {
        if (limit instanceof CrossLimitImpl) {
            CrossLimitImpl crossLimit = (CrossLimitImpl) limit;
            // Cross limit axes hold column indexes in the original layout, and each is remapped to
            // its kept column. With the map [0, 1, 0, 2], an x-group at index 2 becomes 0. Limits
            // of any other type are returned unchanged.
            List<Integer> xGroups = crossLimit.getXGroups().stream().map(i -> sameDimensionMap[i]).collect(Collectors.toList());
            List<Integer> yGroups = crossLimit.getYGroups().stream().map(i -> sameDimensionMap[i]).collect(Collectors.toList());
            return new CrossLimitImpl(xGroups, crossLimit.getXLimit(), crossLimit.getXOffset(),
                    yGroups, crossLimit.getYLimit(), crossLimit.getYOffset());
        }
        return limit;
    }

    /**
     * replace all dimension check from replaceDimensionMap keys
     */
    private DirectCriteria refreshRemoveDimension(DirectCriteria directCriteria, Map<Dimension, Dimension> replaceDimensionMap) {
        return new AbstractDimensionRefreshCriteriaTranslator(directCriteria) {

            private final DimensionVisitor<Dimension> visitor = new AbstractDimensionUpdateVisitor() {

                @Override
                public Dimension visit(FieldDimension dimension) {
                    return defaultHandle(dimension, () -> super.visit(dimension));
                }

                @Override
                public Dimension visit(ConstantDimension dimension) {
                    return defaultHandle(dimension, () -> super.visit(dimension));
                }

                @Override
                public Dimension visit(FormulaDimension dimension) {
                    return defaultHandle(dimension, () -> super.visit(dimension));
                }

                @Override
                public Dimension visit(CaseWhenDimension dimension) {
                    return defaultHandle(dimension, () -> super.visit(dimension));
                }

                @Override
                public Dimension visit(FunctionFieldDimension dimension) {
                    return defaultHandle(dimension, () -> super.visit(dimension));
                }

                @Override
                public Dimension visit(DefineDimension dimension) {
                    return defaultHandle(dimension, () -> super.visit(dimension));
                }

                @Override
                public Dimension visit(WindowDimension dimension) {
                    return defaultHandle(dimension, () -> super.visit(dimension));
                }

                // A nested dimension that is a key of the map is swapped whole, and its children
                // are not visited; otherwise the default visit descends into it.
                private Dimension defaultHandle(Dimension dimension, Supplier<Dimension> superResult) {
                    if (replaceDimensionMap.containsKey(dimension)) {
                        return replaceDimensionMap.get(dimension);
                    } else {
                        return superResult.get();
                    }
                }
            };

            @Override
            protected Dimension updateDimension(Dimension dimension) {
                // The top-level dimension is checked first; only if it is not itself replaced does
                // the visitor look for replacements inside it.
                if (replaceDimensionMap.containsKey(dimension)) {
                    return replaceDimensionMap.get(dimension);
                } else {
                    return dimension.accept(visitor);
                }
            }
        }.refresh();
    }

    /**
     * Records the dimension by its alias-free copy and returns true only the first time. A later
     * duplicate adds nothing and returns false, so the first occurrence's alias is the one kept.
     */
    private boolean isSimpleDimension(List<Dimension> dimensions, Map<Dimension, Integer> noAliasDimensionMap, Dimension dimension) {
        Dimension noAliasDimension = DimensionUtils.copyAndSetAliasNull(dimension);
        if (!noAliasDimensionMap.containsKey(noAliasDimension)) {
            noAliasDimensionMap.put(noAliasDimension, dimensions.size());
            dimensions.add(dimension);
            return true;
        }
        return false;
    }

    private Map<List<Dimension>, Condition> simpleDimensionFilter(Map<List<Dimension>, Condition> map) {
        Map<List<Dimension>, Condition> newDimensionFilter = new HashMap<>();
        if (map != null) {
            map.forEach((key, value) -> {
                List<Dimension> newKey = new ArrayList<>();
                Map<Dimension, Integer> noAliasDimensionMap = new HashMap<>();
                // When the key's last dimension already occurs earlier in the key, aliases aside,
                // the condition is first rewritten by InnerConditionRefreshVisitor. The key is
                // then de-duplicated the same way, so [a, b, a] becomes [a, b].
                if (key.size() > 1 && DimensionUtils.containsWithoutAlias(key.subList(0, key.size() - 1), key.get(key.size() - 1))) {
                    value = value.accept(new InnerConditionRefreshVisitor());
                }
                key.forEach((dimension) -> isSimpleDimension(newKey, noAliasDimensionMap, dimension));
                // Looks for a stored key that equals newKey when aliases are ignored; the key
                // found may be a different list object from newKey.
                List<Dimension> filterValue = getVal(newDimensionFilter, newKey);
                if (filterValue != null) {
                    Condition tmp = newDimensionFilter.get(filterValue);
                    if (value.isContext() != tmp.isContext()) {
                        // context and non-context conditions are not merged, unless their keys are
                        // equal as lists: then both are kept, joined with AND
                        newDimensionFilter.merge(newKey, value.accept(simpleConditionVisitor), (v1, v2) -> BaseDimRestrictions.and(v1, v2));
                    } else {
                        // Conditions of the same context kind are joined under the key already
                        // stored, with value's context flag, so filters on [a as x] and [a as y]
                        // become one AND condition.
                        Condition newValue = BaseDimRestrictions.and(CollectionUtils.list(tmp, value), value.isContext());
                        newDimensionFilter.put(filterValue, newValue.accept(simpleConditionVisitor));
                    }

                } else {
                    newDimensionFilter.put(newKey, value.accept(simpleConditionVisitor));
                }
            });

        }
        // Each stored condition is passed through ConditionHelper.tilingAsOne before the map is
        // returned; a null input gives an empty map.
        return newDimensionFilter.entrySet().stream().collect(
                Collectors.toMap(Map.Entry::getKey, (e) -> ConditionHelper.tilingAsOne(e.getValue()))
        );
    }

    private List<Dimension> getVal(Map<List<Dimension>, Condition> newDimensionFilter, List<Dimension> dimensions) {
        // Returns the first stored key that equals the given list when aliases are ignored, or
        // null when there is none.
        return newDimensionFilter.keySet()
                .stream()
                .filter(key -> DimensionUtils.collectionEqualsWithoutAlias(key, dimensions))
                .findFirst()
                .orElse(null);
    }
}
