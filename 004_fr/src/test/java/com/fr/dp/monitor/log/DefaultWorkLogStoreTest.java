package com.fr.dp.monitor.log;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The active log of a work in standalone mode: the oldest unfinished run, else the last finished.
 */
class DefaultWorkLogStoreTest {

    @Test
    void aRunLoggedOnlyWhenFinishedGivesWayToTheNextRun() {
        DefaultWorkLogStore store = new DefaultWorkLogStore();
        store.putLog(WorkLogInfo.ofStart("w", "e1", "FINISHED", 1L));
        store.putLog(WorkLogInfo.ofStart("w", "e2", "RUNNING", 2L));
        assertEquals("e2", store.getActiveLog("w").getExecutorId());
    }
}
