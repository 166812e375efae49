/*
 * Decides whether a selector node is built by SimpleDefToGroupingSetsTableCreator. match repeats
 * every check of DefaultToGroupingSetsStrategy and adds three more: no summary may have a second
 * special total, header filters must be usable in the grouping sets, and subquery filters must fit
 * the node's dimensions.
 */
package com.solberix.selector.translator.node.groupsets;

import com.solberix.api.criterion.Table;
import com.solberix.config.SystemConfigManager;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.utils.CollectionUtils;

public class SimpleDefToGroupingSetsStrategy implements TableCreateStrategy {
    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new SimpleDefToGroupingSetsTableCreator();
    }

    /**
     * The checks are joined with short-circuit &&, so the configuration and count checks run
     * before the per-summary and per-filter scans.
     */
    @Override
    public boolean match(SelectorNode selectorNode, Table base) {
        // Header-filter rule: each field condition must be on an AggDimension that is itself a
        // simple, sub and no-filter definition. The instanceof test guards the casts through
        // short-circuit &&, and having no field conditions passes because allMatch on an empty
        // stream is true. Subquery rule: an entry fails the match if its key dimensions are not
        // all among the node's dimensions, or if its conditions include a compare-earlier,
        // compare-average, context or definition condition. For example, key [region, year] with
        // node dimensions [region] rejects the node.
        return (SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 1) % 2 == 1
                && selectorNode.getContext().getGroupingSetsCollector() == null
                && CollectionUtils.length(selectorNode.getDimensions()) < 30
                && !ModelHelper.hasModel(base)
                && !TabCalDimensionTranslateUtils.hasDimensionDef(selectorNode.getDimensions())
                && selectorNode.getSummaries().size() > 0
                && selectorNode.getDimensions().stream().noneMatch(DimensionHelper::hasDef)
                && TabCalDimensionTranslateUtils.isSimpleDef(selectorNode.getSummaries())
                && selectorNode.getSummaries().stream().anyMatch(p -> TabCalDimensionTranslateUtils.hasChildDef(selectorNode, p))
                // 下面判断所有度量使用的子计算对于grouping sets而言是否只是夸度的差异，所有的度量都满足的时候使用grouping sets
                && selectorNode.getSummaries().stream().allMatch(p -> TabCalDimensionTranslateUtils.isSubDef(selectorNode, p))
                && selectorNode.getSummaries().stream().allMatch(p -> TabCalDimensionTranslateUtils.isAllNoFilterAndFullFilterDef(selectorNode, p))
                && selectorNode.getSummaries().stream().noneMatch(p -> TabCalDimensionTranslateUtils.hasSecondSpecialTotal(selectorNode, p))
                && selectorNode.aggFormulaToolBox().getGroupGradeTable().size() == 0
                // 筛选条件使用的计算也可以参与grouping sets计算
                && ConditionHelper.getAllFieldConditions(selectorNode.getHeaderFilters()).stream().allMatch(p -> p.getDimension() instanceof AggDimension &&
                TabCalDimensionTranslateUtils.isSimpleDef(CollectionUtils.list((AggDimension) p.getDimension()))
                        && TabCalDimensionTranslateUtils.isSubDef(selectorNode, (AggDimension) p.getDimension())
                        && TabCalDimensionTranslateUtils.isAllNoFilter(selectorNode, (AggDimension) p.getDimension()))
                // 子查询筛选的维度须全部在当前维度中，且不含比较、上下文或子计算条件
                && selectorNode.getSubQueryFilters().entrySet().stream()
                .noneMatch(p -> !selectorNode.getDimensions().containsAll(p.getKey()) ||
                        ConditionHelper.hasCompareEarlierCondition(p.getValue()) ||
                        ConditionHelper.hasCompareAVGCondition(p.getValue()) ||
                        ConditionHelper.hasContextCondition(p.getValue()) ||
                        ConditionHelper.hasDefCondition(p.getValue()))
                && TabCalDimensionTranslateUtils.isPolars(base)
                ;
    }
}
