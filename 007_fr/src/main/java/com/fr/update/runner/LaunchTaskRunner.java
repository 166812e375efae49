/*
 * Runs the loader's launch tasks once per process, on a single-thread executor whose threads come
 * from a NamedThreadFactory under JOB_NAME. run() queues a LaunchTask only while the shared static
 * state is NOT_RUN, and the task then claims the run with a compare-and-set. Repeated run() calls
 * may queue several tasks, but only one runs doRun. The state ends at HAS_RUN even after a
 * failure, so there is no retry.
 */
package com.fr.update.runner;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.update.ResourceUpdateManager;
import com.fr.update.base.FineUpdateUnit;
import com.fr.update.bridge.BasicUpdateBridge;
import com.fr.update.task.UpdateTask;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 处理一次性的任务，只在启动的时候执行一次
 */
public class LaunchTaskRunner extends ScheduleTaskRunner {

    public static final String JOB_NAME = "localTask";
    private static final ExecutorService SERVICE = Executors.newSingleThreadExecutor(new NamedThreadFactory
                                                                                        (JOB_NAME, true));
    //启动任务的执行状态
    private static final AtomicReference<TaskState> TASK_STATE = new AtomicReference<>(TaskState.NOT_RUN);

    @Override
    public void run() {
        // This check only avoids needless queuing; the compare-and-set in LaunchTask settles any
        // race.
        if (TASK_STATE.get() == TaskState.NOT_RUN) {
            SERVICE.execute(new LaunchTask());
        }
    }

    public void cleanDirtyData() {
        // The key is built from JOB_NAME in the "updateTask" group.
        JobKey jobKey = new JobKey(JOB_NAME, "updateTask");
        clearIfExist(jobKey);
    }

    private void doRun() throws Exception {
        List<UpdateTask> tasks = BasicUpdateBridge.getInstance().getLoader().launchTasks();
        // Called once before the loop, even when there are no tasks.
        FineUpdateUnit.makeIfAbsent();
        for (UpdateTask task : tasks) {
            // A task whose key is not launch-open is skipped. If any before, execute or finish
            // step throws, the rest of the tasks do not run, because the catch sits outside this
            // loop.
            if (ResourceUpdateManager.isLaunchOpen(task.key())){
                task.before();
                task.execute();
                task.finish();
            }
        }
    }

    private enum TaskState {
        NOT_RUN,
        RUNNING,
        HAS_RUN
    }

    private class LaunchTask implements Runnable {

        @Override
        public void run() {
            if (TASK_STATE.compareAndSet(TaskState.NOT_RUN, TaskState.RUNNING)) {
                try {
                    doRun();
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                } finally {
                    // Set in finally, so a failed run is also marked done and run() will not queue
                    // it again.
                    TASK_STATE.set(TaskState.HAS_RUN);
                }
            }
        }
    }
}
