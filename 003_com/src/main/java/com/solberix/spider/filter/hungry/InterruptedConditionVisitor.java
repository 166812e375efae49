/*
 * Base for row-by-row filtering that holds the column and task context. forEachRow feeds every row
 * index to a consumer and calls checkInterrupted whenever the low sixteen bits are zero.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.api.model.ColReadService;
import com.solberix.spider.api.ContextTask;
import com.solberix.spider.api.TaskContext;

import java.util.function.IntConsumer;

class InterruptedConditionVisitor implements ContextTask {
    /**
     * A mask, not a count: checks happen at rows 0, 65536, 131072 and so on.
     */
    private static final int FREQUENCY = 0xFFFF;

    protected ColReadService colReadService;
    protected TaskContext taskContext;


    protected InterruptedConditionVisitor(ColReadService service, TaskContext taskContext) {
        colReadService = service;
        this.taskContext = taskContext;
    }

    @Override
    public TaskContext getTaskContext() {
        return taskContext;
    }


    protected void forEachRow(IntConsumer consumer) {
        for (int row = 0; row < colReadService.getRowCount(); row++) {
            if ((row & FREQUENCY) == 0) {
                checkInterrupted();
            }
            consumer.accept(row);
        }
    }
}
