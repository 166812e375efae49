/*
 * Runs each registered Task on its own thread and keeps the task and its thread under the task's
 * name. addTask builds the thread through create, starts it at once and registers its termination
 * with the inherited closer. Each thread loops through sleep, run and afterInvoked until the task
 * reports needStop or this manager has been closed. createDefault wires four tasks for a node:
 * registering with the master, pulling the node list, sweeping disk data and refreshing hotspots.
 * removeTask takes a task out of the map, stops it and waits for its thread.
 */
package com.lorbenex.polars.ubs.store.sync.task;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.ubs.store.sync.SyncFileSystem;
import com.lorbenex.polars.ubs.store.sync.optimize.OptimizeOptions;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 同步集群信息任务管理工具
 * 1.wait to start
 * 3.start task which register self
 * 4.start task which get & sync cluster info
 * 5.close
 */
public class SyncTaskManager extends BaseCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncTaskManager.class);
    /**
     * The key is Task.getName(), not the thread name, so a second task with an already used name
     * is rejected.
     */
    private final Map<String, Pair<Task, Thread>> tasks = new ConcurrentHashMap<>();

    private final Lock lock = new ReentrantLock();

    public void addTask(Task task, String threadName) {
        // Unlocked fast check; an existing entry skips the lock and goes straight to the exception
        // at the end.
        Pair<Task, Thread> t = tasks.get(task.getName());
        if (t == null) {
            lock.lock();
            try {
                LOGGER.info("register task:[{}]", task.getName());
                // Rechecked under the lock so two concurrent calls for one name cannot both start
                // a thread.
                t = tasks.get(task.getName());
                if (null == t) {
                    //任务添加后由SyncTaskManager统一管理
                    Thread thread = SyncTaskManager.create(task, () -> task.needStop() || isCloseInvoked(), threadName);
                    thread.start();
                    closer.register(() -> Utils.terminateThread(thread));
                    tasks.put(task.getName(), Pair.create(task, thread));
                    return;
                }
            } finally {
                lock.unlock();
            }
        }
        // Reached whenever a task of this name was found, whether by the first check or by the
        // recheck.
        throw new IllegalArgumentException(String.format("sync task:[%s] exist", task.getName()));
    }

    @Override
    protected void start0() {
    }

    public static SyncTaskManager createEmpty() {
        return new SyncTaskManager();
    }

    public static SyncTaskManager createDefault(ClusterAddress selfAddress, SyncFileSystem syncFileSystem, OptimizeOptions optimizeOptions) {
        SyncTaskManager syncTaskManager = new SyncTaskManager();
        syncTaskManager.addTask(
                new SyncWorker2MasterTask(syncFileSystem.getSyncMaster(), syncFileSystem.getSelfNodeIdentity(), selfAddress),
                SyncWorker2MasterTask.NAME);
        syncTaskManager.addTask(new SyncWorker2WorkerTask(syncFileSystem.getSyncMaster(), syncFileSystem.getNodeManager()),
                SyncWorker2WorkerTask.NAME + "-" + selfAddress.toString());
        syncTaskManager.addTask(new SyncSweepTask(syncFileSystem, optimizeOptions.getDiskSweeperTaskPeriod()), SyncSweepTask.NAME);
        syncTaskManager.addTask(new SyncHotspotTask(syncFileSystem), SyncHotspotTask.NAME + "-" + selfAddress);
        return syncTaskManager;
    }

    public void removeTask(Task task) {
        // Removing from the map first lets a task with the same name be added again; unknown names
        // are ignored.
        Pair<Task, Thread> remove = tasks.remove(task.getName());
        if (remove != null) {
            remove.getKey().stop();
            Utils.waitThreadMildly(remove.getValue());
        }
    }

    public Optional<Task> getTaskByName(String name) {
        Pair<Task, Thread> taskThreadPair = tasks.get(name);
        if (taskThreadPair != null) {
            return Optional.of(taskThreadPair.getKey());
        } else {
            return Optional.empty();
        }
    }

    public static Thread create(Task task, Supplier<Boolean> isStop, String threadName) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStop.get() && !Thread.currentThread().isInterrupted()) {
                    try {
                        // Sleep comes before run and the duration is read afresh on each pass, so
                        // tasks can change it between runs and the period counts from the end of
                        // the previous run.
                        Thread.sleep(task.getSleepTimeMs());
                        task.run();
                        task.afterInvoked();
                    } catch (InterruptedException e) {
                        // Thread.sleep clears the interrupt flag when it throws, so the loop
                        // carries on unless the stop condition already holds.
                        if (!isStop.get()) {
                            LOGGER.error("task:[{}] got unexpected interrupted Exception", task.getName());
                        }
                    } catch (Exception e) {
                        if (!isStop.get()) {
                            LOGGER.info("task:[{}] got exception", task.getName(), e);
                        }
                        // afterError takes the place of afterInvoked for a failed run, and the
                        // loop keeps going.
                        task.afterError();
                    } catch (Throwable e) {
                        LOGGER.info("task:[{}] send to master got error", task.getName(), e);
                        // A Throwable that is not an Exception ends the loop for good, and is
                        // logged even during shutdown.
                        break;
                    }
                }
                LOGGER.info("sync task:[{}] finish", task.getName());
            }
        });
        thread.setName(threadName);
        return thread;
    }
}
