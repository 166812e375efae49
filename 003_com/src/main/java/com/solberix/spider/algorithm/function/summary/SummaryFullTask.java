/*
 * Runs the map step for one summary index over a contiguous run of rows, feeding one row to each
 * summary set.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.spider.algorithm.function.TaskController;
import com.solberix.spider.api.TaskContext;

import java.util.concurrent.CountDownLatch;

public class SummaryFullTask extends AbstractSummaryTask {

    private final int from;

    public SummaryFullTask(ColReadService service, int from, int index, SummarySet[] sets, CountDownLatch last, TaskController controller, TaskContext taskContext) {
        super(service, index, sets, last, controller, taskContext);
        this.from = from;
    }

    @Override
    protected void fillSummarySet() {
        // The base task holds length, and set i receives row from + i, so from 100 with length 3
        // feeds rows 100 to 102 into sets 0 to 2.
        for (int i = 0; i < length; i++) {
            sets[i].mapPut(service, from + i, index);
        }
    }

}
