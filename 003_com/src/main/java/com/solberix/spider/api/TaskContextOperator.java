/*
 * Supplies the default interruption check: a flagged context is logged as a warning and aborted
 * with SpiderCancelException.
 */
package com.solberix.spider.api;

import com.solberix.exception.SpiderCancelException;
import com.fr.log.FineLoggerFactory;

public interface TaskContextOperator extends InterruptibleOperator<TaskContext> {

    @Override
    default void checkInterrupted(TaskContext taskContext) {
        if (taskContext.isInterrupted()) {
            // Id, thread name and class name are joined with no separators.
            SpiderCancelException spiderCancelException = new SpiderCancelException("Current spider Task" + taskContext.id() + Thread.currentThread().getName() + getClass().getName());
            FineLoggerFactory.getLogger().warn(spiderCancelException.getMessage(), spiderCancelException);
            throw spiderCancelException;
        }
    }
}
