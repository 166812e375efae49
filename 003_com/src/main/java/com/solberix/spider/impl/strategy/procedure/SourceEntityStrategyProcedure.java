/*
 * Catches source entities that carry their own data model, excluding Spider, Spider limit and
 * analysis entities. It rewrites the criteria into a memory criteria over that model. Because this
 * link returns no result, later links evaluate the rewritten criteria.
 */
package com.solberix.spider.impl.strategy.procedure;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.api.model.DataModel;
import com.solberix.impl.criterion.entity.AbstractAnalysisEntity;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.api.SpiderLimitEntity;
import com.solberix.spider.impl.helper.SpiderExecHelper;

public class SourceEntityStrategyProcedure extends AbstractPipeStrategyProcedure<BaseCriteria, DataModel> {
    @Override
    protected BaseCriteria handleInput(BaseCriteria baseCriteria) {
        SourceEntity entity = (SourceEntity) baseCriteria.getEntity();
        DataModel entityDataModel = entity.getDataModel();
        return SpiderExecHelper.createMemoryCriteria(baseCriteria, entityDataModel);
    }

    @Override
    boolean match0(BaseCriteria baseCriteria) {
        return baseCriteria.getEntity() instanceof SourceEntity
                && !(baseCriteria.getEntity() instanceof SpiderEntity)
                && !(baseCriteria.getEntity() instanceof SpiderLimitEntity)
                && !(baseCriteria.getEntity() instanceof AbstractAnalysisEntity);
    }
}
