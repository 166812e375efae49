/*
 * Accepts a hyper query for pull-down table calculation using bits of the system's Polars
 * pull-down mode, the query shape and the forbidden rule.
 */
package com.solberix.adapt.route.cal;

import com.solberix.adapt.route.utils.PolarsPullDownUtils;
import com.solberix.config.SystemConfigManager;
import com.solberix.procedure.routing.Strategy;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.translator.helper.ModelHelper;

public class PolarsPullDownTableCalStrategy implements Strategy<HyperCriteria> {

    /**
     * Bit 1 (value 2) must be set, and the query must not be a cross. Tables with a model also
     * need bit 7 (value 128). For example, mode 2 accepts only tables without a model, while mode
     * 130 accepts both kinds. The forbidden rule must then return false.
     */
    @Override
    public boolean match(HyperCriteria criteria) {
        //10 pull down table calculate
        return ((SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 1) % 2 == 1) && !PolarsPullDownUtils.isCross(criteria) && (!ModelHelper.hasModel(criteria.getTable()) || (SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 7) % 2 == 1) && !PolarsPullDownTableCalSpecialForbiddenRule.getInstance().test(criteria);
    }
}
