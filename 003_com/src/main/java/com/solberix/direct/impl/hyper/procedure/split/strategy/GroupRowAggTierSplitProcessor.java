/*
 * Splits a grouped query into criteria at shallower grouping depths and merges their result trees.
 * realSplit passes all dimensions to singleSplit, which tries the empty prefix and each proper
 * prefix, keeping only those needYSummary asks for. It then appends the original criteria when
 * needLeaf holds. operator returns a lone tree as is, and otherwise builds a tier tree from all
 * the trees using the origin criteria's tier summary indices.
 */
package com.solberix.direct.impl.hyper.procedure.split.strategy;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.direct.impl.hyper.procedure.make.tree.DirectTreeCreatorFactory;
import com.solberix.direct.impl.hyper.procedure.split.TierSplitProcessorUnit;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置分层轴流程的一部分：group表结果集的行分层轴处理器
 */
public class GroupRowAggTierSplitProcessor extends RowAggTierSplitProcessor<DataModelTree> {

    @Override
    public boolean match(HyperCriteria criteria) {
        return ProcedureHelper.hasAutoTierTarget(criteria);
    }

    @Override
    public DataModelTree operator(TierSplitProcessorUnit<DataModelTree, HyperCriteria> unit) {
        List<DataModelTree> trees = unit.getModels();
        // One tree means nothing to merge.
        if (trees != null && trees.size() == 1 ) {
            return trees.get(0);
        }
        List<Integer> tierSummaryIndex = getTierSummaryIndex(unit.getOriginCriteria());
        return DirectTreeCreatorFactory.getTierTreeCreator(unit, tierSummaryIndex).create();
    }

    @Override
    protected List<HyperCriteria> realSplit(HyperCriteria criteria) {
        return singleSplit(criteria.getDimensions(), criteria);
    }

    public List<HyperCriteria> singleSplit(List<Dimension> dimensions, HyperCriteria criteria) {
        List<Dimension> result = new ArrayList<>();
        List<HyperCriteria> criteriaList = new ArrayList<>();
        createDirectCriteria(result, criteria, criteriaList);
        // The loop stops one short of full depth, e.g. [a, b, c] tries [], [a], [a, b]; the full
        // depth is covered only by the original criteria below.
        for (int i = 0; i < dimensions.size() - 1; i++) {
            result.add(dimensions.get(i));
            List<Dimension> temp = CollectionUtils.copy(result);
            createDirectCriteria(temp, criteria, criteriaList);
        }
        if (needLeaf(dimensions, criteria)) {
            // The original criteria itself is added, keeping its header conditions, unlike the
            // prefix splits.
            criteriaList.add(criteria);
        }
        return criteriaList;
    }

    protected boolean needLeaf(List<Dimension> dimensions, HyperCriteria criteria) {
        // The leaf is kept when some summary is not an auto tier target, or when needYSummary asks
        // for the full dimension list.
        return !ProcedureHelper.allAutoTierTarget(criteria) || needYSummary(dimensions, criteria);
    }

    private void createDirectCriteria(List<Dimension> groups, HyperCriteria criteria, List<HyperCriteria> criteriaList) {
        if (needYSummary(groups, criteria)) {
            List<Dimension> newGroups = CollectionUtils.copy(groups);
            // Header conditions are emptied and their translated form goes into sub-query
            // conditions; orders are kept here, unlike the cross-tab splits.
            HyperCriteria split = new HyperCriteriaBuilder(criteria).setDimensions(newGroups)
                    .setSubQueryConditions(measureToDimensionCondition(criteria)).setHeaderConditions(new ArrayList<>()).build();
            criteriaList.add(split);
        }
    }
}
