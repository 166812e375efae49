/*
 * Finds execution records still marked as running that the scheduler no longer confirms, and marks
 * them INVALID. For each unfinished record that checkWork rejects, it reloads the record. If the
 * record is still in a running state, it invalidates it, either on the first pass in an
 * independent deployment or once more than 30 minutes have passed since its start. The static
 * first flag is shared by all instances and cleared after the first full pass.
 */
package com.fr.dp.devwork.work.builder;

import com.fr.dp.devwork.instance.application.services.WorkExecRecordServiceHolder;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.scheduler.distributed.adapter.checker.ScheduleStatusChecker;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.master.service.WorkScheduleService;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.util.TimeUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@Component
public class WorkOpsDevStatusChecker implements ScheduleStatusChecker {
    private static final ScheduleLogger LOG = ScheduleLogger.withMaster(WorkOpsDevStatusChecker.class.getSimpleName());
    /**
     * 30 minutes, which is 1,800,000 ms, compared against now minus the start time.
     */
    private static final long CHECK_THRESHOLD = TimeUnit.MINUTES.toMillis(30);

    /**
     * Static, so the first-pass leniency applies once per JVM, not once per instance.
     */
    private static final AtomicBoolean first = new AtomicBoolean(true);
    @Autowired
    private WorkScheduleService scheduleService;

    @Override
    public void check() {
        List<WorkExecRecordEntity> entities = WorkExecRecordServiceHolder.getInstance().getUnfinished();
        long now = System.currentTimeMillis();
        for (WorkExecRecordEntity entity0 : entities) {
            // 检查工作, 防误判.
            if (!scheduleService.checkWork(entity0.getTaskId(), entity0.getId())) {
                // Reloads the record so a status that changed after the unfinished list was read
                // is not overwritten.
                WorkExecRecordEntity entity = WorkExecRecordServiceHolder.getInstance().get(entity0.getId());
                // Outside the first pass, a record started 10 minutes ago is left alone, while one
                // started 31 minutes ago is invalidated.
                if (ExecuteTaskStatus.runningState().contains(entity.getTaskStatus()) && (checkFirst() || now - entity.getStartTime() > CHECK_THRESHOLD)) {
                    // Captured before the status change so the log shows the original status.
                    String originInfo = printInstanceInfo(entity);
                    entity.setTaskStatus(ExecuteTaskStatus.INVALID);
                    // Saves the record with its new INVALID status.
                    WorkExecRecordServiceHolder.getInstance().addRecord(entity);
                    LOG.error("found stuck instance, mark status to INVALID {}", originInfo);
                }
            }
        }
        // 首次检查结束后, 之后只按超时阈值判断卡死任务.
        first.compareAndSet(true, false);
    }

    private String printInstanceInfo(WorkExecRecordEntity entity) {
        return String.format("(id=%s, taskId=%s, startTime=%s, finishTime=%s, taskStatus=%s)",
                entity.getId(),
                entity.getTaskId(),
                formatTime(entity.getStartTime()),
                formatTime(entity.getFinishTime()),
                entity.getTaskStatus());
    }

    private String formatTime(long t) {
        // A non-positive time, such as a zero finish time, prints as "0" instead of going through
        // TimeUtil.format.
        return t > 0 ? TimeUtil.format(t) : "0";
    }

    private boolean checkFirst() {
        // The first pass skips the age threshold only in an independent deployment; otherwise the
        // threshold always applies.
        return first.get() && DeployUtil.isIndependence();
    }

}
