/*
 * Wires DataDevInstanceServiceImpl and a real WorkExecuteServiceImpl to one MemoryScheduler by
 * field injection. It plugs a MemoryLogStore into the global WorkRecordMonitor.MONITOR, which is
 * cleared after each test. Works are keyed as id, then "@@", then version: w1 with development
 * gives "w1@@development". A work with a matching session is stopped through the scheduler. w2 has
 * no session but a RUNNING log submitted to the monitor, so it never reaches the scheduler and
 * instead ends with its log rewritten in the store.
 */
package com.fr.dp.devwork.instance.application.services.impl;

import com.fr.dp.monitor.WorkRecordMonitor;
import com.fr.dp.monitor.log.JobLogInfo;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.dp.monitor.log.WorkLogStore;
import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.master.service.WorkDetail;
import com.fr.dp.scheduler.distributed.master.service.WorkScheduleService;
import com.fr.dp.scheduler.distributed.master.service.listener.ScheduleStateListener;
import com.fr.dp.scheduler.distributed.master.service.message.MessageConsumer;
import com.fr.dp.util.Configuration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Terminating a dev work instance (/fdl/dev/instance/terminate): a running work is stopped through
 * the scheduler by its version key; a work no longer running but still shown as running has its
 * log closed, with unfinished jobs marked failed and finished ones kept.
 */
class DataDevInstanceServiceImplTest {

    /** A scheduler that knows a fixed set of sessions and records what it is asked to stop. */
    static class MemoryScheduler implements WorkScheduleService {
        /**
         * getWorkSessions returns this live list, so sessions the test adds are seen by later
         * calls.
         */
        final List<WorkSession> sessions = new ArrayList<>();
        final List<String> terminated = new ArrayList<>();

        /**
         * Operations the test does not drive answer null, false or empty.
         */
        public String submitWork(String workId, Configuration conf) { return null; }
        public String executeWork(String workId, Configuration conf) { return null; }
        public List<WorkSession> getWorkSessions() { return sessions; }
        public boolean checkWork(String workId, String executeId) { return false; }
        public Optional<WorkDetail> getWorkDetail(String workId, String executeId) { return Optional.empty(); }
        public void terminateWork(String workId) { terminated.add(workId); }
        public void terminateWork(String workId, String executeId) { terminated.add(workId + "/" + executeId); }
        public void registerMessageConsumer(MessageConsumer messageConsumer) { }
        public void unregisterMessageConsumer(MessageConsumer messageConsumer) { }
        public void registerStateChangeListener(ScheduleStateListener listener) { }
        public void unregisterStateChangeListener(ScheduleStateListener listener) { }
    }

    /** Keeps the latest log of each work. */
    static class MemoryLogStore implements WorkLogStore {
        /**
         * Keyed by the log's own work id, so a later log for the same work replaces the earlier
         * one.
         */
        final Map<String, WorkLogInfo> logs = new HashMap<>();

        public void putLog(WorkLogInfo log) { logs.put(log.getWorkId(), log); }
        /**
         * Execute ids are ignored, so every lookup returns the work's latest log.
         */
        public WorkLogInfo getLog(String workId, String executeId) { return logs.get(workId); }
        public WorkLogInfo getActiveLog(String workId) { return logs.get(workId); }
        public void removeLog(String workId, String executeId) { logs.remove(workId); }
        public void check(WorkStatusProvider provider) { }
    }

    /**
     * getDeclaredField searches only the runtime class, so each injected field must be declared
     * there and not in a superclass.
     */
    private static void inject(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static JobLogInfo job(String id, String status) {
        JobLogInfo job = new JobLogInfo();
        job.setJobId(id);
        job.setJobStatus(status);
        return job;
    }

    @AfterEach
    void resetMonitor() {
        // MONITOR is global, and resetting it keeps this store from receiving logs from other
        // tests.
        WorkRecordMonitor.MONITOR.setLogStore(null);
    }

    @Test
    void terminateRunningOrStaleWork() throws Exception {
        MemoryScheduler scheduler = new MemoryScheduler();
        WorkExecuteServiceImpl executeService = new WorkExecuteServiceImpl();
        // Both services get the same scheduler, so they share one session list and one terminated
        // list.
        inject(executeService, "workScheduleService", scheduler);
        DataDevInstanceServiceImpl service = new DataDevInstanceServiceImpl();
        inject(service, "workScheduleService", scheduler);
        inject(service, "workExecuteService", executeService);
        MemoryLogStore store = new MemoryLogStore();
        WorkRecordMonitor.MONITOR.setLogStore(store);

        // A session under the versioned key marks w1 as running.
        scheduler.sessions.add(new WorkSession("w1@@development", "e1"));
        assertTrue(service.isJobRunning("w1@@development"));
        service.terminateWorkBook("w1", "development");
        assertEquals(List.of("w1@@development"), scheduler.terminated);

        WorkLogInfo stale = new WorkLogInfo();
        stale.setWorkStatus("RUNNING");
        stale.setJobLogInfos(new ArrayList<>(List.of(job("a", "SUCCESS"), job("b", "RUNNING"), job("c", "WAITING"))));
        // The result is read under "w2@@development", which works only if the log carries that
        // work id by the time putLog stores it.
        WorkRecordMonitor.MONITOR.submit("w2@@development", stale);

        service.terminateWorkBook("w2", "development");
        // The list still holds only w1: w2 had no session, so no stop reached the scheduler.
        assertEquals(List.of("w1@@development"), scheduler.terminated);
        WorkLogInfo closed = store.logs.get("w2@@development");
        assertEquals("FINISHED", closed.getWorkStatus());
        assertTrue(closed.getFinishTime() > 0);
        List<JobLogInfo> jobs = closed.getJobLogInfos();
        // Job a was already SUCCESS and is kept, while b (RUNNING) and c (WAITING) are both turned
        // FAILED.
        assertEquals("SUCCESS", jobs.get(0).getJobStatus());
        assertEquals("FAILED", jobs.get(1).getJobStatus());
        assertEquals("FAILED", jobs.get(2).getJobStatus());
        // The interrupted job also gets a finish time.
        assertTrue(jobs.get(1).getFinishTime() > 0);
    }
}
