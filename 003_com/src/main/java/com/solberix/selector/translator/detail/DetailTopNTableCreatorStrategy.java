/*
 * Selects the two-level TopN creator when some base filter holds a top-N or compare-average
 * condition and, in addition, some dimension contains a window or the node has orders.
 */
package com.solberix.selector.translator.detail;

import com.solberix.api.criterion.Table;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.utils.CollectionUtils;

public class DetailTopNTableCreatorStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        // Null base filters count as none, but the dimension list is read without a null guard.
        // For example, a top-N filter plus one order matches, while the same filter with neither
        // orders nor window dimensions goes to later strategies.
        return CollectionUtils.ensureNotNull(selectorNode.getBaseFilters()).stream().anyMatch(c -> ConditionHelper.hasTopNCondition(c) || ConditionHelper.hasCompareAVGCondition(c))
                && (selectorNode.getDimensions().stream().anyMatch(DimensionHelper::hasWindowDimension) || CollectionUtils.isNotEmpty(selectorNode.getOrderBy()));
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                return new DetailTopNTableCreator(selectorNode, baseTable).create();
            }
        };
    }
}
