/*
 * Handles analysis entities that run on the ETL engine. When the first step selects a table that
 * Spider cannot run, this link computes that selection up front. It never returns a result itself;
 * it only rewrites the criteria for later links.
 */
package com.solberix.spider.impl.strategy.procedure;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.LimitEntity;
import com.solberix.api.model.DataModel;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.constant.SpiderETLEngineType;
import com.solberix.impl.criterion.entity.AbstractAnalysisEntity;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.spider.api.ConnectorFactory;
import com.solberix.spider.impl.etl.DefaultETLInfo;
import com.solberix.spider.impl.helper.SpiderExecHelper;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalysisStrategyProcedure extends AbstractPipeStrategyProcedure<BaseCriteria, DataModel> {
    @Override
    protected BaseCriteria handleInput(BaseCriteria criteria) {
        AbstractAnalysisEntity entity = (AbstractAnalysisEntity) criteria.getEntity();
        // The list is copied so that removing the first operator leaves the entity's own operator
        // list unchanged.
        List<ETLOperator> etlOperators = new ArrayList<>(entity.getEtlOperators());
        ETLOperator firstElement = CollectionUtils.getFirstElement(etlOperators);
        DataModel dataModel = null;
        if (firstElement.getETLType() == DefaultETLType.SELECT_TABLE) {
            BaseCriteria baseCriteria = ((ETLSelectTableOperator) firstElement).getBaseCriteria();
            if (!SpiderExecHelper.spiderSupport(baseCriteria.getEntity())) {
                // The select step is dropped, and the data-prepare connector runs the remaining
                // operators on the selected criteria. The last flag is true when the selection's
                // entity is a LimitEntity.
                etlOperators.remove(0);
                DefaultETLInfo defaultETLInfo = new DefaultETLInfo(baseCriteria, etlOperators, baseCriteria.getEntity() instanceof LimitEntity);
                dataModel = ConnectorFactory.dataPrepare().execute(defaultETLInfo).getResult();
            }
        }
        // If no model was computed, because the first step is not a select or Spider supports it,
        // the criteria passes on unchanged. Otherwise it is replaced by a memory criteria that
        // wraps the computed model.
        if (dataModel == null) {
            return criteria;
        } else {
            return SpiderExecHelper.createMemoryCriteria(criteria, dataModel);
        }
    }

    @Override
    boolean match0(BaseCriteria baseCriteria) {
        if (baseCriteria.getEntity() instanceof AbstractAnalysisEntity) {
            AbstractAnalysisEntity entity = (AbstractAnalysisEntity) baseCriteria.getEntity();
            return entity.getEtlEngineType() == SpiderETLEngineType.ETL;
        }
        return false;
    }
}
