/*
 * A catch-all routing strategy: match never reads its argument and returns true for every
 * criteria, null included.
 */
package com.solberix.direct.impl.procedure.routing.strategy;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.procedure.routing.Strategy;

public class BaseDirectSqlStrategy implements Strategy<BaseCriteria> {
    @Override
    public boolean match(BaseCriteria baseCriteria) {
        return true;
    }
}
