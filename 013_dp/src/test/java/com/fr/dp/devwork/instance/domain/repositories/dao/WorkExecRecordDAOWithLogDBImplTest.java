/*
 * Checks the log-database DAO against real rows. Three records of work w1, two SUCCESS and one
 * FAIL, are submitted through a registered metric into an in-memory platform database, and then
 * the DAO's status summary and count are read back. The registry reset and the database stop sit
 * in finally, so the next test starts with neither left over.
 */
package com.fr.dp.devwork.instance.domain.repositories.dao;

import com.fr.config.InMemoryPlatformDB;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordDO;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.scene.impl.DefaultMetric;
import com.fr.stable.db.DBContext;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Running and monitoring work instances: the instance summary counts a work's records by merged
 * status, read from the records kept in the platform database.
 */
class WorkExecRecordDAOWithLogDBImplTest {

    @Test
    void summaryCountsRecordsByMergedStatus() throws Exception {
        DBContext db = InMemoryPlatformDB.start(WorkExecRecordDO.class);
        DefaultMetric metric = new DefaultMetric();
        // The metric is prepared for the record class and registered before any record is
        // submitted. The DAO is only built once all three rows are in.
        metric.pretreatment(Collections.singletonList(WorkExecRecordDO.class));
        MetricRegistry.register(metric);
        try {
            metric.submit(record("r1", ExecuteTaskStatus.SUCCESS));
            metric.submit(record("r2", ExecuteTaskStatus.SUCCESS));
            metric.submit(record("r3", ExecuteTaskStatus.FAIL));
            WorkExecRecordDAOWithLogDBImpl dao = new WorkExecRecordDAOWithLogDBImpl();

            // The set holds only w1, which every record from the helper carries, so all three rows
            // are in scope.
            Map<String, Long> summary = dao.getStatusSummaryInTaskIds(Set.of("w1"), new QueryConditionImpl());

            // Map equality needs the exact key set. The two SUCCESS rows give success=2, the one
            // FAIL gives error=1, and no other status key may appear.
            assertEquals(Map.of("success", 2L, "error", 1L), summary);
            // The count ignores status, so it is 3 where the summary splits the rows 2 and 1.
            assertEquals(3L, dao.countInWorkIds(new QueryConditionImpl(), Set.of("w1")));
        } finally {
            // Running in finally means a failed assertion still clears the global registry and
            // stops the database.
            MetricRegistry.reset();
            InMemoryPlatformDB.stop(db);
        }
    }

    private static WorkExecRecordDO record(String id, ExecuteTaskStatus status) {
        // The work id w1 is passed twice and every other field is a fixed value, so the records
        // differ only in id and status.
        return new WorkExecRecordDO(id, "w1", 1000L, 1500L, status, DPTriggerMethod.MANUAL, "admin", 900L, "w1", 0L, null, 1500L);
    }
}
