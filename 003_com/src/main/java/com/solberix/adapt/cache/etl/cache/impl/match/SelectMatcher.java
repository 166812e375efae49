/*
 * Accepts a table selection only when it reads from a join or multiple entity, or when it is
 * marked direct to spider.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

import com.solberix.adapt.cache.etl.driver.ETLOperatorMatcher;
import com.solberix.adapt.cache.etl.driver.ETLOperatorMatcherFactory;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.operator.ETLOperator;
import com.solberix.impl.operator.ETLSelectTableOperator;

public class SelectMatcher implements ETLOperatorMatcher {

    @Override
    public boolean isMatch(ETLOperator etlOperator) {
        if (ETLOperatorMatcherFactory.select().isMatch(etlOperator)) {
            // The cast relies on the select matcher having accepted the operator first; every
            // other kind of operator returns false.
            BaseCriteria baseCriteria = ((ETLSelectTableOperator) etlOperator).getBaseCriteria();
            return EntityHelper.isJoinEntity(baseCriteria.getEntity()) || ((ETLSelectTableOperator) etlOperator).isDirectToSpider();

        }
        return false;
    }
}
