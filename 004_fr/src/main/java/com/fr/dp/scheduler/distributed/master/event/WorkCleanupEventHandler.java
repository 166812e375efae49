/*
 * Handles "WORK_CLEANUP" for a finished execution. Under a lock on the whole work, it clears the
 * execution's state. When no other active execution of the work remains, it first starts the next
 * queued one with this execution's terminate values. The execution's snapshot is deleted
 * afterwards.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Component
public class WorkCleanupEventHandler extends SchedulingWorkEventHandler {

    @Autowired
    private WorkMetadataRepository metadataRepository;

    @Override
    protected void handleWorkStateWithLock(String workId, String executeId, WorkState state) {
        // Reads this execute's terminate values before it clears the execute's state.
        dispatchNext(workId, executeId);
        // Deleted after dispatchNext, once the state that dispatchNext reads has been used.
        metadataRepository.deleteWorkSnapshot(workId, executeId);
    }

    @Override
    protected void checkOrFallOverWorkStateWithLock(String workId, String executeId, WorkState state) {
        handleWorkStateWithLock(workId, executeId, state);
    }

    @Override
    public String acceptState() {
        return "WORK_CLEANUP";
    }

    private void dispatchNext(String workId, String executeId) {
        // Locking on the work id serialises cleanups and dispatches across all executions of the
        // same work.
        lock.runWithLock(workId, () -> {
            // Another active execution means it keeps running and no queued execution is started
            // here.
            if (hasOtherInstance(workId, executeId)) {
                stateRepository.clearExecuteState(workId, executeId);
                return;
            }
            Map<String, Object> valueMap = stateRepository.findWorkStateValues(workId, executeId,
                    "TERMINATE_MARK", "TERMINATE_NEXT_BEFORE");
            // Missing values default to false and 0, so the next execution starts without a
            // terminate mark.
            boolean shouldTerminate = (Boolean) valueMap.getOrDefault("TERMINATE_MARK", false);
            long terminateNextBefore = ((Number) valueMap.getOrDefault("TERMINATE_NEXT_BEFORE", 0L)).longValue();
            dispatchNextInstance(workId, shouldTerminate, terminateNextBefore);
            // Cleared after dispatch because the terminate values were read from this execution's
            // state.
            stateRepository.clearExecuteState(workId, executeId);
        });
    }

    /**
     * Active executions of this work, minus the one being cleaned and minus those still queued.
     * Example: sessions {e1,e2,e3}, cleaning e1, queue [e3], leaves {e2}, so the result is true.
     */
    private boolean hasOtherInstance(String workId, String executeId) {
        List<String> schedulingExecuteIdList = stateRepository.getSchedulingWorks(workId);
        Set<String> executeIdSet = stateRepository.getWorkSessions()
                .stream()
                .filter(w -> StringUtils.equals(workId, w.getWorkId()))
                .map(WorkSession::getExecuteId)
                .collect(Collectors.toSet());
        // 正在清理的work还未从work session中移除
        executeIdSet.remove(executeId);
        schedulingExecuteIdList.forEach(executeIdSet::remove);
        return !executeIdSet.isEmpty();
    }
}
