/*
 * Keeps the minimum boolean over all accepted rows, with identical AggUtils.min logic in the map
 * and reduce phases, both reading the row through getBoolDetailValue.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.AggUtils;

public class BoolMinValue extends BoolSummaryValue {


    /**
     * The first accepted row seeds value directly, so the default false never takes part in the
     * comparison; getBool before any row returns false.
     */
    private boolean first = true;
    private boolean value;

    @Override
    public void mapAccept(ColReadService service, int row) {
        if (first) {
            value = service.getBoolDetailValue(row);
            first = false;
        } else {
            value = AggUtils.min(value, service.getBoolDetailValue(row));
        }
    }

    @Override
    public void reduceAccept(ColReadService service, int row) {
        if (first) {
            value = service.getBoolDetailValue(row);
            first = false;
        } else {
            value = AggUtils.min(value, service.getBoolDetailValue(row));
        }
    }

    @Override
    public boolean getBool() {
        return value;
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        // groupCount is ignored and the copy starts without a seeded value.
        return new BoolMinValue();
    }

    @Override
    public int getBasicBytes() {
        return getDefaultBasicBytes();
    }
}
