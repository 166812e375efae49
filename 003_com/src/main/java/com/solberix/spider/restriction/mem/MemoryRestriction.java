/*
 * Combines summary memory tracking with known-size estimation and re-declares clear.
 */
package com.solberix.spider.restriction.mem;

import com.solberix.mem.model.KnownSizeEstimation;
import com.solberix.spider.restriction.SummaryMemoryRestriction;

public interface MemoryRestriction extends SummaryMemoryRestriction, KnownSizeEstimation {
    @Override
    void clear();
}
