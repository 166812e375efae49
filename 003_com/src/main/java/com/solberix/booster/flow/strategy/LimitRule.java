/*
 * Matches only when the base criteria sets no limit, that is, when the limit is null.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;

public class LimitRule implements Rule<BICriteria> {
    @Override
    public boolean match(BICriteria biCriteria) {
        return biCriteria.getBaseCriteria().getLimit() == null;
    }

    @Override
    public boolean breakWhileTrue() {
        return false;
    }
}
