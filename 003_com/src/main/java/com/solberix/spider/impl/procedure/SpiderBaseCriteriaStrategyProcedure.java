package com.solberix.spider.impl.procedure;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.procedure.Procedure;
import com.solberix.spider.api.SpiderDataModelEntity;
import com.solberix.spider.api.SpiderExecManager;
import com.solberix.spider.impl.helper.SpiderExecHelper;
import com.solberix.spider.impl.strategy.procedure.AbstractPipeStrategyProcedure;
import com.solberix.spider.impl.strategy.procedure.AnalysisStrategyProcedure;
import com.solberix.spider.impl.strategy.procedure.SourceEntityStrategyProcedure;
import com.solberix.spider.impl.strategy.procedure.SpiderDataModelEntityStrategyProcedure;

import java.util.Optional;

/**
 * Runs base criteria in this process, in the same steps the engine client uses remotely: an
 * analysis entity the engine can not read runs its ETL first, a source entity is read into memory,
 * and then in-memory data that only needs columns picked is answered directly, while anything
 * else runs on the engine's default query engine.
 */
public class SpiderBaseCriteriaStrategyProcedure implements Procedure<BaseCriteria, DataModel> {

    private final AbstractPipeStrategyProcedure<BaseCriteria, DataModel> procedure;

    public SpiderBaseCriteriaStrategyProcedure() {
        procedure = new AnalysisStrategyProcedure();
        procedure.setNext(new SourceEntityStrategyProcedure()).setNext(new SpiderDataModelEntityStrategyProcedure() {
            @Override
            protected boolean processMatch(BaseCriteria criteria) {
                return true;
            }

            @Override
            public boolean match(BaseCriteria criteria) {
                return true;
            }

            @Override
            protected Optional<DataModel> process0(BaseCriteria criteria) {
                Optional<DataModel> inMemory = criteria.getEntity() instanceof SpiderDataModelEntity
                        ? SpiderExecHelper.compute(criteria) : Optional.empty();
                return Optional.of(inMemory.orElseGet(() -> SpiderExecManager.defaultEngine().apply(criteria)));
            }
        });
    }

    @Override
    public DataModel process(BaseCriteria criteria) {
        return procedure.process(criteria);
    }
}
