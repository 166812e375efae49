/*
 * Checks that InCondition and NotInCondition built with null values can be hashed and compared.
 */
package com.solberix.selector.impl.condition;

import com.solberix.constant.Type;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.impl.dimension.FieldDimension;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NotInConditionTest {

    @Test
    void conditionsWithoutValuesCanBeKeptInSetsAndCompared() {
        FieldDimension city = BaseDimensions.field("city", Type.String);
        Set<Object> conditions = new HashSet<>();
        // Both conditions go into one HashSet, so hashCode and equals must work with a null value
        // array.
        conditions.add(new NotInCondition(city, null));
        conditions.add(new InCondition(city, null));

        // A fresh instance must be found, so equal null-valued conditions must hash alike.
        assertTrue(conditions.contains(new NotInCondition(city, null)));
        // A null value array and an empty one are expected to compare equal.
        assertEquals(new InCondition(city, new Object[0]), new InCondition(city, null));
    }
}
