/*
 * On WORK_SCHEDULE, either starts a work execution or queues it, all under the per-work lock, so
 * that an execution already running is not disturbed. If nothing runs and nothing is queued,
 * WORK_START is pushed directly. Otherwise the id joins the scheduling list, and when the work is
 * idle, dispatchNextInstance chooses what runs next. Fallover replays the same logic.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;

/**
 * 作业调度事件处理器
 **/
@Component
public class WorkScheduleEventHandler extends SchedulingWorkEventHandler {

    @Override
    protected void handleWorkStateWithLock(String workId, String executeId, WorkState state) {
        lock.runWithLock(workId, () -> {
            WorkSession runningSession = stateRepository.getWorkSession(workId);
            List<String> schedulingExecuteIdList = stateRepository.getSchedulingWorks(workId);
            if(runningSession == null) {
                // 没有在执行的work
                if(schedulingExecuteIdList.isEmpty()) {
                    stateRepository.pushWorkState(workId, executeId, WorkState.of("WORK_START", state));
                } else {
                    // The new id is queued behind those already waiting instead of jumping ahead,
                    // and dispatchNextInstance then picks the next instance to run.
                    pushSchedulingWork(schedulingExecuteIdList, workId, executeId);
                    dispatchNextInstance(workId, false, 0L);
                }
            } else {
                // A replayed schedule for the execution that is already running is dropped, so it
                // is never queued behind itself.
                if(StringUtils.equals(runningSession.getExecuteId(), executeId)) {
                    return;
                }
                pushSchedulingWork(schedulingExecuteIdList, workId, executeId);
            }
        });
    }

    @Override
    protected void checkOrFallOverWorkStateWithLock(String workId, String executeId, WorkState state) {
        // 处理方式与原先一样
        handleWorkStateWithLock(workId, executeId, state);
    }

    @Override
    public String acceptState() {
        return "WORK_SCHEDULE";
    }

    /**
     * Ids already in the list are skipped, so a repeated event cannot enqueue the same execution
     * twice.
     */
    private void pushSchedulingWork(List<String> schedulingExecuteIdList, String workId, String executeId) {
        if(schedulingExecuteIdList.stream().anyMatch(eId -> StringUtils.equals(eId, executeId))) {
            return;
        }
        stateRepository.pushSchedulingWork(workId, executeId);
    }
}
