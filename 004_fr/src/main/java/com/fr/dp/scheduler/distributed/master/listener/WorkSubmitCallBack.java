/*
 * Single callback that takes a work id, an execute id and a schedule state.
 */
package com.fr.dp.scheduler.distributed.master.listener;

import com.fr.dp.scheduler.distributed.common.state.ScheduleState;

public interface WorkSubmitCallBack {

    void callBack(String workId, String executeId, ScheduleState state);

}
