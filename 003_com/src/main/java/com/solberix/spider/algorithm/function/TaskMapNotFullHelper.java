/*
 * Batches entries like its parent, but also records each entry's row number in a parallel rows
 * array. Each SummaryNotFullTask therefore receives per-entry rows instead of one starting row.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.function.summary.SummaryNotFullTask;
import com.solberix.spider.algorithm.function.summary.SummarySet;
import com.solberix.spider.algorithm.function.summary.SummaryTask;

import java.util.concurrent.CountDownLatch;

public class TaskMapNotFullHelper extends TaskMapFullHelper {
    private int[] rows;

    public TaskMapNotFullHelper(FunctionContext context) {
        super(context);
    }

    @Override
    protected void refreshTask(int row) {
        buffer = new SummarySet[BUFFER_SIZE];
        rows = new int[BUFFER_SIZE];
        // While the parent constructor runs, tasks is still null, so the first tasks get an
        // already-open latch; later ones are chained to the previous task's getNext latch.
        SummaryTask[] last = tasks;
        tasks = new SummaryTask[services.length];
        for (int i = 0; i < tasks.length; i++) {
            if (last == null) {
                tasks[i] = new SummaryNotFullTask(services[i], rows, i, buffer, new CountDownLatch(0), controller, costTaskContext);
            } else {
                tasks[i] = new SummaryNotFullTask(services[i], rows, i, buffer, last[i].getNext(), controller, costTaskContext);
            }
        }
    }

    @Override
    public void add(SummarySet set, int row) {
        if (cursor == BUFFER_SIZE) {
            putTasksIfNotNull();
            refreshTask(row);
            cursor = 0;
        }
        buffer[cursor] = set;
        // rows and buffer share the cursor, so rows[k] is the row of buffer[k].
        rows[cursor] = row;
        cursor++;
    }


}
