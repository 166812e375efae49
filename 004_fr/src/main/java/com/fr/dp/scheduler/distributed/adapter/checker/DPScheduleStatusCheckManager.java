/*
 * Runs the registered ScheduleStatusChecker beans on a background daemon thread once an hour. If a
 * WorkLogStore is present, it then prunes that store's logs through a predicate. Each pass runs
 * only while this node holds the global lock under SCHEDULE_CHECK_LOCK_KEY, so passes on nodes
 * sharing that lock do not overlap.
 */
package com.fr.dp.scheduler.distributed.adapter.checker;

import com.fr.dp.monitor.WorkRecordMonitor;
import com.fr.dp.monitor.log.WorkLogStore;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.master.service.WorkScheduleService;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Component
public class DPScheduleStatusCheckManager {
    private static final ScheduleLogger LOG = ScheduleLogger.withAdapter(
            DPScheduleStatusCheckManager.class.getSimpleName());
    private static final String SCHEDULE_CHECK_LOCK_KEY = "SCHEDULE_CHECK_LOCK_KEY";
    @Autowired
    private WorkScheduleService scheduleService;
    @Autowired
    private GlobalLock globalLock;
    @Autowired(required = false)
    private WorkLogStore workLogStore;
    /**
     * Starts empty, so the loop runs no checkers when none are injected.
     */
    @Autowired(required = false)
    private List<ScheduleStatusChecker> checkers = new ArrayList<>();

    /**
     * Returns at once; every call starts another endless checking thread.
     */
    public void check() {
        Thread checkerThread = new Thread(this::runChecker);
        checkerThread.setName(String.format("SCHD-DPScheduleStatusCheckManager-%s", Integer.toHexString(hashCode())));
        checkerThread.setDaemon(true);
        checkerThread.start();
    }


    private void runChecker() {
        while (true) {
            try {
                // If the lock is not obtained, the pass is skipped and the thread sleeps a full
                // hour before trying again.
                if (globalLock.tryLock(SCHEDULE_CHECK_LOCK_KEY)) {
                    try {
                        for (ScheduleStatusChecker checker : checkers) {
                            // Catching per checker keeps one failure from stopping the remaining
                            // checkers or the log check.
                            try {
                                LOG.debug("run checker {}", checker.getClass());
                                checker.check();
                            } catch (Throwable e) {
                                LOG.error(e, "run checker {} error", checker.getClass());
                            }
                        }
                        // The predicate keeps a log when the monitor treats it as a build log, or
                        // when the service still finds the work detail for its work and executor
                        // ids.
                        if (workLogStore != null) {
                            //日志和work一一对应，如果有对应不上，删除
                            workLogStore.check(workLogInfo -> WorkRecordMonitor.MONITOR.isBuildLog(workLogInfo)
                                    || scheduleService.getWorkDetail(workLogInfo.getWorkId(), workLogInfo.getExecutorId()).isPresent());
                        }
                    } finally {
                        // Released in finally, so a failing checker pass or log check cannot leave
                        // the lock held.
                        globalLock.unlock(SCHEDULE_CHECK_LOCK_KEY);
                    }
                }
            } catch (Throwable e) {
                LOG.error(e, "status checker error");
            }
            try {
                // Interrupts are swallowed, so the loop never exits; as a daemon, the thread
                // simply ends with the JVM.
                TimeUnit.HOURS.sleep(1);
            } catch (InterruptedException ignore) {
            }
        }
    }
}
