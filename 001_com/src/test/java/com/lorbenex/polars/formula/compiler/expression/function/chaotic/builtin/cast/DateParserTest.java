package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Date text parsing: a layout cached from an earlier value does not take over a later value of
 * another layout with the same length and space position.
 */
class DateParserTest {

    @Test
    void otherLayoutAfterCachedOneParsesRight() throws Exception {
        DateParser parser = DateParser.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        assertEquals(format.parse("2020-02-10 02:21:59").getTime(), parser.parse("20200210 02:21:59.5"));
        assertEquals(format.parse("2020-02-01 02:21:59").getTime(), parser.parse("2020-2-1 02:21:59.5"));
    }
}
