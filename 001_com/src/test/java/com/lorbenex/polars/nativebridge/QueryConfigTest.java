package com.lorbenex.polars.nativebridge;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A query config sent by a peer that knows more days of week than this side is read and rebuilt.
 */
class QueryConfigTest {

    @Test
    void rebuildKeepsAnUnknownFirstDayOfWeek() throws Exception {
        // field 4 (firstDayOfWeek) holding 99, a number DayOfWeekProto does not define
        QueryConfig parsed = QueryConfig.parseFrom(new byte[]{0x20, 0x63});
        QueryConfig rebuilt = parsed.toBuilder().setMemoryLimit(1024L).build();
        assertEquals(99, rebuilt.getFirstDayOfWeekValue());
        assertEquals(1024L, rebuilt.getMemoryLimit());
    }
}
