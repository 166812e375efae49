/*
 * Builds a reduced copy of an AnalysisCriteria. The copy is computed once, on the first call to
 * getResult or getOffset, and then cached in result and offset. Each dimension is passed through
 * DimensionUtils.checkFormula with the table's dialect, and it is kept only when no equal ignoring
 * alias has been kept already. Base filters are simplified with SimpleConditionVisitor and
 * deduplicated the same way, and sub-query filters are regrouped by simpleDimensionFilter. Orders,
 * limit and table are carried over unchanged.
 */
package com.solberix.selector.impl.criteria;

import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.visitor.SimpleConditionVisitor;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalysisCriteriaDuplicateHandle {
    private final AnalysisCriteria analysisCriteria;
    private AnalysisCriteria result;
    private Dialect dialect;
    /**
     * Indexed by position in the source dimension list, each entry gives where that dimension sits
     * in the reduced list. For example, source [a AS x, b, a AS y], with both a's equal ignoring
     * alias, gives reduced [a AS x, b] and offset [0, 1, 0].
     */
    private int[] offset;

    public AnalysisCriteriaDuplicateHandle(AnalysisCriteria analysisCriteria) {
        this.analysisCriteria = analysisCriteria;
        // The dialect is resolved once, from the source table, and is used only to normalize
        // dimensions in duplicate.
        this.dialect = TableHelper.getDialect(analysisCriteria.getTable());
    }

    public AnalysisCriteria getResult() {
        // A null result means duplicate has not yet run, so either getter can be called first and
        // both see the same computation.
        if (result == null) {
            duplicate();
        }
        return result;
    }

    public int[] getOffset() {
        if (result == null) {
            duplicate();
        }
        return offset;
    }

    private void duplicate() {
        final List<Dimension> dimensions = analysisCriteria.getDimensions();
        // The array is sized to the source count so that every source index gets an entry, even
        // when duplicates shrink the reduced list.
        offset = new int[dimensions.size()];
        List<Dimension> newDimensions = new ArrayList<>();
        Dimension dimension;
        for (int i = 0; i < dimensions.size(); i++) {
            // The dimension is normalized before the duplicate check, so it is the checked form
            // that is both compared and stored.
            dimension = DimensionUtils.checkFormula(dimensions.get(i), dialect);
            if (!DimensionUtils.containsWithoutAlias(newDimensions, dimension)) {
                newDimensions.add(dimension);
                offset[i] = newDimensions.size() - 1;
            } else {
                // A repeat points back to the first kept occurrence, which keeps its own alias.
                // Later aliases of the same dimension are lost in the reduced list.
                offset[i] = DimensionUtils.indexOfWithoutAlias(newDimensions, dimension);
            }
        }
        List<Condition> newConditions = new ArrayList<>();
        Condition newCondition;
        for (Condition condition : analysisCriteria.getBaseFilters()) {
            newCondition = condition.accept(new SimpleConditionVisitor());
            // Only the first of several conditions equal ignoring alias survives, and it is kept
            // in its simplified form.
            if (!ConditionHelper.containsWithOutAlias(newConditions, newCondition)) {
                newConditions.add(newCondition);
            }
        }
        Map<List<Dimension>, Condition> newDimensionFilter = simpleDimensionFilter(analysisCriteria.getSubQueryFilters());
        result = new AnalysisCriteriaBuilder()
                .setDimensions(newDimensions)
                .setBaseFilters(newConditions)
                .setSubQueryFilters(newDimensionFilter)
                .setOrders(analysisCriteria.getOrders())
                .setLimit(analysisCriteria.getLimit())
                .setTable(analysisCriteria.getTable())
                .build();
    }

    /**
     * Returns an empty map for a null input. Each key is reduced to the first alias-equal
     * dimension of each kind. Keys equal without alias are merged: conditions are ANDed when their
     * context flags match. Otherwise the incoming condition is put under its own reduced key,
     * ANDed onto the condition already under a key equal to it as a list.
     */
    private Map<List<Dimension>, Condition> simpleDimensionFilter(Map<List<Dimension>, Condition> map) {
        Map<List<Dimension>, Condition> newDimensionFilter = new HashMap<>();
        SimpleConditionVisitor simpleConditionVisitor = new SimpleConditionVisitor();
        if (map != null) {
            map.forEach((key, value) -> {
                // Each source key is rebuilt on its own, with a fresh map, so dimensions are
                // deduplicated only within one key and never across keys.
                List<Dimension> newKey = new ArrayList<>();
                Map<Dimension, Integer> noAliasDimensionMap = new HashMap<>();
                key.forEach(dimension -> isSimpleDimension(newKey, noAliasDimensionMap, dimension));
                // If a stored key equals this one ignoring alias, it is reused as the merge
                // target.
                List<Dimension> filterValue = getVal(newDimensionFilter, newKey);
                if (filterValue != null) {
                    Condition tmp = newDimensionFilter.get(filterValue);
                    if (value.isContext() != tmp.isContext()) {
                        // When newKey equals filterValue as a list, the two conditions are ANDed
                        // under it. Otherwise both entries stay.
                        newDimensionFilter.merge(newKey, value.accept(simpleConditionVisitor), (v1, v2) -> BaseDimRestrictions.and(v1, v2));
                    } else {
                        // The flags match here, so using value's flag also keeps tmp's. The put
                        // stays under the earlier stored key, which means its aliases win over
                        // newKey's.
                        Condition newValue = BaseDimRestrictions.and(CollectionUtils.list(tmp, value), value.isContext());
                        newDimensionFilter.put(filterValue, newValue.accept(simpleConditionVisitor));
                    }
                } else {
                    // No matching key exists yet, so the entry is stored under the reduced key
                    // with its simplified condition.
                    newDimensionFilter.put(newKey, value.accept(simpleConditionVisitor));
                }
            });
        }
        return newDimensionFilter;
    }

    private boolean isSimpleDimension(List<Dimension> dimensions, Map<Dimension, Integer> noAliasDimensionMap, Dimension dimension) {
        // The alias-free copy serves as the map key, so repeats are detected through Dimension's
        // equals and hashCode with the alias cleared. The original dimension, alias included, is
        // what goes into the list.
        Dimension noAliasDimension = DimensionUtils.copyAndSetAliasNull(dimension);
        if (!noAliasDimensionMap.containsKey(noAliasDimension)) {
            noAliasDimensionMap.put(noAliasDimension, dimensions.size());
            dimensions.add(dimension);
            return true;
        }
        return false;
    }

    private List<Dimension> getVal(Map<List<Dimension>, Condition> newDimensionFilter, List<Dimension> dimensions) {
        // This is a linear scan over the stored keys, returning null when none matches. Because
        // HashMap iteration order is unspecified, "first" among several matching keys does not
        // follow insertion order.
        return newDimensionFilter.keySet().stream().filter(key -> DimensionUtils.collectionEqualsWithoutAlias(key, dimensions)).findFirst().orElse(null);

    }
}
