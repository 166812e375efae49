/*
 * A restriction that sets no limit: increases are ignored and clear does nothing, while reportObj
 * just returns the object's estimated size, ignoring the previous byte count. It reports 16 basic
 * bytes and no per-entry bytes.
 */
package com.solberix.spider.restriction;

import com.solberix.mem.model.SizeOfEstimator;

/**
 * 默认的Restriction
 */
public class DefaultSummaryMemoryRestriction implements SummaryMemoryRestriction {

    @Override
    public void reportIncrease(long delta) {
        // NULL OP
    }

    @Override
    public long reportObj(Object toReport, long last) {
        return SizeOfEstimator.sizeOf(toReport).value();
    }

    @Override
    public void clear() {

    }

    @Override
    public int getBasicBytes() {
        return 16;
    }

    @Override
    public int getDeltaBytes() {
        return 0;
    }
}
