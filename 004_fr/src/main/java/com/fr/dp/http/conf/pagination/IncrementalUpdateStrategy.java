/*
 * Produces a pagination parameter that grows by a fixed step per request; it keeps the interface's
 * no-op render and check.
 */
package com.fr.dp.http.conf.pagination;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.StaticParameter;

public class IncrementalUpdateStrategy implements UpdateStrategy {
    public static final String TYPE = "incremental";
    private int initialValue;
    private int incrementInterval;

    public int getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(int initialValue) {
        this.initialValue = initialValue;
    }

    public int getIncrementInterval() {
        return incrementInterval;
    }

    public void setIncrementInterval(int incrementInterval) {
        this.incrementInterval = incrementInterval;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public DPParam getParam(PaginationContext paginationContext, String name) {
        // The value is initialValue + (requestTimes - 1) * incrementInterval. With 0 and 20,
        // request 3 gives 40; with the defaults 1 and 1, it equals the request count. int
        // arithmetic wraps on overflow.
        return StaticParameter.of(name, this.initialValue + (paginationContext.getRequestTimes() - 1) * this.incrementInterval);
    }
}
