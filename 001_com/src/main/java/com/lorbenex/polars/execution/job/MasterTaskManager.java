/*
 * Tracks tasks on the master side: which tasks are active, which node each was registered on, and
 * a bounded cache of terminated tasks that is flushed to registered warehouses. A node must be
 * added through the nested listener's running callback before tasks can be registered on it.
 * Registering a task hooks its termination so the task leaves the active map and the node's name
 * set and enters the terminated cache. Once the cache holds more distinct names than the limit, it
 * is copied, cleared and written to every warehouse in the background. Node crash cancels the
 * node's active tasks; node finish drops terminated ones and cancels the rest.
 */
package com.lorbenex.polars.execution.job;

import com.lorbenex.polars.cluster.ClusterWorkerStatusListener;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.TaskIdentity;
import com.lorbenex.polars.execution.task.MasterTaskInfoWriter;
import com.lorbenex.polars.execution.task.MasterTaskWareHouse;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.collect.Sets;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task tracker 资源管理器.
 * <p>
 * 注册节点
 * 响应节点状态变化
 * 任务和节点以及任何对应关系
 */
public class MasterTaskManager implements Closeable {
    private final static Logger LOGGER = LoggerFactory.getLogger(MasterTaskManager.class);

    /**
     * Maximum number of distinct task names in the terminated cache; it counts names, not
     * attempts, since each name maps to all of its terminated identities.
     */
    private final int limit;

    private final Map<String, MasterTaskInfo> activeTaskCollection = new ConcurrentHashMap<>();

    /**
     * Node to names of its active tasks; having a key here is what lets tasks be registered on a
     * node.
     */
    private final Map<SnapRoleIdentity, Set<String>> node2TaskNamesMap = new ConcurrentHashMap<>();

    /**
     * Terminated tasks grouped by name and then by task identity, so several attempts of one name
     * can be cached together.
     */
    private final Map<String, Map<TaskIdentity, MasterTaskInfo>> terminatedTasksMap = new ConcurrentHashMap<>();

    private final Map<String, MasterTaskWareHouse> masterTaskWareHouses;

    /**
     * Serialises registration and node crash or finish handling; reentrant because crashNode and
     * finishNode call helpers that lock it again.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Guards inserts into the terminated cache against the copy-and-clear done by a flush.
     */
    private final Lock terminatedTasksMapLock = new ReentrantLock();

    /**
     * Set when a limit-triggered flush starts and reset when it ends, so inserts during a flush do
     * not start another.
     */
    private volatile boolean isDumpRunning = false;

    private final Closer closer = Closer.create();

    private final Closer wareHouseCloser = Closer.create();

    /**
     * Applied to each task at registration time only; a listener added later does not reach tasks
     * already registered.
     */
    private List<BiConsumer<Task, SnapRoleIdentity>> terminatedStateListener = new CopyOnWriteArrayList<>();

    /**
     * Called on each registration, after the task is in the active map but before its name joins
     * the node's set.
     */
    private List<BiConsumer<Task, SnapRoleIdentity>> registerTaskListener = new CopyOnWriteArrayList<>();

    public MasterTaskManager() {
        // Default limit of 65536 distinct terminated names.
        this(65536);
    }

    
    public MasterTaskManager(int terminateTaskCacheSize) {
        this.limit = terminateTaskCacheSize;
        this.masterTaskWareHouses = new ConcurrentHashMap<>();
        // Registered first so that warehouses are closed after the last flush.
        this.closer.register(this.wareHouseCloser);
        // On close, flushes the terminated cache and blocks until that completes; failures are
        // logged, not rethrown.
        this.closer.register(() -> {
            Future future = clearTerminatedTaskCache();

            try {
                future.get();
            } catch (InterruptedException | ExecutionException e) {
                LOGGER.error("MasterTaskManager dump terminated task failed ", e);
            }

        });
    }

    /**
     * Names must be unique; a duplicate throws and leaves the first warehouse in place. Each
     * registered warehouse is closed with the manager.
     */
    public void registerMasterTaskWarehouse(String name, MasterTaskWareHouse masterTaskWareHouse) {
        MasterTaskWareHouse exist = this.masterTaskWareHouses.putIfAbsent(name, masterTaskWareHouse);
        if (exist != null) {
            throw new IllegalArgumentException("Register master task ware house existed, name : " + name);
        }
        this.wareHouseCloser.register(masterTaskWareHouse);
    }

    /**
     * Only active tasks can be flagged; an unknown or already terminated name fails the argument
     * check.
     */
    public void needCancelTask(String taskName, String cancelInfo) {
        MasterTaskInfo task = activeTaskCollection.get(taskName);
        Preconditions.checkArgument(task != null, "Can't find task : " + taskName);
        task.getTask().needCancel(cancelInfo);
    }

    /**
     * Requires the node to have been added and the name not to be active; either failure throws
     * and the lock is still released.
     */
    public void registerTask(Task task, SnapRoleIdentity snapRoleIdentity) {

        lock.lock();
        try {
            Set<String> taskNames = node2TaskNamesMap.get(snapRoleIdentity);
            Preconditions.checkArgument(taskNames != null, String.format("The node %s doesn't exist",
                    snapRoleIdentity.toString()));
            MasterTaskInfo exist = activeTaskCollection.putIfAbsent(task.getName(),
                    new MasterTaskInfo(task, snapRoleIdentity));
            Preconditions.checkArgument(exist == null, "Task poll has contained the task : " + task.getName());
            registerTaskListener.forEach(consumer -> consumer.accept(task, snapRoleIdentity));
            taskNames.add(task.getName());
            // Termination hook: removes the task from the active map and the node's set, then
            // caches it as terminated along with its node.
            task.addTerminatedStateListener(t -> {
                activeTaskCollection.remove(t.getName());
                taskNames.remove(t.getName());
                putTerminateTask(t, snapRoleIdentity);
            });
            // Wraps each external termination listener so it also receives the node; these are
            // added after the manager's own hook.
            terminatedStateListener.forEach(
                    biConsumer -> task.addTerminatedStateListener(t -> biConsumer.accept(t, snapRoleIdentity)));
        } finally {
            lock.unlock();
        }
    }

    public void addTaskTerminatedStateListener(BiConsumer<Task, SnapRoleIdentity> consumer) {
        this.terminatedStateListener.add(consumer);
    }

    public void addTaskRegisterListener(BiConsumer<Task, SnapRoleIdentity> consumer) {
        this.registerTaskListener.add(consumer);
    }

    
    public Optional<Task> getActiveByName(String name) {
        MasterTaskInfo masterTaskInfo = activeTaskCollection.get(name);
        return masterTaskInfo == null ? Optional.empty() : Optional.of(masterTaskInfo.getTask());
    }

    
    /**
     * Returns one terminated attempt with this name, whichever the per-name map yields first; that
     * map's order does not follow insertion, so with several attempts the choice is arbitrary.
     */
    public Optional<Task> getInactiveByName(String name) {
        Map<TaskIdentity, MasterTaskInfo> taskIdentityTaskMap = terminatedTasksMap.get(name);

        if (taskIdentityTaskMap == null || taskIdentityTaskMap.isEmpty()) {
            return Optional.empty();
        }
        Iterator<MasterTaskInfo> iterator = taskIdentityTaskMap.values().iterator();
        if (iterator.hasNext()) {
            MasterTaskInfo taskInfo = iterator.next();
            return taskInfo == null ? Optional.empty() : Optional.of(taskInfo.getTask());
        }
        return Optional.empty();
    }

    /**
     * Runs from the termination hook. An identity already cached is logged and not replaced.
     */
    private void putTerminateTask(Task task, SnapRoleIdentity snapRoleIdentity) {
        Preconditions.checkArgument(task.isTerminated());
        terminatedTasksMapLock.lock();
        try {
            Map<TaskIdentity, MasterTaskInfo> taskIdentityTaskMap = terminatedTasksMap
                    .computeIfAbsent(task.getName(), t -> new ConcurrentHashMap<>());
            if (!taskIdentityTaskMap.containsKey(task.getTaskIdentity())) {
                taskIdentityTaskMap.put(task.getTaskIdentity(), new MasterTaskInfo(task, snapRoleIdentity));
                triggerLimitCheck();
            } else {
                LOGGER.error("The task:[{}] exists in terminated pool", task.getTaskIdentity());
            }
        } finally {
            terminatedTasksMapLock.unlock();
        }
    }

    /**
     * Called while holding terminatedTasksMapLock. Example: with the default limit, adding a
     * 65537th distinct name starts a flush; while one runs, inserts only grow the map, and the
     * first insert after it ends checks again.
     */
    private void triggerLimitCheck() {
        if (terminatedTasksMap.size() > this.limit) {
            if (this.isDumpRunning) {
                return;
            }
            // set before clearing, the clearing resets it when done
            this.isDumpRunning = true;
            clearTerminatedTaskCache();
        }
    }
    
    /**
     * Without warehouses the cache is simply dropped and a completed future is returned. Otherwise
     * the work runs on the background executor: under the lock it copies and clears the map, then
     * writes the copy to each warehouse through open, addTerminatedTask per entry and commit. A
     * failing warehouse is rolled back and logged while the others still get the data; the copy is
     * not retried.
     */
    private Future clearTerminatedTaskCache() {
        if (masterTaskWareHouses == null || masterTaskWareHouses.isEmpty()) {
            CompletableFuture<Object> completableFuture = new CompletableFuture<>();
            this.terminatedTasksMap.clear();
            this.isDumpRunning = false;
            completableFuture.complete(true);
            return completableFuture;
        }
        return ExecutorManager.INSTANCE.getBackgroundExecutor().submit(() -> {
            try {

                ImmutableMap<String, Map<TaskIdentity, MasterTaskInfo>> copyOf;
                try {
                    // When started from triggerLimitCheck, the inserting thread still holds this
                    // lock, so the copy waits until that insert returns.
                    terminatedTasksMapLock.lock();
                    copyOf = ImmutableMap.copyOf(terminatedTasksMap);
                    this.terminatedTasksMap.clear();
                } finally {
                    terminatedTasksMapLock.unlock();
                }

                if (copyOf != null) {
                    LOGGER.info("Master task manager clearing cache task start.");
                    for (Map.Entry<String, MasterTaskWareHouse> entry : masterTaskWareHouses.entrySet()) {
                        MasterTaskInfoWriter masterTaskWriter = entry.getValue().createMasterTaskWriter();
                        try {
                            masterTaskWriter.open();
                            copyOf.values().forEach(taskIdentityTaskMap -> taskIdentityTaskMap.values().forEach(masterTaskWriter::addTerminatedTask));
                            masterTaskWriter.commit();

                        } catch (Exception e) {
                            LOGGER.error("Master task persist task error, name : " + entry.getKey(), e);
                            try {
                                masterTaskWriter.rollback();
                            } catch (Exception ex) {
                                LOGGER.error("Master task persist task rollback error, name : " + entry.getKey(), ex);
                            }
                        }
                    }
                    LOGGER.info("Master task manager clearing cache task finish.");
                }

            } finally {
                this.isDumpRunning = false;
            }
        });
    }

    
    /**
     * Snapshot list of cached terminated tasks followed by active ones; tasks already flushed to
     * warehouses are not included.
     */
    public List<MasterTaskInfo> getAllMemTasks() {

        List<MasterTaskInfo> r = new ArrayList<>();
        this.terminatedTasksMap.values().forEach(taskIdentityTaskMap -> r.addAll(taskIdentityTaskMap.values()));
        r.addAll(activeTaskCollection.values());

        return r;
    }

    
    /**
     * Returns null rather than an empty Optional for names that are not active.
     */
    public Task getTask(String taskName) {
        MasterTaskInfo masterTaskInfo = activeTaskCollection.get(taskName);
        return masterTaskInfo == null ? null : masterTaskInfo.getTask();
    }

    
    public Optional<Task> getTerminatedTask(TaskIdentity taskIdentity) {
        Map<TaskIdentity, MasterTaskInfo> taskIdentityMasterTaskInfoMap = terminatedTasksMap.get(taskIdentity.getTaskName());
        if (taskIdentityMasterTaskInfoMap == null || taskIdentityMasterTaskInfoMap.isEmpty()) {
            return Optional.empty();
        }
        MasterTaskInfo masterTaskInfo = taskIdentityMasterTaskInfoMap.get(taskIdentity);
        return masterTaskInfo == null ? Optional.empty() : Optional.ofNullable(masterTaskInfo.getTask());
    }

    public Optional<Set<String>> getNodeTaskNames(SnapRoleIdentity snapRoleIdentity) {
        return Optional.ofNullable(node2TaskNamesMap.get(snapRoleIdentity));
    }

    
    /**
     * Interval is in seconds and is compared with the task's creation time, not its end time.
     * Example: interval 60 keeps this node's tasks created within the last 60000 ms. Only tasks
     * still in the cache are seen.
     */
    public Set<Task> getNodeTerminatedTasks(SnapRoleIdentity snapRoleIdentity, long interval) {
        long currentTime = System.currentTimeMillis();
        final HashSet<Task> res = new HashSet<>();
        terminatedTasksMap.values().forEach(map -> map.values().forEach(taskInfo -> {
            if (taskInfo.getSnapRoleIdentity().equals(snapRoleIdentity)
                    && (currentTime - taskInfo.getTask().getCreateTime()) <= interval * 1000) {
                res.add(taskInfo.getTask());
            }
        }));
        return res;
    }

    private void crashTasks(Set<String> names) {
        lock.lock();
        try {
            // Iterates over an array copy so the loop runs over a fixed list even if cancelling a
            // task changes the node's name set.
            String[] tasks = names.toArray(new String[0]);
            for (String task : tasks) {
                crashTask(task);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Names no longer active are skipped.
     */
    private void crashTask(String taskName) {
        MasterTaskInfo masterTaskInfo = activeTaskCollection.get(taskName);
        if (masterTaskInfo != null) {
            Task task = masterTaskInfo.getTask();
            task.cancel("Node crash");
        }
    }

    /**
     * For a node that ended normally: terminated tasks are dropped from the active map directly,
     * and any still live are cancelled as crashed.
     */
    private void finishTasks(Set<String> names) {
        lock.lock();
        try {
            String[] strings = names.toArray(new String[0]);
            for (String s : strings) {
                MasterTaskInfo masterTaskInfo = activeTaskCollection.get(s);
                if (masterTaskInfo != null) {
                    if (masterTaskInfo.getTask().isTerminated()) {
                        activeTaskCollection.remove(s);
                    } else {
                        LOGGER.error("Task {} is not terminated, crash it", s);
                        crashTask(s);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    private void addNode(SnapRoleIdentity snapRoleIdentity) {
        // A node already present fails the check; this runs without taking the lock.
        Set<String> taskSet = node2TaskNamesMap.putIfAbsent(snapRoleIdentity, Sets.newConcurrentHashSet());
        Preconditions.checkArgument(taskSet == null, String.format("The node : %s has been existed",
                snapRoleIdentity.toString()));
    }

    /**
     * Tasks are cancelled before the node entry is removed; afterwards registering on this node
     * fails until it is added again.
     */
    private void crashNode(SnapRoleIdentity snapRoleIdentity) {
        lock.lock();
        try {
            Set<String> tasks = node2TaskNamesMap.get(snapRoleIdentity);
            if (tasks != null) {
                crashTasks(tasks);
                node2TaskNamesMap.remove(snapRoleIdentity);
            }
        } finally {
            lock.unlock();
        }

    }

    private void finishNode(SnapRoleIdentity snapRoleIdentity) {
        lock.lock();
        try {
            Set<String> tasks = node2TaskNamesMap.get(snapRoleIdentity);
            if (tasks != null) {
                finishTasks(tasks);
                node2TaskNamesMap.remove(snapRoleIdentity);
            }
        } finally {
            lock.unlock();
        }

    }

    @Override
    public void close() throws IOException {
        this.closer.close();
    }

    /**
     * Adapts cluster worker status events: running adds the node, while crash and finish release
     * its tasks. Init and missing take no action, so a missing node keeps its tasks and its entry.
     */
    public static class NodeStateChangeListener implements ClusterWorkerStatusListener {
        private final MasterTaskManager masterTaskManager;

        public NodeStateChangeListener(MasterTaskManager masterTaskManager) {
            this.masterTaskManager = masterTaskManager;
        }

        @Override
        public void init(SnapRoleIdentity roleIdentity) {

        }

        @Override
        public void init2Running(SnapRoleIdentity roleIdentity) {
            masterTaskManager.addNode(roleIdentity);
        }

        @Override
        public void x2Missing(SnapRoleIdentity roleIdentity) {

        }

        @Override
        public void x2Crash(SnapRoleIdentity roleIdentity) {
            masterTaskManager.crashNode(roleIdentity);
        }

        @Override
        public void x2Finish(SnapRoleIdentity roleIdentity) {
            masterTaskManager.finishNode(roleIdentity);
        }
    }
}
