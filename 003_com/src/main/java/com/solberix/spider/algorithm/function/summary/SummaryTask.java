/*
 * Unit of work run by SummaryService workers, which call fail when run throws.
 */
package com.solberix.spider.algorithm.function.summary;

import java.util.concurrent.CountDownLatch;

public interface SummaryTask extends Runnable {
    CountDownLatch getNext();

    void setLength(int length);

    void fail(Throwable throwable);
}
