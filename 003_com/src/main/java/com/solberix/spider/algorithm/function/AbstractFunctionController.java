/*
 * Base for strategy functions that turn a function context into a data model. apply runs the
 * subclass's safeReleaseApply and then always passes the context's memory controller to release.
 * It also gets a memory-check frequency from the provider factory and offers a cancellation check
 * against the task context.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.exception.SpiderCancelException;
import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.api.TaskContext;
import com.solberix.spider.api.TaskContextOperator;
import com.solberix.spider.model.SpiderDataModel;
import com.fr.log.FineLoggerFactory;

public abstract class AbstractFunctionController implements StrategyFunction<FunctionContext, SpiderDataModel>, TaskContextOperator {

    @Override
    public SpiderDataModel apply(FunctionContext context) {
        try {
            return safeReleaseApply(context);
        } finally {
            release(context.memoryController());
        }
    }

    public abstract SpiderDataModel safeReleaseApply(FunctionContext context);

    protected abstract void release(MemoryController bufferRelease);

    public int getSummaryMemoryCheckFrequency(FunctionContext context) {
        return SummaryCheckFrequencyProviderFactory.getProvider().getSummaryMemoryCheckFrequency(context, this);
    }

    @Override
    public void checkInterrupted(TaskContext taskContext) {
        // The exception is logged with its stack and then thrown, which unwinds whatever
        // computation called this check.
        if (taskContext.isInterrupted()) {
            SpiderCancelException cancelException = new SpiderCancelException("Current spider task " + taskContext.id() + " is interrupted." +
                    "Current Thread is: " + Thread.currentThread().getName() + getClass().getName());
            FineLoggerFactory.getLogger().warn(cancelException.getMessage(), cancelException);
            throw cancelException;
        }
    }
}
