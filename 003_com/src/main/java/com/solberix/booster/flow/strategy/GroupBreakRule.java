/*
 * Matches when the y page info is a GroupBoosterPageInfo, and reports true from breakWhileTrue.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.booster.context.GroupBoosterPageInfo;

public class GroupBreakRule implements Rule<BICriteria> {
    @Override
    public boolean match(BICriteria biCriteria) {
        return biCriteria.getYPageInfo() != null && biCriteria.getYPageInfo() instanceof GroupBoosterPageInfo;
    }

    @Override
    public boolean breakWhileTrue() {
        return true;
    }
}
