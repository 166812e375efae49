/*
 * Matches a cross query only when both the x and y page infos are GroupBoosterPageInfo instances.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.booster.context.GroupBoosterPageInfo;

public class CrossBreakRule implements Rule<BICriteria> {
    @Override
    public boolean match(BICriteria biCriteria) {
        PageInfo xPageInfo = biCriteria.getXPageInfo();
        PageInfo yPageInfo = biCriteria.getYPageInfo();
        return xPageInfo instanceof GroupBoosterPageInfo && yPageInfo instanceof GroupBoosterPageInfo;
    }

    /**
     * Returns true; GroupBreakRule is the only other rule in this package that does so.
     */
    @Override
    public boolean breakWhileTrue() {
        return true;
    }
}
