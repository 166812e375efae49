/*
 * Decides whether a selector node is built as a grouping-sets query by
 * DefaultToGroupingTableCreator, and process returns a new creator on each call.
 */
package com.solberix.selector.translator.node.groupsets;

import com.solberix.api.criterion.Table;
import com.solberix.config.SystemConfigManager;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.utils.CollectionUtils;

public class DefaultToGroupingSetsStrategy implements TableCreateStrategy {
    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new DefaultToGroupingTableCreator();
    }

    @Override
    public boolean match(SelectorNode selectorNode, Table base) {
        // One short-circuit conjunction, so each check runs only if the ones before it passed. The
        // first check reads bit 1 of the pull-down mode: for non-negative values, 2 and 3 pass
        // because they shift to 1, while 1 and 4 fail because they shift to 0 and 2. The node must
        // also have no grouping-sets collector in its context, fewer than 30 dimensions, at least
        // one summary, no dimension definitions and no group grade table. The base must have no
        // model and must pass isPolars.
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
                && selectorNode.aggFormulaToolBox().getGroupGradeTable().size() == 0
                && TabCalDimensionTranslateUtils.isPolars(base)
                ;
    }
}
