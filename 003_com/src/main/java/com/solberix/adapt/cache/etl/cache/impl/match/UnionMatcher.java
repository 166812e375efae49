/*
 * Matches a union whose right-hand inputs include at least one entity that is neither a direct
 * data source nor a simple analysis table, as EntityHelper defines them.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

import com.solberix.adapt.cache.etl.driver.ETLOperatorMatcher;
import com.solberix.adapt.cache.etl.driver.ETLOperatorMatcherFactory;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.operator.ETLOperator;
import com.solberix.impl.operator.ETLUnionOperator;

import java.util.List;

public class UnionMatcher implements ETLOperatorMatcher {
    @Override
    public boolean isMatch(ETLOperator etlOperator) {
        boolean isUnionOperator = ETLOperatorMatcherFactory.union().isMatch(etlOperator);
        if (isUnionOperator) {
            ETLUnionOperator unionOperator = (ETLUnionOperator) etlOperator;
            List<BaseCriteria> rightCriteriaList = unionOperator.getRightCriteriaList();
            // An empty right-hand list gives false, and so does a list whose every entry is direct
            // or simple.
            return rightCriteriaList.stream().anyMatch(baseCriteria -> (!EntityHelper.isDSEntity(baseCriteria.getEntity())) && (!EntityHelper.isSimpleAnalysisTable(baseCriteria.getEntity())));

        }
        return false;
    }
}
