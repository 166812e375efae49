/*
 * Reports the outcome of a fall-over check as three task-id lists: tasks started, tasks kept
 * running, and tasks stopped.
 */
package com.fr.dp.work.distributed.rpc.command;

import java.util.ArrayList;
import java.util.List;

public class PipelineFallOverResult {
    private List<String> startedTasks;
    private List<String> runningTasks;
    private List<String> stoppedTask;

    private PipelineFallOverResult() {
    }

    public PipelineFallOverResult(List<String> startedTasks, List<String> runningTasks, List<String> stoppedTask) {
        this.startedTasks = startedTasks;
        this.runningTasks = runningTasks;
        this.stoppedTask = stoppedTask;
    }

    /**
     * Each getter returns a new empty list when its field is null, as after the private
     * no-argument constructor, so callers need no null check.
     */
    public List<String> getStartedTasks() {
        return startedTasks != null ? startedTasks : new ArrayList<String>();
    }

    public List<String> getRunningTasks() {
        return runningTasks != null ? runningTasks : new ArrayList<String>();
    }

    public List<String> getStoppedTask() {
        return stoppedTask != null ? stoppedTask : new ArrayList<String>();
    }
}
