/*
 * Forwards work lifecycle events to the injected WorkStatusWatcher beans. In beforeEvent, a
 * WORK_CLEANUP state triggers a WorkResultReport built from the work snapshot, all work states and
 * each job's states, and every watcher receives that report. A WORK_SCHEDULE state in beforeEvent
 * calls the WorkSubmitCallBack. In afterEvent, a WORK_START state passes the origin snapshot and
 * the state to every watcher. All three paths are skipped when the watcher list is empty.
 */
package com.fr.dp.scheduler.distributed.master.listener.work;

import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.event.context.ScheduleHandlerContext;
import com.fr.dp.scheduler.distributed.master.listener.ScheduleEventListener;
import com.fr.dp.scheduler.distributed.master.listener.WorkSubmitCallBack;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.dp.scheduler.distributed.master.state.WorkStateRepository;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监听作业启动，完成，状态的变化
 */
@Component
public class WorkStartFinishListener implements ScheduleEventListener {

    private static final ScheduleLogger LOG = ScheduleLogger.withMaster(WorkStartFinishListener.class.getSimpleName());

    @Autowired
    private WorkMetadataRepository metadataRepository;

    @Autowired
    protected WorkStateRepository stateRepository;

    @Autowired(required = false)
    private List<WorkStatusWatcher> watchers = new ArrayList<>();

    @Autowired
    private WorkSubmitCallBack workSubmitCallBack;

    @Override
    public void beforeEvent(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context) {
        if ("WORK_CLEANUP".equals(state.getState()) && !this.watchers.isEmpty()) {
            TraversedWorkSnapshot snapshot = this.metadataRepository.getWorkSnapshot(workId, executeId);
            Map<String, JobState[]> jobStateMap = new HashMap<>();
            // One map entry per job in the snapshot, each holding that job's state history as an
            // array.
            for (JobSnapshot js : snapshot.getJobs()) {
                jobStateMap.put(js.getId(), this.stateRepository.getJobStates(workId, executeId, js.getId()).toArray(new JobState[0]));
            }
            WorkResultReport report = new WorkResultReport(snapshot.getOriginSnapshot(), this.stateRepository.getWorkStates(workId, executeId).toArray(new WorkState[0]), jobStateMap);
            for (WorkStatusWatcher watcher : this.watchers) {
                // Each watcher's failure is logged and swallowed, so the remaining watchers still
                // receive the report and beforeEvent returns normally.
                try {
                    watcher.onWorkFinish(report);
                } catch (Throwable e) {
                	LOG.error(e, "call WorkStatusWatcher#onWorkFinish error");
                }

            }
        } else if ("WORK_SCHEDULE".equals(state.getState()) && !this.watchers.isEmpty()) {
        	// Called once per WORK_SCHEDULE event rather than once per watcher, yet it only runs
        	// when at least one watcher is registered.
        	this.workSubmitCallBack.callBack(workId, executeId, state);
        }
    }

    @Override
    public void afterEvent(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context) {
        if ("WORK_START".equals(state.getState()) && !this.watchers.isEmpty()) {
            TraversedWorkSnapshot snapshot = this.metadataRepository.getWorkSnapshot(workId, executeId);
            for (WorkStatusWatcher watcher : this.watchers) {
                try {
                    watcher.onWorkStart(snapshot.getOriginSnapshot(), state);
                } catch (Throwable e) {
                	LOG.error(e, "call WorkStatusWatcher#onWorkStart error");
                }
            }
        }
    }
}
