/*
 * Runs as one SYS task that calls sync() on every task registered with the shared
 * SyncSysTaskManager at the moment the run starts.
 */
package com.lorbenex.polars.core.sys;

import com.lorbenex.polars.execution.TaskRunnable;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskType;

import java.util.List;

public class SyncSysTaskRunner implements TaskRunnable {

  private final SyncSysTaskManager syncSysTaskManager;

  public SyncSysTaskRunner(SyncSysTaskManager syncSysTaskManager) {
    this.syncSysTaskManager = syncSysTaskManager;
  }

  @Override
  public Task getTask() {
    return Task.createUnique("SyncSysTaskRunner", TaskType.SYS, "sys");
  }

  @Override
  public void run() {
    // Takes a snapshot, so tasks added during the run wait for the next run. An exception thrown
    // by one sync() ends the run and skips the tasks after it.
    List<SyncSysTask> allSyncTask = syncSysTaskManager.getAllSyncTask();
    for (SyncSysTask task : allSyncTask) {
      task.sync();
    }
  }
}
