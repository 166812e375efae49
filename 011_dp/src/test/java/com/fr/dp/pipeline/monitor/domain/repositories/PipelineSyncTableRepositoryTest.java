/*
 * Each test gets a fresh in-memory database for the sync table and a newly registered metric;
 * after each test the registry is reset and the database stopped. Rows submitted through the
 * metric are read back by the repository's grouped query, whose left side holds time buckets and
 * whose right side maps each table to its queue. The tests sum over the buckets rather than check
 * how many there are. The second test also sets the repository into the application service by
 * reflection to read one table's totals.
 */
package com.fr.dp.pipeline.monitor.domain.repositories;

import com.fr.config.InMemoryPlatformDB;
import com.fr.dp.pipeline.monitor.application.service.PipelineSyncInformationImpl;
import com.fr.dp.pipeline.monitor.domain.dataobject.PipelineSyncTableDO;
import com.fr.dp.pipeline.monitor.domain.entity.DurationTaskInformationBean;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.scene.impl.DefaultMetric;
import com.fr.stable.db.DBContext;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Live sync information: a task's sync counts kept in the platform database are summed into
 * the time buckets of the asked span, with each table's queue; with no span, every count is summed,
 * for the task and for one table.
 */
class PipelineSyncTableRepositoryTest {

    private DBContext db;
    private DefaultMetric metric;

    @BeforeEach
    void startMetrics() throws Exception {
        db = InMemoryPlatformDB.start(PipelineSyncTableDO.class);
        metric = new DefaultMetric();
        metric.pretreatment(Collections.singletonList(PipelineSyncTableDO.class));
        MetricRegistry.register(metric);
    }

    @AfterEach
    void stopMetrics() throws Exception {
        MetricRegistry.reset();
        InMemoryPlatformDB.stop(db);
    }

    @Test
    void taskInformationSumsCountsOfTheSpan() throws Exception {
        // The read total 7 and write total 6 asserted below come from this p1 row alone; the p2
        // row with its 9s must be left out.
        metric.submit(new PipelineSyncTableDO("p1", "t1", 5, 1, 1, 5, 1, 0, 0));
        metric.submit(new PipelineSyncTableDO("p2", "t2", 9, 0, 0, 9, 0, 0, 0));
        long now = System.currentTimeMillis();

        Pair<List<DurationTaskInformationBean>, Map<String, Long>> information =
                new PipelineSyncTableRepository().getTaskInformationGroupByTime("p1", now - 60_000, now + 60_000);

        assertEquals(7L, information.getLeft().stream().mapToLong(DurationTaskInformationBean::getReadNum).sum());
        assertEquals(6L, information.getLeft().stream().mapToLong(DurationTaskInformationBean::getWriteNum).sum());
        // The right side holds one entry per table of the task, here only t1 with queue 1.
        assertEquals(Map.of("t1", 1L), information.getRight());
    }

    @Test
    void informationWithoutBoundsSumsEveryCount() throws Exception {
        metric.submit(new PipelineSyncTableDO("p1", "t1", 5, 1, 1, 5, 1, 0, 0));

        Pair<List<DurationTaskInformationBean>, Map<String, Long>> information =
                new PipelineSyncTableRepository().getTaskInformationGroupByTime("p1", 0L, 0L);

        assertEquals(7L, information.getLeft().stream().mapToLong(DurationTaskInformationBean::getReadNum).sum());
        assertEquals(Map.of("t1", 1L), information.getRight());
        PipelineSyncInformationImpl service = new PipelineSyncInformationImpl();
        // The field name must match the service's declared field, or getDeclaredField throws.
        Field repository = PipelineSyncInformationImpl.class.getDeclaredField("pipelineSyncTableRepository");
        repository.setAccessible(true);
        repository.set(service, new PipelineSyncTableRepository());
        // The single t1 row supplies the 5 read-insert count when both bounds are 0.
        assertEquals(5L, service.getTableInformation("p1", "t1", 0L, 0L).getSumReadInsertNum());
    }
}
