/*
 * Sends one dirty record, flagged as too long, through a stdout collector built as a writer
 * plug-in. The test then reads that step's fail count from the Communication object the collector
 * was given.
 */
package com.fr.dp.integration.core.statistics.plugin;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.integration.core.statistics.communication.Communication;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Step statistics of a writer: a dirty record is counted as a failure of the step.
 */
class AbstractTaskPluginCollectorTest {

    @Test
    void aWritersFirstDirtyRecordIsCountedForTheStep() {
        Communication communication = new Communication();
        // The step counter is keyed by the second constructor argument, w_stat, not by the
        // collector name w, and the assertion reads that key.
        new StdoutPluginCollector("w", "w_stat", null, communication, PluginType.WRITER).collectDirtyRecord(DirtyRecord.asDirtyRecord(
                new DefaultRecord(), new DirtyDataErrorBean(DirtyDataErrorType.DATA_TOO_LONG, "too long"), "too long"));
        assertEquals(1, communication.getStepCounter().get("w_stat").getFailCount());
    }
}
