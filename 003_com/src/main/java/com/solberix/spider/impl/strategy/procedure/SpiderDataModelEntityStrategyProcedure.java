/*
 * Computes results for Spider data-model entities locally through SpiderExecHelper.compute. When
 * that returns empty, the unchanged criteria moves to the next link.
 */
package com.solberix.spider.impl.strategy.procedure;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.spider.api.SpiderDataModelEntity;
import com.solberix.spider.impl.helper.SpiderExecHelper;

import java.util.Optional;

public class SpiderDataModelEntityStrategyProcedure extends AbstractPipeStrategyProcedure<BaseCriteria, DataModel> {
    @Override
    protected Optional<DataModel> process0(BaseCriteria baseCriteria) {
        return SpiderExecHelper.compute(baseCriteria);
    }

    @Override
    boolean match0(BaseCriteria baseCriteria) {
        return baseCriteria.getEntity() instanceof SpiderDataModelEntity;
    }
}
