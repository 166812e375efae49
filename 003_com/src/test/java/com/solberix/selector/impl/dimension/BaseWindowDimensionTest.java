/*
 * Checks that equality of window dimensions looks past the alias. Rank dimensions with alias r but
 * different partition fields must differ, and so must all-value dimensions with alias a but
 * different aggregate functions.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.FixedAggregateFunction;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

class BaseWindowDimensionTest {

    @Test
    void windowsWithSameAliasButOtherPartitionOrFunctionDiffer() {
        FieldDimension region = BaseDimensions.field("region", Type.String);
        FieldDimension city = BaseDimensions.field("city", Type.String);
        FieldDimension sales = BaseDimensions.field("sales", Type.Double);

        // Only the partition list changes, region against city. The type, the alias and the
        // trailing empty list match.
        assertNotEquals(new RankDimension(Type.Double, "r", Collections.singletonList(region), Collections.emptyList()),
                new RankDimension(Type.Double, "r", Collections.singletonList(city), Collections.emptyList()));
        // Only the function changes, SUM against MAX. The partition, the field and the alias
        // match.
        assertNotEquals(new AllValueDimension(Type.Double, "a", Collections.singletonList(region), sales, FixedAggregateFunction.SUM),
                new AllValueDimension(Type.Double, "a", Collections.singletonList(region), sales, FixedAggregateFunction.MAX));
    }
}
