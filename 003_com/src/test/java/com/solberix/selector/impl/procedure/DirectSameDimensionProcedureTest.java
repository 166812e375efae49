/*
 * Checks DirectSameDimensionProcedure.nextCriteria on a criteria with dimensions a and b. The
 * filter keyed on [a, b] must be folded into the one keyed on [b], with both conditions kept under
 * [b].
 */
package com.solberix.selector.impl.procedure;

import com.solberix.constant.Type;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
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

class DirectSameDimensionProcedureTest {

    @Test
    void filtersOnKeysEqualOnceReducedKeepBothContextFlags() {
        Dimension a = BaseDimensions.field("a", Type.Int);
        Dimension b = BaseDimensions.field("b", Type.Int);
        // The conditions differ in value and in the trailing flag, so they remain two parts after
        // merging.
        Condition context = BaseDimRestrictions.compare(b, Comparator.EQUALS, 1, true);
        Condition plain = BaseDimRestrictions.compare(b, Comparator.EQUALS, 2, false);
        Map<List<Dimension>, Condition> filters = new HashMap<>();
        // This key names both criteria dimensions. The lookup under [b] below shows the test
        // expects it to be merged into the [b] key.
        filters.put(Arrays.asList(a, b), context);
        filters.put(Collections.singletonList(b), plain);
        DirectCriteria criteria = new DirectCriteriaBuilder().setDimensions(Arrays.asList(a, b))
                .setSummaries(new ArrayList<>()).setSubQueryFilters(filters).build();

        // Only nextCriteria is called, on a procedure built with a fresh tag.
        DirectCriteria next = new DirectSameDimensionProcedure(Tag.make()).nextCriteria(criteria);

        // The set comparison ignores the order of the parts from tiling but fails if either
        // condition was dropped.
        assertEquals(new HashSet<>(Arrays.asList(context, plain)),
                new HashSet<>(ConditionHelper.tiling(next.getSubQueryFilters().get(Collections.singletonList(b)))));
    }
}
