/*
 * Matches when the y page info exists and is either the first page or a GroupBoosterPageInfo; the
 * x axis is not checked.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.booster.context.GroupBoosterPageInfo;

public class GroupPageInfoRule implements Rule<BICriteria>{
    @Override
    public boolean match(BICriteria biCriteria) {

        PageInfo yPageInfo = biCriteria.getYPageInfo();
        // Checking for null first means a missing y page info gives false.
        return   yPageInfo != null &&
                (yPageInfo.isFirst() || yPageInfo instanceof GroupBoosterPageInfo);

    }

    @Override
    public boolean breakWhileTrue() {
        return false;
    }
}
