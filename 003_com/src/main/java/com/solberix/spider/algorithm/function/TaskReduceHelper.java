/*
 * Uses the parent's batching, flushing and waiting unchanged, but builds a SummaryReduceTask for
 * each summary column and batch, with the same service, start row, buffer, latch and controller.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.function.summary.SummaryReduceTask;
import com.solberix.spider.algorithm.function.summary.SummaryTask;

import java.util.concurrent.CountDownLatch;

public class TaskReduceHelper extends TaskMapFullHelper {

    public TaskReduceHelper(FunctionContext context) {
        super(context);
    }

    @Override
    protected SummaryTask create(int i, int row, CountDownLatch latch) {
        return new SummaryReduceTask(services[i], row, i, buffer, latch, controller,costTaskContext);
    }


}
