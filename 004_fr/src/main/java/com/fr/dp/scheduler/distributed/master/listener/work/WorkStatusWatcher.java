/*
 * Receiver for a work-start notification with the snapshot and state, and for a work-finish
 * notification with a full result report.
 */
package com.fr.dp.scheduler.distributed.master.listener.work;

import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;

public interface WorkStatusWatcher {
  void onWorkStart(WorkSnapshot snapshot, ScheduleState state);
  
  void onWorkFinish(WorkResultReport report);
}
