/*
 * Singleton that runs task functions either through a shared pool (submitAndGet) or inline on the
 * caller's thread (get, getSupplier), and wraps each value in a TaskExecResult. While a function
 * runs, its TaskExecWrapper sits in taskMap under the task id, and the id is bound to the thread.
 * That lets cancel, getExecThread, getTask, recordMetricValue and the memory lookups find the
 * task. Once the run ends the entry is gone, and those lookups fall back to empty, 0 or true. The
 * static block links in PeakMemoryListener so that memory readings reach the running task's
 * detail.
 */
package com.solberix.spider.api.task;

import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.base.lambda.Func0;
import com.solberix.mem.MemManagerFactory;
import com.solberix.mem.extra.common.GlobalMemManagerFactory;
import com.solberix.mem.thread.ThreadMemManager;
import com.solberix.spider.api.task.impl.TaskBuilders;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.engine.EngineQueryTaskContext;
import com.solberix.utils.engine.EngineQueryTaskThreadLocal;
import com.solberix.utils.engine.TaskInEngineManager;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.Supplier;

public enum TaskFutureManager {
    INSTANCE;


    /**
     * Id of the task running on this thread. It is set only inside the getExec body and restored to
     * the enclosing task's id, or cleared, in its finally block.
     */
    private final ThreadLocal<Long> currentFutureTaskId = new ThreadLocal<>();


    private final static ExecutorService THREAD_POOL = ExecutorServiceFactory.newCacheThreadPool(100, "spider-task-pool");

    /**
     * Holds only tasks that are currently executing. getExec puts and removes the entries, and
     * every lookup by task id reads this map.
     */
    private final Map<Long, TaskExecWrapper> taskMap = new ConcurrentHashMap<>();

    static {
        // Runs once when the enum class initializes, so thread memory updates reported to the
        // global manager from then on reach PeakMemoryListener.
        GlobalMemManagerFactory.invokeVoid(m -> m.registerThreadMemListener(new PeakMemoryListener()));
    }

    /**
     * Builds the same execution closure as get and hands it to FutureFactory.supplyAsync with
     * THREAD_POOL. The future is stored on the wrapper only after submission, and the wrapper
     * enters taskMap only once the closure starts running.
     */
    private <R> Future<TaskExecResult<R>> submitTask(Task task, Supplier<R> taskTFunction) {
        TaskExecWrapper<TaskExecResult<R>> taskExecWrapper = new TaskExecWrapper<>(task);
        Func0<TaskExecResult<R>> rFunc0 = getExec(taskExecWrapper, taskTFunction);
        Future<TaskExecResult<R>> supplyAsync = FutureFactory.supplyAsync(rFunc0, THREAD_POOL, () -> true, () -> {
        }, false);
        taskExecWrapper.setFuture(supplyAsync);
        return supplyAsync;
    }

    /**
     * Captures the id, task and detail up front so the returned closure can run later, possibly on
     * another thread.
     */
    private <R> Func0<TaskExecResult<R>> getExec(TaskExecWrapper<TaskExecResult<R>> taskExecWrapper, Supplier<R> taskTFunction) {
        Task task = taskExecWrapper.getTask();
        TaskExecDetail taskExecDetail = taskExecWrapper.getTaskExecDetail();
        long id = task.id();
        return () -> {
            // already running inside this task: run directly without re-registering
            if (getCurrentTaskIdOpt().isPresent() && CompareUtils.isEqual(id, getCurrentTaskId())) {
                return new TaskExecResult<>(id, taskTFunction.get(), taskExecDetail);
            }
            // Saving the outer id lets nested runs of different tasks unwind. With task 7 running,
            // a nested get for task 9 binds 9, and the finally block puts 7 back and removes only
            // entry 9.
            Long previousTaskId = currentFutureTaskId.get();
            try {
                // The map entry and the thread-local are set before the function runs. The finally
                // block clears the entry and restores the thread-local even when it throws, so
                // failed tasks leave no entry.
                taskMap.put(id, taskExecWrapper);
                taskExecWrapper.setExecThread(Thread.currentThread());
                taskExecDetail.recordStart();
                currentFutureTaskId.set(id);
                R r = taskTFunction.get();
                // This is skipped when the function throws, so a failed run keeps endTime at 0 and
                // the exception reaches the caller with no TaskExecResult.
                taskExecDetail.recordEnd();
                return new TaskExecResult<>(id, r, taskExecDetail);
            } finally {
                if (previousTaskId == null) {
                    currentFutureTaskId.remove();
                } else {
                    currentFutureTaskId.set(previousTaskId);
                }
                taskMap.remove(id);
            }
        };
    }

    /**
     * Registers a memory supplier under the engine context's task id, or under the empty string
     * when this thread has no engine context. The supplier reads the live map, so it reports 0
     * once the task has finished.
     */
    public void registerTaskInfoProvider(long taskId) {
        TaskInEngineManager.INSTANCE.register(EngineQueryTaskThreadLocal.getContext().map(EngineQueryTaskContext::getTaskId).orElse(""), () -> INSTANCE.getTaskCurrentUsedMemory(taskId));
    }

    /**
     * Follows the chain from task to execution thread, to that thread's memory manager, to its
     * memory reading. Any missing link, such as an unknown id or a thread not yet recorded, yields
     * 0.
     */
    public long getTaskCurrentUsedMemory(long taskId) {
        return Optional.ofNullable(taskMap.get(taskId)).map(TaskExecWrapper::getExecThread).map(MemManagerFactory::getThreadMemManager).map(ThreadMemManager::getThreadMem).orElse(0L);
    }

    /**
     * Applies the consumer to the detail of the task bound to the calling thread. It does nothing
     * on a thread outside any task, or when that id is not in the map.
     */
    public void recordMetricValue(Consumer<TaskExecDetail> consumer) {
        getCurrentTaskIdOpt().map(taskMap::get).map(TaskExecWrapper::getTaskExecDetail).ifPresent(consumer);
    }

    public void recordMetricValue(long taskId, Consumer<TaskExecDetail> consumer) {
        Optional.ofNullable(taskMap.get(taskId)).map(TaskExecWrapper::getTaskExecDetail).ifPresent(consumer);
    }

    /**
     * Unlike get, this path registers no info provider and records the Future on the wrapper,
     * which gives cancel a future to act on.
     */
    public <R> TaskExecResult<R> submitAndGet(Task task, Supplier<R> taskFunction) {
        return submitTask(task, taskFunction).get();
    }

    /**
     * Runs the function on the calling thread with a fresh wrapper whose future is never set. As a
     * result, cancel for this id finds no future and returns true without cancelling anything.
     */
    public <R> TaskExecResult<R> get(Task task, Supplier<R> taskFunction) {
        registerTaskInfoProvider(task.id());
        TaskExecWrapper<TaskExecResult<R>> taskExecWrapper = new TaskExecWrapper<>(task);
        return getExec(taskExecWrapper, taskFunction).get();
    }

    /**
     * Inside a running task the current Task is reused, so getExec sees the same id and runs the
     * function directly, without timing it or putting it in the map again.
     */
    public <R> TaskExecResult<R> getSupplier(Supplier<Task> newTask, Supplier<R> taskFunction) {
        Task task = getCurrentTaskOrBuild(newTask);
        return get(task, taskFunction);
    }

    /**
     * Returns true both when no such task is running and when it has no future. Only a task with
     * an attached future reaches Future.cancel.
     */
    public boolean cancel(long taskId) {
        Optional<Future> taskFuture = Optional.ofNullable(taskMap.get(taskId)).map(TaskExecWrapper::getFuture);
        if (taskFuture.isPresent()) {
            FineLoggerFactory.getLogger().info("[{}] Cancel task {}", getClass().getSimpleName(), taskId);
            return taskFuture.get().cancel(false);
        }
        return true;
    }

    public Optional<Thread> getExecThread(long taskId) {
        return Optional.ofNullable(taskMap.get(taskId)).map(TaskExecWrapper::getExecThread);
    }

    public Optional<Task> getTask(long taskId) {
        Optional<Task> task = Optional.ofNullable(taskMap.get(taskId))
                .map(TaskExecWrapper::getTask);
        if (!task.isPresent()) {
            FineLoggerFactory.getLogger().error("Task {} does not exist.", taskId);
        }
        return task;
    }

    /**
     * Outside any task this returns a new id from TaskBuilders.nextId without binding it to the
     * thread, so later calls do not see it.
     */
    public long getCurrentTaskId() {
        Long currentId = currentFutureTaskId.get();
        if (currentId == null) {
            return TaskBuilders.nextId();
        }
        return currentId;
    }

    public Optional<Long> getCurrentTaskIdOpt() {
        return Optional.ofNullable(currentFutureTaskId.get());
    }

    /**
     * If the bound id has no map entry, getTask logs an error and the supplier builds a new task.
     */
    public Task getCurrentTaskOrBuild(Supplier<Task> taskSupplier) {
        if (getCurrentTaskIdOpt().isPresent()) {
            Optional<Task> taskOptional = getTask(getCurrentTaskIdOpt().get());
            return taskOptional.orElseGet(taskSupplier);
        }
        return taskSupplier.get();
    }


}
