package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Text to number: a dollar amount counts only when the whole text is the amount.
 */
class NumberParserTest {

    @Test
    void dollarAmountWithTrailingTextIsNoNumber() {
        assertNull(NumberParser.string2Double("$12abc"));
        assertNull(SlowNumberParser.string2Double("$12abc"));
        assertEquals(1234.5, NumberParser.string2Double("$1,234.50").doubleValue());
    }
}
