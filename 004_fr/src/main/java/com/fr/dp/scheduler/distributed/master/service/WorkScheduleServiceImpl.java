/*
 * Implements the scheduling service over the metadata repository, a priority work queue, the state
 * repository and a global lock. Submitting or executing first snapshots the work's configuration,
 * which yields the execute id. Submission then queues a session by priority, while execution
 * registers the run directly with the state repository. Session listing merges queued and stateful
 * sessions, run details read state on demand, and registration calls pass straight through to the
 * two dispatchers.
 */
package com.fr.dp.scheduler.distributed.master.service;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.dp.scheduler.distributed.master.queue.WorkQueue;
import com.fr.dp.scheduler.distributed.master.service.listener.ScheduleStateListener;
import com.fr.dp.scheduler.distributed.master.service.listener.StateChangeEventDispatcher;
import com.fr.dp.scheduler.distributed.master.service.message.MessageConsumer;
import com.fr.dp.scheduler.distributed.master.service.message.MessageStreamDispatcher;
import com.fr.dp.scheduler.distributed.master.state.WorkStateRepository;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.dp.scheduler.distributed.spi.metadata.Priority;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.util.Configuration;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

@Service
public class WorkScheduleServiceImpl implements WorkScheduleService {

    private static final ScheduleLogger LOG = ScheduleLogger.withMaster(
            WorkScheduleServiceImpl.class.getSimpleName());

    @Autowired
    private WorkQueue workQueue;

    @Autowired
    private WorkStateRepository stateRepository;

    @Autowired
    private WorkMetadataRepository metadataRepository;

    @Autowired
    private StateChangeEventDispatcher stateChangeEventDispatcher;

    @Autowired
    private MessageStreamDispatcher messageStreamDispatcher;

    @Autowired
    private GlobalLock globalLock;

    @Override
    public String submitWork(String workId, Configuration conf) {
        // The snapshot supplies the executeId, so it must be created before a session can be
        // queued.
        TraversedWorkSnapshot snapshot = metadataRepository.createWorkSnapshot(workId, conf);
        // A snapshot with no priority falls back to a default-constructed Priority, whose level
        // then sets the queue position.
        Priority priority = Optional.ofNullable(snapshot.getPriority()).orElse(new Priority());
        workQueue.offer(new WorkSession(snapshot.getId(), snapshot.getExecuteId()), priority.getLevel());
        LOG.info("submitWork: workName {}, workId {}, executeId {}, conf {}", snapshot.getName(), snapshot.getId(),
                snapshot.getExecuteId(), conf);
        return snapshot.getExecuteId();
    }

    @Override
    public String executeWork(String workId, Configuration conf) {
        TraversedWorkSnapshot snapshot = metadataRepository.createWorkSnapshot(workId, conf);
        // Unlike submitWork, nothing goes on the work queue; the run is registered straight with
        // the state repository as a manual schedule.
        stateRepository.scheduleWorkManually(snapshot.getId(), snapshot.getExecuteId());
        LOG.info("executeWork: workName {}, workId {}, executeId {}, conf {}", snapshot.getName(), snapshot.getId(),
                snapshot.getExecuteId(), conf);
        return snapshot.getExecuteId();
    }

    @Override
    public List<WorkSession> getWorkSessions() {
        // A LinkedHashSet drops a session that is both queued and tracked in state, by WorkSession
        // equality. It keeps queued sessions first, each group in the order its source returned
        // it.
        Set<WorkSession> sessions = new LinkedHashSet<>();
        sessions.addAll(workQueue.getAll());
        sessions.addAll(stateRepository.getWorkSessions());
        return new ArrayList<>(sessions);
    }

    @Override
    public boolean checkWork(String workId, String executeId) {
        // Holding the lock for this workId and executeId keeps the existence check and the
        // snapshot deletion together against other holders of the same lock.
        globalLock.lockWork(workId, executeId);
        try {
            // A run counts as existing if its session is still queued or the state repository has
            // any last state for it.
            boolean exist = workQueue.contains(new WorkSession(workId, executeId))
                    || stateRepository.peekLastWorkState(workId, executeId) != null;
            if (!exist) {
                // A snapshot with neither a queued session nor any state is deleted, so a false
                // result also removes its metadata.
                metadataRepository.deleteWorkSnapshot(workId, executeId);
            }
            return exist;
        } finally {
            globalLock.unlockWork(workId, executeId);
        }
    }

    @Override
    public Optional<WorkDetail> getWorkDetail(String workId, String executeId) {
        try {
            // Wraps the origin snapshot held inside the traversed snapshot; a null snapshot from
            // the repository maps to empty.
            return Optional.ofNullable(metadataRepository.getWorkSnapshot(workId, executeId))
                    .map(sn -> new WorkDetailImpl(sn.getOriginSnapshot()));
        } catch (FineDPException e) {
            // Missing metadata reported through this error code also yields empty; any other
            // FineDPException is rethrown.
            if (ScheduleErrorCode.WORK_METADATA_NOT_FOUND.equals(e.getErrorCode())) {
                return Optional.empty();
            }
            throw e;
        }
    }

    @Override
    public void terminateWork(String workId) {
        // Pushes a terminate state for the whole work, with no executeId; the work queue is not
        // touched.
        stateRepository.pushTerminateWorkState(workId);
        LOG.info("terminateWork: workId {}", workId);
    }

    @Override
    public void terminateWork(String workId, String executeId) {
        stateRepository.pushTerminateWorkState(workId, executeId);
        LOG.info("terminateWork: workId {}, executeId {}", workId, executeId);
    }

    @Override
    public void registerMessageConsumer(MessageConsumer messageConsumer) {
        messageStreamDispatcher.registerMessageConsumer(messageConsumer);
    }

    @Override
    public void unregisterMessageConsumer(MessageConsumer messageConsumer) {
        messageStreamDispatcher.unregisterMessageConsumer(messageConsumer);
    }

    @Override
    public void registerStateChangeListener(ScheduleStateListener listener) {
        stateChangeEventDispatcher.registerStateChangeListener(listener);
    }

    @Override
    public void unregisterStateChangeListener(ScheduleStateListener listener) {
        stateChangeEventDispatcher.unregisterStateChangeListener(listener);
    }

    /**
     * Non-static so its lookups reach the enclosing service's state repository; it holds only the
     * snapshot and reads state anew on each call.
     */
    class WorkDetailImpl implements WorkDetail {
        private final WorkSnapshot snapshot;

        public WorkDetailImpl(WorkSnapshot snapshot) {
            this.snapshot = snapshot;
        }

        @Override
        public WorkSnapshot getSnapshot() {
            return snapshot;
        }

        @Override
        public Map<String, Object> findWorkStateValues(String... keys) {
            // State is looked up by the snapshot's id and executeId, so the values reflect the run
            // at call time.
            return stateRepository.findWorkStateValues(snapshot.getId(), snapshot.getExecuteId(), keys);
        }

        @Override
        public Map<String, Object> findJobStateValues(String jobId, String... keys) {
            return stateRepository.findJobStateValues(snapshot.getId(), snapshot.getExecuteId(), jobId, keys);
        }
    }

}
