package com.lorbenex.polars.formula.compiler.expression.function.tools;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Date text: a timestamp with a Z suffix is read, and a plain timestamp after one with
 * milliseconds is not lost to the format cached for the thread.
 */
class DateFormatOperatorFactoryTest {

    @Test
    void isoTimestampWithZSuffixIsParsed() {
        assertNotNull(DateFormatOperatorFactory.transDateMSFormatLast("2020-01-02T03:04:05.678Z"));
    }

    @Test
    void plainTimestampAfterOneWithMillisecondsIsParsed() {
        assertEquals(Timestamp.valueOf("2020-01-02 03:04:05.678").getTime(),
                DateFormatOperatorFactory.transDateMSFormatLast("2020-01-02 03:04:05.678"));
        assertEquals(Timestamp.valueOf("2020-01-02 03:04:05").getTime(),
                DateFormatOperatorFactory.transDateMSFormatLast("2020-01-02 03:04:05"));
    }
}
