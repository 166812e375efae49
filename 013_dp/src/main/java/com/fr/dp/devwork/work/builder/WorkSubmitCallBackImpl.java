/*
 * Moves a run's execution record to QUEUING when the scheduler reports the work as submitted,
 * under a global lock keyed by work id and execute id.
 */
package com.fr.dp.devwork.work.builder;

import com.fr.dp.devwork.instance.application.services.WorkExecRecordServiceHolder;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.scheduler.distributed.adapter.log.DPScheduleLogAdapter;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.master.listener.WorkSubmitCallBack;
import com.fr.dp.scheduler.distributed.master.utils.loop.LoopContainerUtils;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class WorkSubmitCallBackImpl implements WorkSubmitCallBack {
    /**
     * Differs from WorkOpsDevStatusWatcher's prefix, so the two classes never lock the same key.
     */
    private static final String LOCK_KEY_PREFIX = "WorkSubmitCallBackLockKey_";
    private static final ScheduleLogger LOG = ScheduleLogger.withAdapter(WorkSubmitCallBackImpl.class.getSimpleName());

    @Autowired
    private DPScheduleLogAdapter logAdapter;
    @Autowired
    private GlobalLock globalLock;

    @Override
    public void callBack(String workId, String executeId, ScheduleState state) {
        // Loop container sub-works have no record update on submit.
        if (isLoopSubWork(workId)) {
            return;
        }

        // Any exception, including from locking, is logged and swallowed so the scheduler never
        // sees it.
        try {
            // 获取锁
            String lockKey = makeLockKey(workId, executeId);
            globalLock.lock(lockKey);
            // Only INITIAL or BUILDING records move to QUEUING, so a late submit callback cannot
            // pull a RUNNING or finished record back.
            try {
                // 获取执行记录
                WorkExecRecordEntity workExecRecordEntity = WorkExecRecordServiceHolder.getInstance().get(executeId);

                // 判断工作流程状态是否是INITIAL或BUILDING
                if (workExecRecordEntity != null && (ExecuteTaskStatus.INITIAL.equals(workExecRecordEntity.getTaskStatus())
                        || ExecuteTaskStatus.BUILDING.equals(workExecRecordEntity.getTaskStatus()))) {

                            // 保存排队中的状态
                            WorkExecRecordServiceHolder.getInstance().recordStatus(executeId, ExecuteTaskStatus.QUEUING);
                            LOG.debug("onWorkSchedule: updated work status to QUEUING {}", workId);
                } else {
                    LOG.debug("onWorkSchedule: work status mismatch, skip update {}", workId);
                }
            } finally {
                // Released in finally so a failing record service does not leave the key locked.
                globalLock.unlock(lockKey);
            }

        } catch (Exception e) {
            LOG.error(e, e.getMessage());
        }
    }

    private boolean isLoopSubWork(String workId) {
        return LoopContainerUtils.tryDecodeKey(workId) != null;
    }

    private static String makeLockKey(String workId, String executeId) {
        return LOCK_KEY_PREFIX + workId + "::" + executeId;
    }
}
