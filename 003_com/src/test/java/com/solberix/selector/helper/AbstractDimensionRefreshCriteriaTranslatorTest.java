/*
 * Checks that refreshing a direct criteria through AbstractDimensionRefreshCriteriaTranslator
 * keeps both sub-query filters when two keys become one after their dimensions are updated. The
 * anonymous subclass's updateDimension copies each dimension with a null alias, so the keys [a as
 * x] and [a as y] both become [a].
 */
package com.solberix.selector.helper;

import com.solberix.constant.Type;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.condition.Comparator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.translator.utils.DimensionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AbstractDimensionRefreshCriteriaTranslatorTest {

    @Test
    void subQueryFilterKeysThatBecomeEqualKeepBothConditions() {
        Dimension a = BaseDimensions.field("a", Type.Int);
        // The two conditions differ in value and in the trailing flag, so neither equals the other
        // and both must be found after the merge.
        Condition first = BaseDimRestrictions.compare(a, Comparator.EQUALS, 1, true);
        Condition second = BaseDimRestrictions.compare(a, Comparator.EQUALS, 2, false);
        Map<List<Dimension>, Condition> filters = new HashMap<>();
        // These two keys differ only by alias, so the HashMap keeps them apart before the refresh.
        filters.put(Collections.singletonList(BaseDimensions.field("a", Type.Int, "x")), first);
        filters.put(Collections.singletonList(BaseDimensions.field("a", Type.Int, "y")), second);
        DirectCriteria criteria = new DirectCriteriaBuilder().setSubQueryFilters(filters).build();

        DirectCriteria refreshed = new AbstractDimensionRefreshCriteriaTranslator(criteria) {
            @Override
            protected Dimension updateDimension(Dimension dimension) {
                // Removing the alias here is what makes the x and y keys collide.
                return DimensionUtils.copyAndSetAliasNull(dimension);
            }
        }.refresh();

        // tiling splits the combined condition under [a] into its parts, and comparing as sets
        // ignores their order.
        assertEquals(new HashSet<>(Arrays.asList(first, second)),
                new HashSet<>(ConditionHelper.tiling(refreshed.getSubQueryFilters().get(Collections.singletonList(a)))));
    }
}
