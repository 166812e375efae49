/*
 * Rewrites a DirectCriteria so that dimensions, filters and orders equal once aliases are removed
 * are kept only once. It also records how the original result columns map onto the reduced ones.
 * nextCriteria runs simpleDef, then distinct, then distinctDimension, and distinct stores the
 * index map in sameDimensionMap. operate later hands that map to FilterDataModel with the incoming
 * data, so nextCriteria must run on the same instance before operate.
 */
package com.solberix.selector.impl.procedure;

import com.solberix.api.model.DataModel;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.AbstractDimensionRefreshCriteriaTranslator;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.InnerConditionRefreshVisitor;
import com.solberix.selector.helper.SameDimensionSimpleDimensionVisitor;
import com.solberix.selector.helper.def.SimpleDefineDimensionProcedure;
import com.solberix.selector.helper.visitor.SimpleConditionVisitor;
import com.solberix.selector.impl.data.model.FilterDataModel;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.ListBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class DirectSameDimensionProcedure extends AbstractEngineRecordPipeProcedure<DirectCriteria, DirectCriteria, DataModel, DataModel> {


    /**
     * Entry i is the position, in the deduplicated list of groups followed by summaries, of the
     * dimension equal to original position i without alias; e.g. groups [A as x, B] and summaries
     * [S, S as t] give [0, 1, 2, 2]. It is null until distinct has run.
     */
    private int[] sameDimensionMap;
    /**
     * One visitor instance is shared by every call; it simplifies each condition before it is
     * stored.
     */
    private SimpleConditionVisitor simpleConditionVisitor = new SimpleConditionVisitor();


    public DirectSameDimensionProcedure(Tag tag) {
        super((c, r) -> r,tag);
    }

    @Override
    protected DataModel operate(DirectCriteria criteria, DirectCriteria nextCriteria, DataModel dataModel) {
        // Reads the map left by the latest nextCriteria call, so data and criteria must belong to
        // the same run.
        return new FilterDataModel(dataModel, sameDimensionMap);
    }

    @Override
    public DirectCriteria nextCriteria(DirectCriteria criteria) {
        // distinct must run after simpleDef so that deduplication sees simplified define
        // dimensions, and before distinctDimension so that the index map matches the columns
        // actually queried.
        return distinctDimension(distinct(simpleDef(criteria)));
    }

    private DirectCriteria distinctDimension(DirectCriteria criteria) {
        return new AbstractDimensionRefreshCriteriaTranslator(criteria) {
            // groups is inherited from the translator and taken from the already deduplicated
            // criteria passed to its constructor.
            private final SameDimensionSimpleDimensionVisitor visitor = new SameDimensionSimpleDimensionVisitor(groups);

            @Override
            protected Dimension updateDimension(Dimension d) {
                return d.accept(visitor);
            }
        }.refresh();
    }

    private DirectCriteria simpleDef(DirectCriteria criteria) {
        // When ModelHelper reports a model for the table, define dimensions are left as they are.
        if (ModelHelper.hasModel(criteria.getTable())) {
            return criteria;
        }
        return SimpleDefineDimensionProcedure.create(criteria).simpleDefine();
    }

    /**
     * Minimum number of statistical group by fields
     * Simple rules: delete the same fields and conditions
     */
    private DirectCriteria distinct(DirectCriteria criteria) {
        // Groups come before summaries here, matching the order in which the two streams below
        // assign indexes, so position i here lines up with the indexes in noAliasDimensionMap.
        List<Dimension> oldDimensions = new ListBuilder<Dimension>()
                .addAll(criteria.getDimensions())
                .addAll(criteria.getSummaries())
                .build();
        List<Dimension> newDimension = new ArrayList<>();
        Map<Dimension, Integer> noAliasDimensionMap = new HashMap<>();
        // The filter has side effects: newDimension and noAliasDimensionMap are shared with the
        // summaries stream, so a summary equal to an earlier group, aliases aside, is dropped and
        // reuses that group's index.
        List<Dimension> newGroups = criteria.getDimensions().stream()
                .filter(dimension -> isSimpleDimension(newDimension, noAliasDimensionMap, dimension))
                .collect(Collectors.toList());

        List<Dimension> newSummarise = criteria.getSummaries().stream()
                .filter(dimension -> isSimpleDimension(newDimension, noAliasDimensionMap, dimension))
                .collect(Collectors.toList());

        Map<List<Dimension>, Condition> newDimensionFilter = simpleDimensionFilter(criteria);
        List<Condition> newMeasureFilter = new ArrayList<>();
        // Each header filter is simplified first, and one equal to an already kept filter apart
        // from aliases is skipped.
        criteria.getHeaderFilters().forEach(value -> {
            Condition tmp = value.accept(simpleConditionVisitor);
            if (!ConditionHelper.containsWithOutAlias(newMeasureFilter, tmp)) {
                newMeasureFilter.add(tmp);
            }
        });
        // Orders on summaries are always kept; an order on a group is kept only if that exact
        // dimension, alias included, survived deduplication, so orders on dropped duplicates go.
        List<Order> newOrders = CollectionUtils.ensureNotNull(criteria.getOrders()).stream()
                .filter(o -> !criteria.getDimensions().contains(o.getDimension()) || newDimension.contains(o.getDimension()))
                .collect(Collectors.toList());

        sameDimensionMap = new int[oldDimensions.size()];
        // Each alias-free copy was registered by isSimpleDimension while the streams ran, so every
        // lookup finds an index.
        IntStream.range(0, oldDimensions.size()).forEach(i -> sameDimensionMap[i] = noAliasDimensionMap.get(DimensionUtils.copyAndSetAliasNull(oldDimensions.get(i))));
        return new DirectCriteriaBuilder(criteria)
                .setDimensions(newGroups)
                .setSummaries(newSummarise)
                .setSubQueryFilters(newDimensionFilter)
                .setHeaderFilters(newMeasureFilter)
                .setOrders(newOrders)
                .build();
    }

    /**
     * Returns true and appends the dimension the first time its alias-free copy is seen, recording
     * its index in the list; later equal copies return false and add nothing. For [A as x, A as
     * y], only A as x is kept, at index 0.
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

    /**
     * Builds the new sub-query filters, whose keys are lists of dimensions. Each key is first
     * reduced, then merged with any existing key that is equal apart from aliases.
     */
    private Map<List<Dimension>, Condition> simpleDimensionFilter(DirectCriteria criteria) {
        Map<List<Dimension>, Condition> newDimensionFilter = new HashMap<>();
        criteria.getSubQueryFilters().entrySet()
                .stream()
                .forEach(entry -> {
                    Condition value = entry.getValue();
                    List<Dimension> key = entry.getKey();
                    //group contain last dimension
                    if (key.size() > 1 && DimensionUtils.containsWithoutAlias(key.subList(0, key.size() - 1), key.get(key.size() - 1))) {
                        // The last dimension already appears earlier in the key, so the condition
                        // is rewritten by InnerConditionRefreshVisitor before use.
                        value = value.accept(new InnerConditionRefreshVisitor());
                    }
                    if (!ConditionHelper.isMeasureConditionOrTopN(value) && !hasFirstCal(criteria)) {
                        // A plain dimension filter, when no summary is a first-order table
                        // calculation, keeps only the last dimension of its key; e.g. [A, B, C]
                        // becomes [C].
                        key = CollectionUtils.subList(key, key.size() - 1, key.size());
                    }
                    List<Dimension> newKey = new ArrayList<>();
                    Map<Dimension, Integer> noAliasDimensionMap = new HashMap<>();
                    // Removes repeated dimensions from the key, keeping the first of each
                    // alias-free value in its original order.
                    key.forEach(dimension -> isSimpleDimension(newKey, noAliasDimensionMap, dimension));

                    List<Dimension> filterValue = getVal(newDimensionFilter, newKey);
                    if (filterValue != null) {
                        Condition tmp = newDimensionFilter.get(filterValue);
                        // Conditions with different context flags are not combined; the later one
                        // is stored under its own key, or ANDed onto the condition already under
                        // a key equal to it as a list.
                        if (value.isContext() != tmp.isContext()) {
                            newDimensionFilter.merge(newKey, value.accept(simpleConditionVisitor), (v1, v2) -> BaseDimRestrictions.and(v1, v2));
                        } else {
                            // Same context flag: both conditions are ANDed, and the result
                            // replaces the entry under the existing key.
                            Condition newValue = BaseDimRestrictions.and(CollectionUtils.list(tmp, value), value.isContext());
                            newDimensionFilter.put(filterValue, newValue.accept(simpleConditionVisitor));
                        }
                    } else {
                        // No key matched apart from aliases, so the simplified condition starts a
                        // new entry.
                        newDimensionFilter.put(newKey, value.accept(simpleConditionVisitor));
                    }
                });
        return newDimensionFilter;
    }

    private boolean hasFirstCal(DirectCriteria criteria) {
        // Evaluated again for every filter entry; true when any summary holds a first-order table
        // calculation.
        return criteria.getSummaries().stream().anyMatch(DirectSameDimensionProcedure::isFirstCal);
    }

    /**
     * whether the dimension contains a first order table calculation
     */
    public static boolean isFirstCal(Dimension dimension) {
        // Recurses through define aggregates, formula parameters and aggregated dimensions. Field,
        // constant, case-when, function-field and window dimensions count as false, and a
        // ConditionDimension throws UnsupportedOperationException.
        return dimension.accept(new DimensionVisitor<Boolean>() {
            @Override
            public Boolean visit(FieldDimension d) {
                return false;
            }

            @Override
            public Boolean visit(ConstantDimension d) {
                return false;
            }

            @Override
            public Boolean visit(DefineDimension d) {
                return d.getAgg().accept(this);
            }

            @Override
            public Boolean visit(FormulaDimension d) {
                return d.getParas().values().stream().anyMatch(v -> v.accept(this));
            }

            @Override
            public Boolean visit(CaseWhenDimension d) {
                return false;
            }

            @Override
            public Boolean visit(ConditionDimension d) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Boolean visit(FunctionFieldDimension d) {
                return false;
            }

            @Override
            public Boolean visit(AggDimension d) {
                return d.getDimension().accept(this);
            }

            @Override
            public Boolean visit(TabCalDimension d) {
                return isFirstTabCal(d.getTableCalFunction(), d.isSecond());
            }

            @Override
            public Boolean visit(WindowDimension d) {
                return false;
            }
        });
    }

    /**
     * TOTAL, GROUP_TOTAL and CURRENT_DIMENSION_PERCENT are never first order. The listed ALL,
     * GROUP, rank and target-percent functions are first order only when not marked second. Any
     * other constant counts as first order.
     */
    private static boolean isFirstTabCal(BITableCalFunction function, boolean isSecond) {
        switch (function) {
            case TOTAL:
            case GROUP_TOTAL:
            case CURRENT_DIMENSION_PERCENT:
                return false;
            case ALL_SUM:
            case ALL_AVG:
            case ALL_MAX:
            case ALL_MIN:
            case GROUP_SUM:
            case GROUP_AVG:
            case GROUP_MAX:
            case GROUP_MIN:
            case RANK_ASC:
            case RANK_DESC:
            case GROUP_RANK_ASC:
            case GROUP_RANK_DESC:
            case CURRENT_TARGET_PERCENT:
            case GROUP_CURRENT_TARGET_PERCENT:
                return !isSecond;
            default:
                return true;
        }
    }

    /**
     * finds the key equal to the given dimensions, ignoring aliases
     */
    private List<Dimension> getVal(Map<List<Dimension>, Condition> newDimensionFilter, List<Dimension> dimensions) {
        // Returns the first matching key in HashMap iteration order, or null when none equals the
        // dimensions apart from aliases.
        return newDimensionFilter.keySet().stream().filter(key -> DimensionUtils.collectionEqualsWithoutAlias(key, dimensions)).findFirst().orElse(null);
    }

}
