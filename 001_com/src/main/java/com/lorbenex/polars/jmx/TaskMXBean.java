/*
 * Exposes a task's identity, state and lifecycle controls as a management interface, which the
 * nested TaskWrapper implements by delegating each call to one wrapped Task. Getters return the
 * task's values directly and lifecycle operations forward unchanged, so the order in which they
 * may be called is whatever the Task itself enforces. Only the two message getters adapt results,
 * turning an empty Optional into a fixed fallback string.
 */
package com.lorbenex.polars.jmx;

import com.lorbenex.polars.execution.TaskState;
import com.lorbenex.polars.execution.TaskStateException;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskType;

public interface TaskMXBean {

    String getName();

    TaskType getCategory();

    String getTableSpace();

    long getCreateTime();

    TaskState getTaskState();

    void waitResource();

    void startPlan();

    void start();

    void run();

    void finish();

    void cancel(String reason);

    void endTask();

    void suspend() throws TaskStateException;

    void resume() throws TaskStateException;

    boolean isCancelled();

    boolean isFinished();

    boolean isFailed();

    boolean isRunning();

    String getErrorMessage();

    String getCancelMessage();

    void recordCurrentMem(long currentMem);

    /**
     * Presents a Task through this interface while holding only the task reference, so nothing is
     * cached and each getter reflects the task at call time.
     */
    class TaskWrapper implements TaskMXBean {

        private final Task task;

        /**
         * The task is stored as given; a null task causes a NullPointerException on the first
         * delegated call.
         */
        public TaskWrapper(Task task) {
            this.task = task;
        }

        @Override
        public String getName() {
            return task.getName();
        }

        @Override
        public TaskType getCategory() {
            return task.getCategory();
        }

        @Override
        public String getTableSpace() {
            return task.getTableSpace();
        }

        @Override
        public long getCreateTime() {
            return task.getCreateTime();
        }

        @Override
        public TaskState getTaskState() {
            return task.getTaskState();
        }

        @Override
        public void waitResource() {
            task.waitResource();
        }

        @Override
        public void startPlan() {
            task.startPlan();
        }

        @Override
        public void start() {
            task.start();
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public void finish() {
            task.finish();
        }

        @Override
        public void cancel(String reason) {
            task.cancel(reason);
        }

        @Override
        public void endTask() {
            task.endTask();
        }

        /**
         * The task's TaskStateException reaches the caller unchanged, as it does for resume.
         */
        @Override
        public void suspend() throws TaskStateException {
            task.suspend();
        }

        @Override
        public void resume() throws TaskStateException {
            task.resume();
        }

        @Override
        public boolean isCancelled() {
            return task.isCancelled();
        }

        @Override
        public boolean isFinished() {
            return task.isFinished();
        }

        @Override
        public boolean isFailed() {
            return task.isFailed();
        }

        @Override
        public boolean isRunning() {
            return task.isRunning();
        }

        /**
         * An empty failure Optional becomes the literal "no error message", so this never returns
         * null.
         */
        @Override
        public String getErrorMessage() {
            return task.getFailedMessage().orElse("no error message");
        }

        /**
         * Same fallback rule as getErrorMessage, with "no cancel message".
         */
        @Override
        public String getCancelMessage() {
            return task.getCancelMessage().orElse("no cancel message");
        }

        /**
         * Passes the figure through as is, with no unit conversion or validation here.
         */
        @Override
        public void recordCurrentMem(long currentMem) {
            task.recordCurrentMem(currentMem);
        }
    }

}
