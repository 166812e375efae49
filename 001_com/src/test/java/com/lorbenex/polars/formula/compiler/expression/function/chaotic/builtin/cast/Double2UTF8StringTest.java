package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Double to text keeps every integer digit of a large value.
 */
class Double2UTF8StringTest {

    @Test
    void largeValueKeepsLeadingDigits() {
        StringBuilder expected = new StringBuilder("1");
        for (int i = 0; i < 60; i++) {
            expected.append('0');
        }
        assertEquals(expected.toString(), Double2UTF8String.parse(1e60).toString());
    }
}
