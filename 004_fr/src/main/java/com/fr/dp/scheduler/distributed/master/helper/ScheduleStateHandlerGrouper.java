/*
 * Maps a schedule state to a group key; DEFAULT groups by executeId alone and ignores the work id
 * and the state.
 */
package com.fr.dp.scheduler.distributed.master.helper;

import com.fr.dp.scheduler.distributed.common.state.ScheduleState;

public interface ScheduleStateHandlerGrouper {
    ScheduleStateHandlerGrouper DEFAULT = (workId, executeId, state) -> executeId;

    String generateGroupKey(String workId, String executeId, ScheduleState state);
}
