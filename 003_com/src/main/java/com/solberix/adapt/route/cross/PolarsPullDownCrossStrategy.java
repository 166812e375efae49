/*
 * Accepts a hyper criteria for the pull-down cross path when bit 2 of the pull-down mode is set,
 * the criteria is a cross, the table has no model or bit 7 is also set, and the table-calc
 * forbidden rule does not reject it. A mode of 4 allows only tables without a model, while 132
 * (128 + 4) allows both.
 */
package com.solberix.adapt.route.cross;

import com.solberix.adapt.route.utils.PolarsPullDownUtils;
import com.solberix.config.SystemConfigManager;
import com.solberix.procedure.routing.Strategy;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.translator.helper.ModelHelper;

public class PolarsPullDownCrossStrategy implements Strategy<HyperCriteria> {
    @Override
    public boolean match(HyperCriteria criteria) {
        return ((SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 2) % 2 == 1)
                && PolarsPullDownUtils.isCross(criteria)
                && (!ModelHelper.hasModel(criteria.getTable()) || ((SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 7) % 2) == 1)
                && !PolarsPullDownCrossTableCalSpecialForbiddenRule.getInstance().test(criteria);
    }
}
