/*
 * An endRead for t1 with no startRead before it still counts as finished, so the two endRead calls
 * give a count of 2.
 */
package com.lorbenex.polars.front;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TableSpaceReadStatisticTest {

    @Test
    void finishWithoutCountedStartIsCounted() {
        TableSpaceReadStatistic statistic = new TableSpaceReadStatistic("ts");
        statistic.endRead("ts", "t1");
        statistic.startRead("ts", "t1");
        statistic.endRead("ts", "t1");
        assertEquals(2, statistic.getFinishTableCount().get("t1").get());
    }
}
