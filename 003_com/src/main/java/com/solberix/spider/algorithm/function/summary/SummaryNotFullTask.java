/*
 * Runs the map step for one summary index over an explicit list of rows, which need not be
 * contiguous.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.spider.algorithm.function.TaskController;
import com.solberix.spider.api.TaskContext;

import java.util.concurrent.CountDownLatch;

public class SummaryNotFullTask extends AbstractSummaryTask {

    private final int[] rows;

    public SummaryNotFullTask(ColReadService service, int[] rows, int index, SummarySet[] sets, CountDownLatch last, TaskController controller, TaskContext taskContext) {
        super(service, index, sets, last, controller, taskContext);
        this.rows = rows;
    }

    @Override
    protected void fillSummarySet() {
        // Set i receives rows[i], so rows must hold at least length entries; rows {4, 9} send row
        // 4 to set 0 and row 9 to set 1.
        for (int i = 0; i < length; i++) {
            sets[i].mapPut(service, rows[i], index);
        }
    }

}
