/*
 * Starts an in-memory platform database holding the log table, registers a metric prepared for
 * PipelineLogDO and submits three log rows through it, then runs one repository search. Only one
 * row matches task p1, class TASK, a listed level and the time span, so the total is 1. The
 * finally block resets the metric registry and stops the database even when an assertion fails.
 */
package com.fr.dp.pipeline.log.domain.repositories;

import com.fr.config.InMemoryPlatformDB;
import com.fr.dp.integration.core.log.type.LogClass;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.pipeline.log.domain.dataobject.PipelineLogDO;
import com.fr.dp.pipeline.log.domain.entity.PipelineLogSearchResult;
import com.fr.dp.pipeline.log.domain.entity.PipelineLogTaskSearchEntity;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.scene.impl.DefaultMetric;
import com.fr.stable.db.DBContext;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Pipeline logs: the task log search filters by class, level and time span and pages the rows kept in
 * the platform database.
 */
class PipelineLogRepositoryTest {

    @Test
    void searchFiltersByClassAndLevel() throws Exception {
        DBContext db = InMemoryPlatformDB.start(PipelineLogDO.class);
        DefaultMetric metric = new DefaultMetric();
        metric.pretreatment(Collections.singletonList(PipelineLogDO.class));
        MetricRegistry.register(metric);
        try {
            // Only this row is expected back: the next row is task p1 but class TABLE, and the one
            // after matches class and level but belongs to task p2.
            metric.submit(new PipelineLogDO("p1", "", LogType.SOURCE_READER, LogLevel.ERROR, LogClass.TASK, "read failed", "d"));
            metric.submit(new PipelineLogDO("p1", "t1", LogType.TARGET_WRITER, LogLevel.INFO, LogClass.TABLE, "written", "d"));
            metric.submit(new PipelineLogDO("p2", "", LogType.SOURCE_READER, LogLevel.ERROR, LogClass.TASK, "other task", "d"));

            // The span of now ± 60 seconds covers rows submitted a moment earlier.
            long now = System.currentTimeMillis();
            PipelineLogSearchResult result = new PipelineLogRepository().search(new PipelineLogTaskSearchEntity("p1", "",
                    List.of(LogClass.TASK), List.of(LogLevel.ERROR, LogLevel.INFO), List.of(), now - 60_000, now + 60_000, 1, 10), null);

            assertEquals(1, result.getTotal());
            assertEquals("read failed", result.getLogList().get(0).getDesc());
        } finally {
            MetricRegistry.reset();
            InMemoryPlatformDB.stop(db);
        }
    }
}
