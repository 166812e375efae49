/*
 * Matches when both axes have a page info that is either the first page or a GroupBoosterPageInfo.
 * A null page info on either axis fails the rule.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.booster.context.GroupBoosterPageInfo;

public class CrossPageInfoRule implements Rule<BICriteria> {
    @Override
    public boolean match(BICriteria biCriteria) {
        PageInfo xPageInfo = biCriteria.getXPageInfo();
        PageInfo yPageInfo = biCriteria.getYPageInfo();
        // The null checks come before the isFirst calls, so a missing page info gives false
        // instead of an exception.
        return xPageInfo != null && (xPageInfo.isFirst() || xPageInfo instanceof GroupBoosterPageInfo) &&
                yPageInfo != null && (yPageInfo.isFirst() || yPageInfo instanceof GroupBoosterPageInfo);

    }

    @Override
    public boolean breakWhileTrue() {
        return false;
    }
}
