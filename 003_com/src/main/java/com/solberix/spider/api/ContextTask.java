package com.solberix.spider.api;

import com.solberix.exception.SpiderCancelException;

/**
 * A unit of work that runs within a task context.
 */
public interface ContextTask {

    TaskContext getTaskContext();

    /**
     * Throws once the task context is marked interrupted, so work stops at its next check.
     */
    default void checkInterrupted() {
        TaskContext taskContext = getTaskContext();
        if (taskContext != null && taskContext.isInterrupted()) {
            throw new SpiderCancelException(getInterruptMsg());
        }
    }

    /**
     * Message of the cancel exception: the context id, the running thread and the task class.
     */
    default String getInterruptMsg() {
        return "Current spider Task" + getTaskContext().id() + Thread.currentThread().getName() + getClass().getName();
    }
}
