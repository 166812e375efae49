package com.solberix.direct.impl.procedure.routing.strategy;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.procedure.routing.Strategy;

/**
 * 明细表基础数据查询时的策略，总是匹配
 */
public class MemoryStrategy implements Strategy<BaseCriteria> {

    /**
     * Always matches, so the paired procedure handles every criteria routed here.
     */
    @Override
    public boolean match(BaseCriteria baseCriteria) {
        return true;
    }
}
