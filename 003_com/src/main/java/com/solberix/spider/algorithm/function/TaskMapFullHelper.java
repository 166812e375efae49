/*
 * Collects summary entries into fixed batches and hands each full batch to one summary task per
 * summary column, reading that column through its ColReadService. A batch is flushed when add
 * finds the buffer full, and once more by await. await then blocks until every column's latest
 * task has finished and rethrows any failure recorded in the shared TaskController. Each new task
 * receives the latch that its column's previous task exposed through getNext, which links
 * consecutive batches of one column. Subclasses change what is recorded per entry or which task
 * type is built.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.api.model.ColReadService;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.context.Restriction;
import com.solberix.spider.algorithm.function.summary.SummaryFullTask;
import com.solberix.spider.algorithm.function.summary.SummaryService;
import com.solberix.spider.algorithm.function.summary.SummarySet;
import com.solberix.spider.algorithm.function.summary.SummaryTask;
import com.solberix.spider.api.CostTaskContext;
import com.solberix.spider.api.TaskContext;

import java.util.concurrent.CountDownLatch;

public class TaskMapFullHelper implements TaskHelper {
    /**
     * Entries per batch; the buffer is flushed when cursor reaches this value, before the next
     * entry is stored.
     */
    protected static final int BUFFER_SIZE = 100000;
    protected SummarySet[] buffer;
    protected SummaryTask[] tasks;
    /**
     * One slot per summary column, holding the getNext latch of that column's most recently
     * flushed task; a slot stays null until its column's first flush.
     */
    protected CountDownLatch[] awaitLatches;
    private final Restriction restriction;
    private int currentGroupCount;
    /**
     * Count of filled slots in the current buffer; each task gets it as its length when the batch
     * is flushed.
     */
    protected int cursor;
    protected ColReadService[] services;
    protected final TaskController controller;
    protected final CostTaskContext costTaskContext;
    private final boolean multiThreading;

    public TaskMapFullHelper(FunctionContext context) {
        this.costTaskContext=context;
        restriction = context.restriction();
        controller = context.restrictions().summaryMemoryRestriction().getTaskController();
        services = new ColReadService[context.group().summarySize()];
        // Services are indexed like the group's summary columns, so task i always reads summary
        // column i.
        for (int i = 0; i < context.group().summarySize(); i++) {
            services[i] = context.select().get(context.group().summaryCol(i));
        }
        multiThreading = context.multiThreading();
        this.awaitLatches = new CountDownLatch[services.length];
        // Builds the first batch at once, so tasks is never null after construction; a subclass
        // override of refreshTask also runs here.
        refreshTask(0);
    }

    protected void refreshTask(int row) {
        // A fresh array is allocated instead of clearing the old one, because tasks already handed
        // off in multithreaded mode keep their reference to it. It must be assigned before create
        // runs, since create passes the buffer field.
        buffer = new SummarySet[BUFFER_SIZE];
        tasks = new SummaryTask[services.length];
        for (int i = 0; i < tasks.length; i++) {
            tasks[i] = create(i, row, awaitLatches[i] == null ? new CountDownLatch(0) : awaitLatches[i]);
        }
    }

    protected SummaryTask create(int i, int row, CountDownLatch latch) {
        return new SummaryFullTask(services[i], row, i, buffer, latch, controller,costTaskContext);
    }

    @Override
    public void add(SummarySet set, int row) {
        // The check comes before storing, so a full batch is not flushed until the next entry
        // arrives or await is called.
        if (cursor == BUFFER_SIZE) {
            putTasksIfNotNull();
            refreshTask(row);
            cursor = 0;
        }
        buffer[cursor] = set;
        cursor++;
    }

    @Override
    public int addAndGet() {
        // Example: with a row restriction of 1000, the 1001st call and every later one call
        // restriction.handle.
        currentGroupCount++;
        if (currentGroupCount > restriction.rowRestriction()) {
            restriction.handle();
        }
        return currentGroupCount;
    }

    @Override
    public void fail(Throwable t) {
        controller.notifyFailed(t);
    }

    protected void putTasksIfNotNull() {
       checkInterrupted();
        if (tasks != null) {
            if (multiThreading) {
                asyncRun();
            } else {
                syncRun();
            }
        }
    }

    private void asyncRun() {
        for (int i = 0; i < tasks.length; i++) {
            tasks[i].setLength(cursor);
            if (!controller.isValid()) {
                throw EngineExceptionHandlerManager.INSTANCE.handle(controller.getThrowable());
            }
            SummaryService.INSTANCE.add(tasks[i],costTaskContext.getCost());
            // Stores the task's next latch so the following batch's task for this column, and
            // await, can use it.
            awaitLatches[i] = tasks[i].getNext();
        }
    }

    private void syncRun() {
        for (int i = 0; i < tasks.length; i++) {
            tasks[i].setLength(cursor);
            if (!controller.isValid()) {
                throw EngineExceptionHandlerManager.INSTANCE.handle(controller.getThrowable());
            }
            // The latch is stored before running, so it is recorded even when run throws; the
            // failure is passed to the task and then rethrown to the caller.
            awaitLatches[i] = tasks[i].getNext();
            try {
                tasks[i].run();
            } catch (Throwable t) {
                tasks[i].fail(t);
                throw t;
            }
        }
    }

    @Override
    public void await() {
        try {
            if (controller.isValid()) {
                // Flushes the last partial batch; if add was never called, this still runs one
                // task per column with length zero.
                putTasksIfNotNull();
            }
        } finally {
            boolean interrupted = false;
            try {
                for (CountDownLatch e : awaitLatches) {
                    // 被中断时，丢掉中断标志位，等所有子线程结束后，再设置中断标志位
                    while (e!= null && e.getCount() != 0) {
                        try {
                            e.await();
                        } catch (InterruptedException e1) {
                            interrupted = true;
                        }
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // Checked only after all latches are open, so a failure that a task recorded in the
        // controller reaches the calling thread here.
        if (controller.getThrowable() != null) {
            throw EngineExceptionHandlerManager.INSTANCE.handle(controller.getThrowable());
        }
    }

    @Override
    public TaskContext getTaskContext(){
        return costTaskContext;
    }
}
