/*
 * Promotes subquery filters to header filters when every subquery filter is keyed by exactly the
 * node's dimension list, ignoring aliases. The node is rebuilt and passed back to
 * TableCreatorFactory to choose a creator again. The rebuilt node has no subquery filters, so this
 * strategy cannot match it a second time.
 */
package com.solberix.selector.translator.node.optimize;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.helper.SelectorNodeUtils;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.node.TableCreatorFactory;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 将SelectNode.subQueryFiler转换为HeaderFiler进行执行
 * <p>
 * Dev: 若SelectNode.subQueryFilter的dimension全等,则提升为headerFiler
 * <p>
 * 限制条件:
 * 1.headerFiler为空
 * 2.SubQueryFiler不为空
 * 3.SubQueryFiler的dimension列表均与dimension列表全等
 */
public class SubQueryConditionOptimizeStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        // Requires no header filters, at least one subquery filter, and every key list equal to
        // the node's dimensions, ignoring aliases.
        return CollectionUtils.isEmpty(selectorNode.getHeaderFilters())
                && CollectionUtils.isNotEmptyMap(selectorNode.getSubQueryFilters())
                && selectorNode.getSubQueryFilters().keySet().stream().allMatch(dimensionList -> DimensionUtils.collectionEqualsWithoutAlias(dimensionList, selectorNode.getDimensions()));
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                SelectorNodeImpl node = SelectorNodeUtils.copy(selectorNode);
                // Clearing subquery filters is what stops this strategy from matching the rebuilt
                // node again.
                node.setSubQueryFilters(new HashMap<>());
                // Only the conditions are kept; their key lists match the node's dimensions and
                // carry no more information.
                List<Condition> conditionList = new ArrayList<>(selectorNode.getSubQueryFilters().values());
                // match guarantees no header filters, so the result holds just the promoted
                // subquery conditions.
                node.setHeaderFilters(CollectionUtils.merge(selectorNode.getHeaderFilters(), conditionList));
                // The factory picks a creator for the rebuilt node and runs it against the same
                // base table.
                return TableCreatorFactory.create(node, baseTable).create(node, baseTable);
            }
        };
    }
}
