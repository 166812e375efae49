/*
 * Bridges internal schedule events to registered ScheduleStateListener instances. After each
 * event, work states go to onWorkStateChange and job states to onJobStateChange. The listener set
 * may change while a notification is running.
 */
package com.fr.dp.scheduler.distributed.master.service.listener;

import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.event.context.ScheduleHandlerContext;
import com.fr.dp.scheduler.distributed.master.listener.ScheduleEventListener;
import com.fr.third.springframework.stereotype.Component;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@Component
public class StateChangeEventDispatcherImpl implements StateChangeEventDispatcher, ScheduleEventListener {
    private static final ScheduleLogger LOG = ScheduleLogger.withMaster(
            StateChangeEventDispatcherImpl.class.getSimpleName());

    /**
     * The copy-on-write set lets registration run while afterEvent iterates, since each loop walks
     * a snapshot; registering the same listener twice keeps one entry.
     */
    private final Set<ScheduleStateListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Listeners are notified only after an event, so nothing is done here.
     */
    @Override
    public void beforeEvent(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context) {
    }

    @Override
    public void afterEvent(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context) {
        if (state instanceof WorkState) {
            for (ScheduleStateListener listener : listeners) {
                try {
                    // The WorkState itself is passed as the conf argument.
                    listener.onWorkStateChange(workId, executeId, ((WorkState) state), context);
                } catch (Throwable e) {
                    // A failing listener is logged and skipped, so the remaining listeners still
                    // run and the event handling is not interrupted.
                    LOG.error(e, "call onWorkStateChange error");
                }
            }
        } else if (state instanceof JobState) {
            for (ScheduleStateListener listener : listeners) {
                try {
                    // The job id comes from the JobState; a state of any other type reaches no
                    // listener.
                    listener.onJobStateChange(workId, executeId, ((JobState) state).getJobId(), ((JobState) state),
                            context);
                } catch (Throwable e) {
                    LOG.error(e, "call onJobStateChange error");
                }
            }
        }
    }

    @Override
    public void registerStateChangeListener(ScheduleStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterStateChangeListener(ScheduleStateListener listener) {
        listeners.remove(listener);
    }

}
