/*
 * Routing test that accepts a query for pull-down paging only when every condition holds: the
 * feature bit is on, the query is not a cross table, there are no totals or only sum totals, and
 * there is no inner expander. A model table additionally needs its own config bit. No forbidden
 * rule may match, and the y page info must be a first-page or group page.
 */
package com.solberix.adapt.route.page;

import com.solberix.adapt.route.utils.PolarsPullDownUtils;
import com.solberix.api.bicriteria.page.DefaultFirstPageInfo;
import com.solberix.api.bicriteria.page.GroupPageInfo;
import com.solberix.config.SystemConfigManager;
import com.solberix.procedure.routing.Strategy;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.translator.helper.ModelHelper;

public class PolarsPullDownPagingStrategy implements Strategy<HyperCriteria> {

    @Override
    public boolean match(HyperCriteria criteria) {
        // Bit 0 of the mode turns the route on and bit 7 allows model tables; for example, mode
        // 129 sets both bits, while mode 1 turns the route on for tables without a model.
        return SystemConfigManager.getSystemConfig().getPolarsPullDownMode() % 2 == 1
                && !PolarsPullDownUtils.isCross(criteria)
                && (PolarsPullDownUtils.isNoTotal(criteria) || PolarsPullDownUtils.onlyTotalSum(criteria))
                && PolarsPullDownUtils.isNoInnerExpander(criteria)
                && (!ModelHelper.hasModel(criteria.getTable()) || (SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 7) % 2 == 1)
                && !PolarsPullDownPagingSpecialForbiddenRule.getInstance().test(criteria)
                && (criteria.getProperty().getYPageInfo() instanceof DefaultFirstPageInfo || criteria.getProperty().getYPageInfo() instanceof GroupPageInfo);
    }
}
