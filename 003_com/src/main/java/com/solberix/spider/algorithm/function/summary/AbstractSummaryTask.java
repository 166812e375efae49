/*
 * Base for summary tasks chained through latches. Each task blocks on the previous task's latch.
 * It then fills its summary set only if the shared controller is still valid and the task context
 * is not interrupted. Whatever happens, it releases its own latch so the next task in the chain
 * can proceed. Subclasses supply fillSummarySet, and setLength stores a length for their use.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.exception.DSInterruptedException;
import com.solberix.exception.SpiderCancelException;
import com.solberix.spider.algorithm.function.TaskController;
import com.solberix.spider.api.ContextTask;
import com.solberix.spider.api.TaskContext;

import java.util.concurrent.CountDownLatch;

abstract class AbstractSummaryTask implements SummaryTask, ContextTask {

    protected final SummarySet[] sets;
    protected final ColReadService service;
    protected final int index;
    protected final CountDownLatch last;
    protected final CountDownLatch next;
    private final TaskController controller;
    protected final TaskContext taskContext;
    protected int length;

    public AbstractSummaryTask(ColReadService service, int index, SummarySet[] sets, CountDownLatch last, TaskController controller, TaskContext taskContext) {
        this.service = service;
        this.index = index;
        this.sets = sets;
        this.last = last;
        this.controller = controller;
        this.taskContext = taskContext;
        // Count of one, released exactly once in the finally block of run.
        next = new CountDownLatch(1);
    }

    @Override
    public void run() {
        try {
            last.await();
            // Once any task has reported failure through the shared controller, later tasks skip
            // their work. An interrupted context is recorded as a SpiderCancelException failure
            // instead of filling the set.
            if (controller.isValid()) {
                if (taskContext.isInterrupted()) {
                    controller.notifyFailed(new SpiderCancelException(getInterruptMsg()));
                } else {
                    fillSummarySet();
                }
            }
        } catch (InterruptedException e) {
            throw new DSInterruptedException(e);
        } finally {
            // Runs in finally so the next task is released even when filling throws or the wait is
            // interrupted; without it, the following task would block forever on its latch.
            next.countDown();
        }
    }

    protected abstract void fillSummarySet();

    @Override
    public CountDownLatch getNext() {
        return next;
    }

    @Override
    public void setLength(int length) {
       this.length = length;
    }

    @Override
    public TaskContext getTaskContext() {
        return taskContext;
    }


    @Override
    public void fail(Throwable throwable) {
        // Reports the failure to the shared controller, where tasks that have not yet run see it
        // through isValid.
        controller.notifyFailed(throwable);
    }
}
