/*
 * Callbacks for changes to work and job states, and for states handed over to fall-over handling.
 */
package com.fr.dp.scheduler.distributed.master.state;

import com.fr.dp.scheduler.distributed.common.state.ScheduleState;

public interface WorkStateListener {
    void onScheduleStateUpdated(String workId, String executeId, ScheduleState state);
    void onScheduleStateFallOver(String workId, String executeId, ScheduleState state);
}
