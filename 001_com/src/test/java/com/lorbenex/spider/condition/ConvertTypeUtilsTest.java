/*
 * Checks that a timestamp string with six fractional digits converts to a Timestamp equal to one
 * holding only the first three, .123.
 */
package com.lorbenex.spider.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class ConvertTypeUtilsTest {

    @Test
    void microsecondTimestampKeepsItsMilliseconds() {
        assertEquals(Timestamp.valueOf("2023-01-02 03:04:05.123"),
                ConvertTypeUtils.toFormatTimeStamp("2023-01-02 03:04:05.123456"));
    }
}
