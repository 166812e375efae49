/*
 * Keeps the named sync tasks in a concurrent map. Adding a name that is already taken is rejected,
 * and the existing task stays in place.
 */
package com.lorbenex.polars.core.sys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyncSysTaskManager {

  private final Map<String, SyncSysTask> sysTaskMap = new ConcurrentHashMap<>();

  public void addSyncTask(String name, SyncSysTask syncSysTask) {
    // putIfAbsent checks and inserts in one atomic step, so two concurrent adds with the same name
    // cannot both succeed.
    SyncSysTask oldTask = sysTaskMap.putIfAbsent(name, syncSysTask);
    if (oldTask != null) {
      throw new IllegalArgumentException("SyncTask has existed : " + name);
    }
  }

  public void removeSyncTask(String name) {
    sysTaskMap.remove(name);
  }

  public List<SyncSysTask> getAllSyncTask() {
    // Returns a snapshot copy, so callers can iterate it while tasks are added or removed.
    return new ArrayList<>(sysTaskMap.values());
  }

}
