/*
 * Re-runs the inherited finish check on each WORK_TAIL_JOB_FINISH, so the work finishes once
 * enough tail jobs have reported. On fallover it first looks for a stale WORK_TERMINATE to
 * re-push.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.third.springframework.stereotype.Component;

import java.util.Optional;

/**
 * 作业尾节点执行结束事件处理器
 **/
@Component
public class WorkTailJobFinishEventHandler extends WorkPreFinishEventHandler {

    @Override
    protected void handleWorkStateWithLock(String workId, String executeId, WorkState state) {
        checkAndPushFinish(workId, executeId);
    }

    @Override
    protected void checkOrFallOverWorkStateWithLock(String workId, String executeId, WorkState state) {
        // 查找最后一个WORK_TERMINATE状态，若已超过1分钟，则重新push一个WORK_TERMINATE
        Optional<WorkState> terminateState = stateRepository.getWorkStates(workId, executeId)
                .stream().filter(workState -> "WORK_TERMINATE".equals(workState.getState()))
                .reduce((result, el) -> el);
        if (terminateState.isPresent()) {
            // For example, a terminate stamped 90 s ago is older than 60,000 ms, so it is
            // re-pushed as a copy and the finish check is skipped. One stamped 30 s ago falls
            // through to the check.
            if (System.currentTimeMillis() - terminateState.get().getTimestamp() > 60000L) {
                stateRepository.pushWorkState(workId, executeId,
                        WorkState.of("WORK_TERMINATE", terminateState.get()));
                return;
            }
        }
        // 处理方式与原先一样
        handleWorkStateWithLock(workId, executeId, state);
    }

    @Override
    public String acceptState() {
        return "WORK_TAIL_JOB_FINISH";
    }
}
