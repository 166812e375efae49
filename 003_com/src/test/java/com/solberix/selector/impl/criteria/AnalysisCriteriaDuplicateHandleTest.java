/*
 * Checks that AnalysisCriteriaDuplicateHandle combines the conditions of two sub-query filter keys
 * that reduce to the same key, rather than keeping only one. The key [a, a as x] is expected to
 * reduce to [a], where it meets the existing key [a].
 */
package com.solberix.selector.impl.criteria;

import com.solberix.constant.Type;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Comparator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AnalysisCriteriaDuplicateHandleTest {

    @Test
    void filtersOnKeysEqualOnceReducedKeepBothContextFlags() {
        Dimension a = BaseDimensions.field("a", Type.Int);
        // The two conditions differ in value and in the trailing flag, which is the context flag
        // named in the test.
        Condition context = BaseDimRestrictions.compare(a, Comparator.EQUALS, 1, true);
        Condition plain = BaseDimRestrictions.compare(a, Comparator.EQUALS, 2, false);
        Map<List<Dimension>, Condition> filters = new HashMap<>();
        // Here a appears twice, once with alias x. The lookup under [a] below shows the test
        // expects this key to shrink to a single a.
        filters.put(Arrays.asList(a, BaseDimensions.field("a", Type.Int, "x")), context);
        filters.put(Collections.singletonList(a), plain);
        AnalysisCriteria criteria = new AnalysisCriteriaBuilder().setDimensions(Collections.singletonList(a))
                .setBaseFilters(new ArrayList<>()).setSubQueryFilters(filters).build();

        AnalysisCriteria result = new AnalysisCriteriaDuplicateHandle(criteria).getResult();

        // tiling splits the merged condition into its parts. The set comparison ignores their
        // order but fails if either part was lost.
        assertEquals(new HashSet<>(Arrays.asList(context, plain)),
                new HashSet<>(ConditionHelper.tiling(result.getSubQueryFilters().get(Collections.singletonList(a)))));
    }
}
