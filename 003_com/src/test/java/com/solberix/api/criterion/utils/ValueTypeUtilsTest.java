package com.solberix.api.criterion.utils;

import com.solberix.constant.Type;
import org.junit.jupiter.api.Test;

import java.sql.Types;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Column types with high precision on: floating-point columns stay Double whatever scale the
 * driver reports; only decimal columns are split by scale and size.
 */
class ValueTypeUtilsTest {

    @Test
    void floatingPointColumnWithScaleZeroIsDouble() {
        assertEquals(Type.Double, ValueTypeUtils.getTransFieldType(Types.DOUBLE, 22, 0));
        assertEquals(Type.Long, ValueTypeUtils.getTransFieldType(Types.DECIMAL, 10, 0));
    }
}
