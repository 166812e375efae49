/*
 * Keeps tasks in memory in two maps: running tasks keyed by name, and terminated tasks keyed by
 * name and then by identity. addTask registers a termination listener that moves a task from the
 * first map to the second. Once more distinct names than the cache size are held, a system task
 * snapshots and empties the terminated map and hands each task to the warehouse. Writes to the
 * terminated map, the dump's snapshot and the full listings take lock4Terminated, while the active
 * map relies on being a concurrent map.
 */
package com.lorbenex.polars.execution.task;

import com.lorbenex.polars.execution.TaskIdentity;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.jmx.JMXUtils;
import com.lorbenex.polars.mem2.ResourcePlateHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TaskPool without persistent
 *
 */
@ThreadSafe
public class SimpleTaskPool implements TaskPool {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTaskPool.class);
    /**
     * Alive task
     */
    private final Map<String, Task> activeTask = new ConcurrentHashMap<>();

    /**
     * The task has been terminated
     */
    private final Map<String, Map<TaskIdentity, Task>> terminatedTask = new ConcurrentHashMap<>();
    private final String poolName;

    /**
     * Empty sink: tasks handed to it by a dump are not stored anywhere, so a dump only frees
     * memory.
     */
    private final TaskWareHouse warehouse = task -> {
    };
    private final Lock lock4Terminated = new ReentrantLock();
    private final int terminateCacheSize;
    private Supplier<TaskPool> sysTaskPoolSupplier;
    private boolean useJMX = false;

    /**
     * Set while a dump is scheduled so that repeated overflows during one dump do not start
     * another; the dump resets it in its finally block.
     */
    private volatile boolean isDumpRunning = false;

    public SimpleTaskPool(String poolName) {
        this(poolName, Constants.TERMINATE_TASK_IN_MEMORY_SIZE);
    }

    public SimpleTaskPool(String poolName, int terminateCacheSize) {
        this.poolName = poolName;
        this.terminateCacheSize = terminateCacheSize;
    }

    public void setUseJMX(boolean useJMX) {
        this.useJMX = useJMX;
    }

    @Override
    public void addTask(Task task) {
        // Names must be unique among active tasks: a second task with a name that is still active
        // throws, while one whose earlier namesake has already terminated is accepted.
        if (activeTask.putIfAbsent(task.getName(), task) == null) {
            if (this.useJMX) {
                JMXUtils.registerTask(task);
            }
            task.addTerminatedStateListener(t -> terminatedTask(t.getName()));
        } else {
            throw new IllegalArgumentException("Task pool:[" + poolName + "] contains the task:[" + task
                    .getTaskIdentity() + "] already");
        }
    }

    protected void terminatedTask(String taskName) {
        // Removing from the active map first makes a repeated termination callback a no-op, since
        // the second call finds nothing to move.
        Task task = activeTask.remove(taskName);
        if (task != null) {
            if (this.useJMX) {
                JMXUtils.unregisterTask(task);
            }
            putTerminatedTask(task);
        }
    }

    public void putTerminatedTask(Task task) {
        Preconditions.checkArgument(task.isTerminated());
        lock4Terminated.lock();
        try {
            // Several runs of the same name are kept side by side under their identities; the same
            // identity arriving twice is logged and ignored rather than replacing the stored task.
            Map<TaskIdentity, Task> taskIdentityTaskMap = terminatedTask.computeIfAbsent(task.getName(), t -> new HashMap<>());
            if (!taskIdentityTaskMap.containsKey(task.getTaskIdentity())) {
                taskIdentityTaskMap.put(task.getTaskIdentity(), task);
                triggerLimitCheck();
            } else {
                LOGGER.error("The task:[{}] exists in terminated pool", task.getTaskIdentity());
            }
        } finally {
            lock4Terminated.unlock();
        }
    }


    private void triggerLimitCheck() {
        // The size counts task names, not tasks: with a cache size of 2, three runs of one name
        // never trigger a dump, but terminated tasks under three different names do.
        if (terminatedTask.size() > terminateCacheSize) {
            // 已经在执行清理不再追加
            if (isDumpRunning) {
                return;
            }

            // The system pool supplier must be set before the limit is first exceeded, otherwise
            // this throws IllegalStateException.
            Preconditions.checkState(sysTaskPoolSupplier != null);
            Runnable runnable = () -> {
                try {
                    // Copying and clearing under the same lock means a task added after the
                    // snapshot stays in the map for the next dump instead of slipping between the
                    // two steps.
                    ImmutableMap<String, Map<TaskIdentity, Task>> copyOf = null;
                    try {
                        lock4Terminated.lock();
                        // 持久化
                        copyOf = ImmutableMap.copyOf(terminatedTask);
                        terminatedTask.clear();
                    } finally {
                        lock4Terminated.unlock();
                    }
                    if (copyOf != null) {
                        copyOf.values().forEach(taskIdentityTaskMap -> {
                            taskIdentityTaskMap.values().forEach(warehouse::addTerminatedTask);
                        });
                    }
                } finally {
                    isDumpRunning = false;
                }
            };
            ResourcePlateHelper.runLightSysTask(Task.createUnique("dump_task_pool#" + poolName, TaskType.SYS, "sys_ts"), (c) -> runnable.run
                    (), sysTaskPoolSupplier.get());
            isDumpRunning = true;
        }
    }


    @Override
    public Optional<Task> getActiveByName(String name) {
        return Optional.ofNullable(activeTask.get(name));

    }


    @Override
    public Optional<Task> getInactiveByName(String name) {
        // if there are many task identity(such as 1,2) under task name('a'),
        // the first one is returned here
        Map<TaskIdentity, Task> taskIdentityTaskMap = terminatedTask.get(name);
        if (taskIdentityTaskMap == null || taskIdentityTaskMap.isEmpty()) {
            return Optional.empty();
        }
        // Inner maps are HashMaps, so which identity counts as first follows hash order, not
        // termination order.
        Iterator<Task> iterator = taskIdentityTaskMap.values().iterator();
        if (iterator.hasNext()) {
            return Optional.ofNullable(iterator.next());
        } else {
            return Optional.empty();
        }

    }


    @Override
    public List<Task> getAllMemTasks() {
        List<Task> r = new ArrayList<>();
        lock4Terminated.lock();
        try {
            // Terminated tasks are listed first and active ones after; only the terminated part is
            // read under the lock.
            terminatedTask.values().forEach(taskIdentityTaskMap -> r.addAll(taskIdentityTaskMap.values()));
        } finally {
            lock4Terminated.unlock();
        }
        r.addAll(activeTask.values());
        return r;
    }

    public List<Task> getActiveTasks() {
        List<Task> r = new ArrayList<>();
        r.addAll(activeTask.values());
        return r;
    }

    public List<Task> getTerminatedMemTasks() {
        List<Task> r = new ArrayList<>();
        lock4Terminated.lock();
        try {
            terminatedTask.values().forEach(taskIdentityTaskMap -> r.addAll(taskIdentityTaskMap.values()));
        } finally {
            lock4Terminated.unlock();
        }
        return r;
    }

    public Iterator<Task> getAllTasks() {
        throw new UnsupportedOperationException();
    }


    @Override
    public void clear() {
        activeTask.clear();
        terminatedTask.clear();
    }

    public void setSysTaskPoolSupplier(Supplier<TaskPool> supplier) {
        sysTaskPoolSupplier = supplier;
    }
}
