/*
 * Splits a cross-table query into smaller criteria, one per needed pair of y-prefix and x-prefix
 * depths, and later rebuilds the full cross tab from their results. realSplit walks the y
 * prefixes, singleSplit walks the x prefixes for each one, and createDirectCriteria keeps a pair
 * only when isNeedXY allows it. operator calls merge first, which replaces the full model's x and
 * y trees in place. It then wraps those trees, the per-split cross tabs, the tier summary indices
 * and a map from (x depth, y depth) to split position into a TierCrossTab. The i-th model of the
 * unit is read alongside the i-th entry of getHyperCriteriaList.
 */
package com.solberix.direct.impl.hyper.procedure.split.strategy;

import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.bi.model.cross.AbstractCrossTab;
import com.solberix.direct.impl.bi.model.cross.CrossTierIndex;
import com.solberix.direct.impl.bi.model.cross.TierCrossTab;
import com.solberix.direct.impl.bi.model.cross.summarycache.TierCrossTabContext;
import com.solberix.direct.impl.executor.tier.processor.CrossTierIndexMap;
import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.direct.impl.hyper.procedure.make.cross.HyperCriteriaSplitor;
import com.solberix.direct.impl.hyper.procedure.make.tree.DirectTreeCreatorFactory;
import com.solberix.direct.impl.hyper.procedure.split.TierSplitProcessorUnit;
import com.solberix.spider.impl.tree.model.array.ArrayTree;
import com.solberix.direct.utils.CrossHyperConditionToConditionTranslator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.ListBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置分层轴流程的一部分：cross表结果集的行分层轴处理器
 */
public class CrossTabRowAggTierSplitProcessor extends RowAggTierSplitProcessor<CrossTab> {

    @Override
    public boolean match(HyperCriteria criteria) {
        // The base match only asks ProcedureHelper whether any auto tier target exists.
        return ProcedureHelper.hasAutoTierTarget(criteria);
    }

    @Override
    public List<HyperCriteria> realSplit(HyperCriteria criteria) {
        List<Dimension> xDimensions = criteria.getXDimensions();
        List<Dimension> yDimensions = criteria.getYDimensions();
        List<Dimension> resultY = new ArrayList<>();
        List<HyperCriteria> criteriaList = new ArrayList<>();
        // The empty y prefix is tried first, when needYSummary asks for it over the still-empty
        // resultY or when there are no y dimensions.
        if (needYSummary(resultY, criteria) || CollectionUtils.isEmpty(yDimensions)) {
            // resultY is copied because the loop below keeps appending to it.
            criteriaList.addAll(singleSplit(new ArrayList<>(), CollectionUtils.copy(resultY), xDimensions, criteria));
        }
        // For y dimensions [p, q], the loop tries [p] and then [p, q], and each is used only if
        // isNeedY accepts it.
        for (Dimension yDimension : yDimensions) {
            resultY.add(yDimension);
            if (isNeedY(criteria, resultY)) {
                criteriaList.addAll(singleSplit(new ArrayList<>(), CollectionUtils.copy(resultY), xDimensions, criteria));
            }
        }
        return criteriaList;
    }

    public boolean isNeedY(HyperCriteria criteria, List<Dimension> resultY) {
        // The full y depth is used only when some summary is not an auto tier target; any depth is
        // used when needYSummary requests it.
        return (resultY.size() == criteria.getYDimensions().size() && !isAllAutoTierTarget(criteria)) || needYSummary(resultY, criteria);
    }

    public boolean isNeedXY(HyperCriteria criteria, List<Dimension> resultX, List<Dimension> resultY) {
        // Same rule on both axes; with no x dimensions every x prefix passed in qualifies.
        return (resultY.size() == criteria.getYDimensions().size() && resultX.size() == criteria.getXDimensions().size() && !isAllAutoTierTarget(criteria)) ||
                needXSummary(resultX, criteria) || CollectionUtils.isEmpty(criteria.getXDimensions());
    }


    /**
     * 将多维的xDimension按前缀逐级拆分成hyperCriteria
     * 示例
     * xDimensions为[a,b,c]时，依次以[]、[a]、[a,b]、[a,b,c]作为x维度尝试生成criteria
     */
    public List<HyperCriteria> singleSplit(List<Dimension> resultX, List<Dimension> yDimensions, List<Dimension> xDimensions, HyperCriteria criteria) {
        // resultX is appended to in place, so callers pass a fresh list; createDirectCriteria may
        // reject prefixes, so fewer than xDimensions.size() + 1 criteria can come back.
        List<HyperCriteria> criteriaList = new ArrayList<>();
        createDirectCriteria(resultX, yDimensions, criteria, criteriaList);
        for (int i = 0; i < xDimensions.size(); i++) {
            resultX.add(xDimensions.get(i));
            // Copied so later additions to resultX do not change a criteria already built from it.
            List<Dimension> temp = CollectionUtils.copy(resultX);
            createDirectCriteria(temp, yDimensions, criteria, criteriaList);
        }
        return criteriaList;
    }

    protected void createDirectCriteria(List<Dimension> xDimensions, List<Dimension> yDimensions, HyperCriteria criteria, List<HyperCriteria> criteriaList) {
        if (isNeedXY(criteria, xDimensions, yDimensions)) {
            // Grouping order is y dimensions first, then x, e.g. y [p] and x [a] give [p, a].
            List<Dimension> newGroups = new ListBuilder<Dimension>().addAll(yDimensions).addAll(xDimensions).build();
            List<Dimension> newXDimensions = CollectionUtils.copy(xDimensions);
            List<Dimension> newYDimensions = CollectionUtils.copy(yDimensions);
            // Sub-query conditions are always translated from the original criteria's full layout,
            // not from the prefix; header conditions and orders are emptied on each split.
            HyperCriteria split = new HyperCriteriaBuilder(criteria).setDimensions(newGroups).setXDimensions(newXDimensions).setYDimensions(newYDimensions)
                    .setSubQueryConditions(measureToDimensionCondition(criteria)).setHeaderConditions(new ArrayList<>()).setOrders(new ArrayList<>()).build();
            criteriaList.add(split);
        }
    }

    @Override
    protected Map<List<Dimension>, Condition> measureToDimensionCondition(HyperCriteria criteria) {
        // The translator is given the criteria's full dimensions, both axes and the filter
        // context, and turns the header filters into conditions keyed by dimension lists.
        CrossHyperConditionToConditionTranslator translator = new CrossHyperConditionToConditionTranslator(criteria.getDimensions(),
                criteria.getXDimensions(), criteria.getYDimensions(), criteria.getFilterContext());
        return translator.translate(criteria.getFilterContext().getHeaderFilters());
    }

    @Override
    public CrossTab operator(TierSplitProcessorUnit<CrossTab, HyperCriteria> unit) {
        // merge must run before the full model's trees are read below, since it replaces them.
        merge(unit);
        List<Integer> tierTargetIndex = getTierSummaryIndex(unit.getBigCriteria());
        // Built from the split results in the same order as unit.getModels(), so each index points
        // at its cross tab.
        CrossTierIndexMap indexes = getCrossTierIndexes(unit.getModels(), unit.getHyperCriteriaList());
        return TierCrossTab.create(unit.getFullModel().getXTree(), unit.getFullModel().getYTree(), new TierCrossTabContext()
                .setIndexes(indexes)
                .setTierTargetIndex(tierTargetIndex)
                .setCrossTabs(unit.getModels()));
    }


    /**
     * 根据每次拆分出来的criteria和根据原始的criteria，计算出真实的树合并
     */
    private void merge(TierSplitProcessorUnit<CrossTab, HyperCriteria> unit) {
        // Maps are keyed by axis depth; LinkedHashMap keeps first-seen order so the tree list and
        // criteria list built from them stay aligned.
        Map<Integer, HyperCriteria> xCriterias = new LinkedHashMap<>();
        Map<Integer, HyperCriteria> yCriterias = new LinkedHashMap<>();
        Map<Integer, DataModelTree> xTrees = new LinkedHashMap<>();
        Map<Integer, DataModelTree> yTrees = new LinkedHashMap<>();
        List<CrossTab> models = unit.getModels();
        for (int i = 0; i < models.size(); i++) {
            HyperCriteria criteria = unit.getHyperCriteriaList().get(i);
            // Several splits can share an x depth with different y depths; putIfAbsent keeps only
            // the first, e.g. splits (x0,y1), (x1,y1), (x0,y2) leave x keys 0, 1 and y keys 1, 2.
            int xColumn = criteria.getXDimensions().size();
            int yColumn = criteria.getYDimensions().size();
            // The splitor separates each split criteria into its x-axis and y-axis criteria.
            HyperCriteriaSplitor splitor = new HyperCriteriaSplitor(criteria).spilt();
            xCriterias.putIfAbsent(xColumn, splitor.getXCriteria());
            xTrees.putIfAbsent(xColumn, unit.getModels().get(i).getXTree());
            yCriterias.putIfAbsent(yColumn, splitor.getYCriteria());
            yTrees.putIfAbsent(yColumn, unit.getModels().get(i).getYTree());
        }

        HyperCriteria origin = unit.getOriginCriteria();
        // The original criteria is split the same way to give the reference criteria for each
        // axis.
        HyperCriteriaSplitor splitor = new HyperCriteriaSplitor(origin).spilt();

        // getTierTree hands back the only tree unchanged when just one depth exists on that axis.
        ArrayTree tierX = (ArrayTree) getTierTree(new ArrayList<>(xTrees.values()), new ArrayList<>(xCriterias.values()), splitor.getXCriteria());
        ArrayTree tierY = (ArrayTree) getTierTree(new ArrayList<>(yTrees.values()), new ArrayList<>(yCriterias.values()), splitor.getYCriteria());
        // The full model is changed in place, not copied.
        AbstractCrossTab fullTab = (AbstractCrossTab) unit.getFullModel();
        fullTab.setXTree(tierX);
        fullTab.setYTree(tierY);
    }

    private DataModelTree getTierTree(List<DataModelTree> trees, List<HyperCriteria> hyperCriterias, HyperCriteria originCriteria) {
        // With more than one tree, a tier tree creator combines them, using the tier summary
        // indices of the axis reference criteria.
        if (trees != null && trees.size() == 1) {
            return trees.get(0);
        }
        return DirectTreeCreatorFactory
                .getTierTreeCreator(new TierSplitProcessorUnit<>(trees, hyperCriterias, originCriteria),
                        getTierSummaryIndex(originCriteria)).create();
    }

    private CrossTierIndexMap getCrossTierIndexes(List<CrossTab> crossTabs, List<HyperCriteria> criteriaList) {
        // Example: the second split with x [a] and y [p] records CrossTierIndex(1, 1) mapped to 1.
        CrossTierIndexMap crossTierIndexMap = new CrossTierIndexMap();
        for (int i = 0; i < crossTabs.size(); i++) {
            int xColumn = criteriaList.get(i).getXDimensions().size();
            int yColumn = criteriaList.get(i).getYDimensions().size();
            crossTierIndexMap.add(new CrossTierIndex(xColumn, yColumn), i);
        }
        return crossTierIndexMap;
    }

    protected boolean isAllAutoTierTarget(HyperCriteria criteria) {
        // The default asks ProcedureHelper; the model subclass replaces this with its own
        // relation-based test.
        return ProcedureHelper.allAutoTierTarget(criteria);
    }


}
