/*
 * A ContextTask that adds rows to summary sets, hands out group numbers through addAndGet, and
 * supports await and fail.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.spider.algorithm.function.summary.SummarySet;
import com.solberix.spider.api.ContextTask;

public interface TaskHelper extends ContextTask {

    void add(SummarySet set, int row);

    void await();

    int addAndGet();

    void fail(Throwable throwable);
}
