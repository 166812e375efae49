/*
 * Judges availability by reporting the constructing thread's name and the current sum to the
 * global manager and using its answer, true when no answer is given; clear zeroes the sum and
 * reports that zero.
 */
package com.solberix.spider.restriction.mem;

import com.solberix.mem.extra.common.GlobalMemManager;
import com.solberix.mem.extra.common.GlobalMemManagerFactory;

public class PageNodeMemoryRestriction extends CheckSummaryMemoryRestriction {
    /**
     * Captured at construction, so reports always carry the creating thread's name.
     */
    private final String threadName = thread.getName();

    @Override
    protected boolean isAvailable() {
        return GlobalMemManagerFactory.invoke(m -> m.reportCurrent(threadName, sum.get()), true);
    }

    @Override
    public void clear() {
        sum.set(0L);
        isAvailable();
    }
}
