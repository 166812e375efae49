/*
 * Checks that ConditionHelper.dropAlias, applied to an earlier comparison between aliased fields,
 * returns an earlier comparison of the same fields without aliases.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.constant.Type;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Comparator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.helper.ConditionHelper;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DropAliasConditionVisitorTest {

    @Test
    void earlierComparisonStaysAnEarlierComparison() {
        // Both sides carry aliases, x and y, so both must be stripped.
        Condition condition = BaseDimRestrictions.earlierCompare(BaseDimensions.field("a", Type.Int, "x"),
                Comparator.LESS, BaseDimensions.field("b", Type.Int, "y"), false);

        // The expected value is built the same way, so equality also checks that the condition
        // kind, the comparator and the flag are unchanged.
        assertEquals(BaseDimRestrictions.earlierCompare(BaseDimensions.field("a", Type.Int),
                        Comparator.LESS, BaseDimensions.field("b", Type.Int), false),
                ConditionHelper.dropAlias(condition));
    }
}
