/*
 * Caps result rows at a configured limit, read once when the object is built. handle() reports an
 * overflow by throwing with that limit.
 */
package com.solberix.spider.algorithm.context;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.exception.OutOfMaxSizeException;

public class DashboardRestriction implements Restriction {

    private final int max;

    public DashboardRestriction() {
        // The limit is fixed for each instance, so a config change made later does not affect
        // objects that already exist.
        this.max = ClientConfig.INSTANCE.getInt(ClientPropertyKey.RESTRICTIONS_RESULT_SET_ROW_LIMIT);
    }

    @Override
    public int rowRestriction() {
        return max;
    }

    @Override
    public void handle() {
        throw new OutOfMaxSizeException(String.format("out of row restriction: %s", max), max);
    }
}
