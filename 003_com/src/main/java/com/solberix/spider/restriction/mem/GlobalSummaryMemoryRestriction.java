/*
 * Forwards all reporting to an inner restriction that starts as a PageNodeMemoryRestriction. The
 * first getTaskController call switches the delegate to a plain CheckSummaryMemoryRestriction and
 * clears the old one. The page-node delegate's clear zeroes its sum and reports the zero. Later
 * calls just return the factory's task controller. Bytes counted before the switch are not carried
 * over to the new delegate.
 */
package com.solberix.spider.restriction.mem;

import com.solberix.spider.algorithm.function.TaskController;
import com.solberix.spider.algorithm.function.TaskControllerFactory;

public class GlobalSummaryMemoryRestriction implements MemoryRestriction {
    private MemoryRestriction restriction;
    private boolean isPageContext = true;

    public GlobalSummaryMemoryRestriction() {
        this.restriction = new PageNodeMemoryRestriction();
    }

    @Override
    public long estimatedSize() {
        return 0;
    }

    @Override
    public void reportIncrease(long delta) {
        restriction.reportIncrease(delta);
    }

    @Override
    public long reportObj(Object toReport, long lastBytes) {
        return restriction.reportObj(toReport, lastBytes);
    }

    @Override
    public int getBasicBytes() {
        return restriction.getBasicBytes();
    }

    @Override
    public int getDeltaBytes() {
        return restriction.getDeltaBytes();
    }

    @Override
    public TaskController getTaskController() {
        if (isPageContext) {
            isPageContext = false;
            MemoryRestriction current = restriction;
            restriction = new CheckSummaryMemoryRestriction();
            // The old delegate is cleared after the swap, so its clear only affects the discarded
            // instance.
            current.clear();
        }
        return TaskControllerFactory.getTaskController();
    }

    @Override
    public void clear() {
        restriction.clear();
    }
}
