/*
 * Splits one hyper criteria into tier criteria, computes a model for each in parallel and merges
 * those models into one result. The processor from getTierSplitProcessor does both the split and
 * the merge, and executeCriteriaList runs the tier queries between them. Split time and execution
 * time are logged on each call.
 */
package com.solberix.direct.impl.hyper.procedure.split;

import com.solberix.api.criterion.Table;
import com.solberix.direct.impl.hyper.procedure.split.strategy.TierSplitProcessor;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.TimeCost;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.function.Supplier;

public abstract class HyperTierSplitProcedure<R> extends AbstractTierSplitProcedure<HyperCriteria, R> {
    public HyperTierSplitProcedure(Supplier<TagProcedure<HyperCriteria, R>> supplier, Tag tag) {
        super(supplier, tag);
    }

    @Override
    public R process(HyperCriteria criteria) {
        long start = System.currentTimeMillis();
        TierSplitProcessor<HyperCriteria, R> procedure = getTierSplitProcessor(criteria);
        //拆分分层节点
        List<HyperCriteria> hyperCriteriaList = procedure.tierSplit(criteria);
        long parseCost = System.currentTimeMillis() - start;
        //不分层，直接计算完整criteria
        if (CollectionUtils.isNotEmpty(hyperCriteriaList) && CompareUtils.isEqual(hyperCriteriaList.size(), 1)) {
            FineLoggerFactory.getLogger().info(record(parseCost, 0L));
            return nextProcess(hyperCriteriaList.get(0));
        }

        // TimeCost times the tier queries and the merge together. An empty tier list also reaches
        // here, giving the operator empty models and criteria lists.
        TimeCost<R> r = TimeCost.call(() -> {
            //计算每一层全量树
            List<R> models = executeCriteriaList(hyperCriteriaList);
            //拼接全量树
            return procedure.operator(new TierSplitProcessorUnit<>(models, hyperCriteriaList, criteria));
        });

        FineLoggerFactory.getLogger().info(record(parseCost, r.getCostTime()));

        return r.getResult();
    }

    protected abstract TierSplitProcessor<HyperCriteria, R> getTierSplitProcessor(HyperCriteria criteria);

    @Override
    protected Table getTable(HyperCriteria criteria) {
        return criteria.getTable();
    }
}
