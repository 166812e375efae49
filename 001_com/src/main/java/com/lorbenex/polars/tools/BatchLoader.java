/*
 * Collects parameter maps as Task entries, each paired with a FutureTask returned to the caller,
 * and leaves a subclass's submitAll to process them as one batch.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public abstract class BatchLoader<T> {
    public class Task {
        public Map<String, Object> params;
        public T result = null;
        public FutureTask<T> future;

        protected Task() {
        }
    }

    protected final List<Task> tasks = new ArrayList<>();

    public Future<T> submit(Map<String, Object> params) {
        Task task = new Task();
        task.params = params;
        // The future completes only when something runs it; it then yields task.result and fails
        // the null check if no result was set.
        FutureTask<T> futureTask = new FutureTask<>(() -> Preconditions.checkNotNull(task.result));
        task.future = futureTask;
        tasks.add(task);
        return futureTask;
    }

    protected abstract void submitAll();

    /**
     * The task list is cleared right after submitAll returns, so the subclass must consume it
     * during that call.
     */
    public void finishSubmit() {
        submitAll();
        tasks.clear();
    }
}
