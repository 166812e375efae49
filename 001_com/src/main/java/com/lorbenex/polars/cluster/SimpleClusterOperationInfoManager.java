/*
 * Builds an operation snapshot for each running worker: role name, uuid, used memory, its active
 * and recently terminated tasks, and ETL and query task counts. For each worker, packageRoleInfo
 * first resolves active tasks from the worker's alive task names and records each Task found in a
 * shared set. It then fetches tasks terminated within the time interval and drops any already in
 * that set, so no task appears in both lists. The counts add up both lists by task type, and every
 * node is reported as RUNNING.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.ClusterNodeOperationInfo.TaskExposeInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.execution.TaskStateTimer;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class SimpleClusterOperationInfoManager implements ClusterOperationInfoManager {
    private final WorkerInfoView workerInfoView;

    private final MasterTaskManager masterTaskManager;

    public SimpleClusterOperationInfoManager(WorkerInfoView workerInfoView, MasterTaskManager masterTaskManager) {
        this.workerInfoView = workerInfoView;
        this.masterTaskManager = masterTaskManager;
    }

    @Override
    public List<ClusterNodeOperationInfo> getAllLivedNodeStateInfo(long timeInterval) {
        // One info object per running worker. timeInterval only reaches the terminated-task
        // lookup.
        return workerInfoView
                .getAllRunning()
                .stream()
                .map(it -> packageRoleInfo(it, timeInterval)).collect(Collectors.toList());
    }

    private ClusterNodeOperationInfo packageRoleInfo(SnapRoleIdentity roleIdentity, long timeInterval) {
        String roleName = roleIdentity.getRoleName();
        // Used memory falls back to 0 when the view has no value.
        long usedRam = workerInfoView.getWorkerUsedMem(roleIdentity).isPresent() ? workerInfoView.getWorkerUsedMem(roleIdentity).get().longValue() : 0L;
        String uuid = roleIdentity.getUuid();
        // Shared by the two calls below. The active pass must run first so that the inactive pass
        // can leave out tasks it already listed.
        Set<Task> taskSet = new HashSet<>();
        // The 0L interval is not read on the active branch.
        List<TaskExposeInfo> activeTasks = getTaskInfoByState(roleIdentity, true, 0L, taskSet);
        List<TaskExposeInfo> inactiveTasks = getTaskInfoByState(roleIdentity, false, timeInterval, taskSet);
        int[] activeTasksNumbers = calculateTaskNumber(activeTasks);
        int[] inactiveTasksNumbers = calculateTaskNumber(inactiveTasks);
        // Slot 0 counts ETL and slot 1 counts QUERY. Other types land in slot 2, which is not
        // reported. For example, active [ETL, QUERY] with inactive [ETL, other] gives 2 ETL and 1
        // query.
        int etlTaskNumber = activeTasksNumbers[0] + inactiveTasksNumbers[0];
        int queryTaskNumber = activeTasksNumbers[1] + inactiveTasksNumbers[1];
        ClusterNodeOperationInfo clusterNodeOperationInfo = new ClusterNodeOperationInfo(roleName, WorkerState.RUNNING, uuid, usedRam,
                etlTaskNumber, queryTaskNumber, activeTasks, inactiveTasks);
        return clusterNodeOperationInfo;
    }

    private int[] calculateTaskNumber(List<TaskExposeInfo> tasks) {
        // Three counters, indexed by task type as set out in the switch.
        int[] taskNumberArray = new int[3];
        for (TaskExposeInfo taskExposeInfo : tasks) {
            switch (taskExposeInfo.getTaskType()) {
                case ETL:
                    taskNumberArray[0]++;
                    break;
                case QUERY:
                    taskNumberArray[1]++;
                    break;
                default:
                    taskNumberArray[2]++;
            }
        }
        return taskNumberArray;
    }

    private List<TaskExposeInfo> getTaskInfoByState(SnapRoleIdentity snapRoleIdentity, boolean isActive, long timeInterval, Set<Task> existedTaskSet) {
        if (isActive) {
            Optional<Set<String>> taskNameSet = workerInfoView.getWorkerAliveTasks(snapRoleIdentity);
            // If the view has no alive-task set for this worker, the check fails and the whole
            // listing call fails with it.
            Preconditions.checkArgument(taskNameSet.isPresent(), "Can't get taskNameSet");
            // Names with no active Task are dropped. Each Task found is added to existedTaskSet as
            // a side effect inside the filter.
            return taskNameSet.get().stream()
                    .map(str -> masterTaskManager.getActiveByName(str))
                    .filter(optionalTask -> {
                        if (optionalTask.isPresent()) {
                            existedTaskSet.add(optionalTask.get());
                            return true;
                        } else {
                            return false;
                        }
                    })
                    .map(k -> getTaskExposeInfo(k.get()))
                    .collect(Collectors.toList());
        } else {
            // The exclusion below uses the set's contains check on Task, so it depends on how Task
            // defines equality.
            Set<Task> taskSet = masterTaskManager.getNodeTerminatedTasks(snapRoleIdentity, timeInterval);
            return taskSet
                    .stream()
                    .filter(task -> !existedTaskSet.contains(task))
                    .map(this::getTaskExposeInfo)
                    .collect(Collectors.toList());
        }
    }

    /**
     * Copies the task's name, state, category and description, and converts its queued,
     * resource-waiting, planning and execution durations to milliseconds.
     */
    private TaskExposeInfo getTaskExposeInfo(Task task) {
        TaskStateTimer timer = task.getTaskStateTimer();
        return new TaskExposeInfo(
                task.getName(),
                task.getTaskState().toString(),
                task.getCategory(),
                task.getDescription(),
                timer.getQueuedTime().toMillis(),
                timer.getResourceWaitingTime().toMillis(),
                timer.getPlanningTime().toMillis(),
                timer.getExecutionTime().toMillis());
    }
}
