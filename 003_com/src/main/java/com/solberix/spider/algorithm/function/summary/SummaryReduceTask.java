/*
 * Merges partial results for one summary index from a contiguous run of rows, with set i taking
 * row from + i.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.spider.algorithm.function.TaskController;
import com.solberix.spider.api.TaskContext;

import java.util.concurrent.CountDownLatch;

public class SummaryReduceTask extends AbstractSummaryTask {

    private final int from;

    public SummaryReduceTask(ColReadService service, int from, int index, SummarySet[] sets, CountDownLatch last, TaskController controller, TaskContext taskContext) {
        super(service, index, sets, last, controller, taskContext);
        this.from = from;
    }

    @Override
    protected void fillSummarySet() {
        for (int i = 0; i < length; i++) {
            // reducePut skips the row filter that mapPut applies, so every row in the run is
            // merged.
            sets[i].reducePut(service, from + i, index);
        }
    }

}
