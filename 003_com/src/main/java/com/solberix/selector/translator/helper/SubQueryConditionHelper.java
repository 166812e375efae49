/*
 * Splits, merges and compares per-dimension filter maps, whose keys are lists of dimensions and
 * whose values are the conditions on them. splitDimensionContextFilter walks each condition tree,
 * sorts its leaves by whether they are context conditions and rebuilds one AND condition per side.
 * mergeMap folds several maps into one by key, and contains checks through ConditionHelper.tiling
 * whether one map's conditions cover another's.
 */
package com.solberix.selector.translator.helper;

import com.solberix.base.tuple.Pair;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class SubQueryConditionHelper {

    /**
     * Returns (context filters, non-context filters). When no key has a non-context part, the
     * context filters come back in the second slot and the first map is empty. A key whose
     * condition yields nothing for a side is absent from that side's map.
     */
    public static Pair<Map<List<Dimension>, Condition>, Map<List<Dimension>, Condition>> splitDimensionContextFilter(Map<List<Dimension>, Condition> dimensionFilters) {
        if (null == dimensionFilters || dimensionFilters.isEmpty()) {
            return new Pair<>(new HashMap<>(), new HashMap<>());
        }
        // Each key's condition is visited into a pair of leaf lists: the first holds context
        // conditions and the second holds the rest.
        Map<List<Dimension>, Pair<List<Condition>, List<Condition>>> map = dimensionFilters.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().accept(new ConditionVisitor<Pair<List<Condition>, List<Condition>>>() {
            @Override
            public Pair<List<Condition>, List<Condition>> visit(CombinedCondition condition) {
                // Children are visited recursively and their lists merged, so nested ANDs are
                // flattened. For example, AND(c1, AND(n1, c2)) with c1 and c2 as context gives
                // ([c1, c2], [n1]).
                Pair<List<Condition>, List<Condition>> pair = condition.getConditions().stream().map(c -> c.accept(this)).reduce(new Pair<>(new ArrayList<>(), new ArrayList<>()), (p1, p2) -> new Pair<>(CollectionUtils.merge(p1.getFirst(), p2.getFirst()), CollectionUtils.merge(p1.getSecond(), p2.getSecond())));
                // An OR cannot be split, so the whole OR node goes to the side its leaves came
                // from. An OR that mixes context and non-context leaves is rejected.
                if (condition.isOr() && (CollectionUtils.isNotEmpty(pair.getFirst()) || CollectionUtils.isNotEmpty(pair.getSecond()))) {
                    if (CollectionUtils.isNotEmpty(pair.getFirst()) && CollectionUtils.isNotEmpty(pair.getSecond())) {
                        // or关联的上下文条件和非上下文条件不支持同时多个
                        throw new UnsupportedOperationException();
                    }
                    return CollectionUtils.isNotEmpty(pair.getFirst()) ? new Pair<>(CollectionUtils.list(new Condition[]{condition}), new ArrayList<>()) : new Pair<>(new ArrayList<>(), CollectionUtils.list(new Condition[]{condition}));
                }
                return pair;
            }

            @Override
            public Pair<List<Condition>, List<Condition>> visit(SingleCondition condition) {
                return condition.isContext() ? new Pair<>(CollectionUtils.list(new Condition[]{condition}), new ArrayList<>()) : new Pair<>(new ArrayList<>(), CollectionUtils.list(new Condition[]{condition}));
            }
        })));
        // Each side's leaves are rejoined with BaseDimRestrictions.and; get() cannot fail because
        // the filter keeps only non-empty lists.
        Map<List<Dimension>, Condition> contextFilter = map.entrySet().stream().filter(entry -> !entry.getValue().getFirst().isEmpty()).collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().getFirst().stream().reduce((left, right) -> BaseDimRestrictions.and(left, right)).get()));
        Map<List<Dimension>, Condition> noContextFilter = map.entrySet().stream().filter(entry -> !entry.getValue().getSecond().isEmpty()).collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().getSecond().stream().reduce((left, right) -> BaseDimRestrictions.and(left, right)).get()));
        if (noContextFilter.isEmpty() && !contextFilter.isEmpty()) {
            return new Pair<>(new HashMap<>(), contextFilter);
        }
        return new Pair<>(contextFilter, noContextFilter);
    }

    public static Map<List<Dimension>, Condition> mergeMap(Map<List<Dimension>, Condition>... list) {
        return mergeMap(CollectionUtils.list(list));
    }

    /**
     * Groups the conditions of all the maps by key into lists, merging a key seen in several maps,
     * then reduces each list to one Condition with ConditionHelper.tilingAsOne.
     */
    public static Map<List<Dimension>, Condition> mergeMap(List<Map<List<Dimension>, Condition>> list) {
        return list.stream().map(Map::entrySet).flatMap(Collection::stream).collect(Collectors.toMap(Map.Entry::getKey,
                p -> CollectionUtils.list(new Condition[]{p.getValue()}),
                CollectionUtils::merge
        )).entrySet().stream().collect(Collectors.toMap(
                Map.Entry::getKey,
                e -> ConditionHelper.tilingAsOne(e.getValue())
        ));
    }

    /**
     * Every key of map2 must exist in map1, and map1's tiled condition parts must include all of
     * map2's. Keys found only in map1 are ignored, so a non-empty map1 contains an empty map2,
     * while an empty map1 contains only an empty map2.
     */
    public static boolean contains(@NotNull Map<List<Dimension>, Condition> map1,
                                   @NotNull Map<List<Dimension>, Condition> map2) {
        if (map1.isEmpty()) {
            return map2.isEmpty();
        }
        return map2.entrySet().stream().allMatch(entry -> {
            if (!map1.containsKey(entry.getKey())) {
                return false;
            }
            Condition condition = map1.get(entry.getKey());
            return ConditionHelper.tiling(condition).containsAll(ConditionHelper.tiling(entry.getValue()));
        });
    }
}
