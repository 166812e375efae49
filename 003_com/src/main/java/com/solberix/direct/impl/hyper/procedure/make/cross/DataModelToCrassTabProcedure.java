/*
 * Pipeline step that turns criteria into a CrossTab. It prunes filters, asks the next step for the
 * data model, builds the cross table, and logs how long each phase took.
 */
package com.solberix.direct.impl.hyper.procedure.make.cross;

import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.direct.impl.hyper.procedure.filter.strategy.EmptyHyperFilterProcessor;
import com.solberix.direct.impl.hyper.procedure.filter.strategy.HyperFilterProcessor;
import com.solberix.direct.impl.hyper.procedure.filter.strategy.HyperFilterStrategyManager;
import com.solberix.perform.PerformPoint;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.utils.TimeCost;
import com.fr.log.FineLoggerFactory;
import com.fr.record.analyzer.EnableMetrics;

import java.util.ArrayList;

@EnableMetrics
public class DataModelToCrassTabProcedure extends AbstractEngineRecordPipeProcedure<HyperCriteria, HyperCriteria, DataModel, CrossTab> {

    @Override
    public CrossTab process(HyperCriteria criteria) {

        HyperFilterProcessor<?> processor = HyperFilterStrategyManager.getHyperFilterStrategy(criteria);
        // Filters are pruned only when the chosen strategy matches the criteria; otherwise the
        // criteria pass through unchanged, and the time is measured either way.
        TimeCost<HyperCriteria> prunedCriteria = TimeCost.call(() -> processor.match(criteria) ? processor.pruneFilter(criteria) : criteria);
        TimeCost<CrossTab> r = TimeCost.call(() -> {
            // The next step gets the filter-pruned criteria after ProcedureHelper.prune, while the
            // table below is built from the incoming criteria.
            DataModel dataModel = nextProcess(prune(prunedCriteria.getResult()));
            // With the empty filter strategy, header conditions are cleared from a copy of the
            // criteria before the table is built.
            HyperCriteria hyperCriteria = processor instanceof EmptyHyperFilterProcessor ? new HyperCriteriaBuilder(criteria).setHeaderConditions(new ArrayList<>()).build() : criteria;
            return getCrossTab(hyperCriteria, dataModel);
        });
        FineLoggerFactory.getLogger().info(record(prunedCriteria.getCostTime(), r.getCostTime()));
        return r.getResult();
    }

    /**
     * Builds the table with DirectCrossTabCreator; the annotation marks this call as a measured
     * point.
     */
    @PerformPoint(stage = "CACHE_CALCULATOR", info = "CROSS_MAKE")
    private CrossTab getCrossTab(HyperCriteria criteria, DataModel dataModel) {
        return new DirectCrossTabCreator(dataModel, criteria).create();
    }

    private HyperCriteria prune(HyperCriteria criteria) {
        return ProcedureHelper.prune(criteria);
    }
}
