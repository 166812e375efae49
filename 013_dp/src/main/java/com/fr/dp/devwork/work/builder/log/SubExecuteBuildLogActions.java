/*
 * Log callbacks for a sub-work run nested inside a parent run. Everything behaves as in
 * ExecuteBuildLogActions except the start log, which is tied to the parent run's monitor entry. No
 * source executor id is passed on, so the exec record gets null there.
 */
package com.fr.dp.devwork.work.builder.log;

import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.monitor.WorkRecordMonitor;
import com.fr.dp.monitor.log.WorkLogInfo;

/**
 * Description:
 * <p>
 * 正常执行的时候，记录日志
 */
public class SubExecuteBuildLogActions extends ExecuteBuildLogActions {

    private final String parentWorkId;
    private final String parentExecutorId;
    private final String parentJobId;

    public SubExecuteBuildLogActions(String executorId, String triggerBy,
                                     DPTriggerMethod triggerMethod, Long triggerTime,
                                     String parentWorkId, String parentExecutorId, String parentJobId) {
        super(executorId, triggerBy, triggerMethod, triggerTime);
        this.parentWorkId = parentWorkId;
        this.parentExecutorId = parentExecutorId;
        this.parentJobId = parentJobId;

    }

    @Override
    protected WorkLogInfo getInitWorkLog(DPWorkBook workBook) {
        WorkLogInfo workLogInfo = WorkLogInfo.ofStart(workBook.getId(), executorId, "RUNNING", System.currentTimeMillis());
        // The child log points to the parent executor, and the parent log records this executor
        // under the parent job id, so the link runs both ways.
        workLogInfo.setParent(parentExecutorId);

        // The parent entry must already be in the monitor under parentWorkId and parentExecutorId.
        // If it is missing, this line throws before the child's own log is submitted.
        WorkLogInfo parentWorkLogInfo = WorkRecordMonitor.MONITOR.get(parentWorkId, parentExecutorId);
        parentWorkLogInfo.addChild(parentJobId, executorId);
        WorkRecordMonitor.MONITOR.submit(workBook.getId(), workLogInfo);
        return workLogInfo;
    }
}
