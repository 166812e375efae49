/*
 * Handles a node whose earlier filters contain no compare-earlier condition by moving them into
 * the base filters and building the table again. match() accepts only a non-empty list of such
 * filters. The emptied list stops this strategy from matching the rewritten node again when the
 * factory chooses a creator for it.
 */
package com.solberix.selector.translator.node.def.earlier;

import com.solberix.api.criterion.Table;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.helper.SelectorNodeUtils;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.node.TableCreatorFactory;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;

/**
 * 没有比较类前条件的情况下，直接将前条件拼进后条件，再重新构造表
 *
 */
public class SimpleEarlierTableCreatorStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        // Both checks are needed: an empty or null earlier-filter list also passes noneMatch, so
        // the isNotEmpty test keeps this strategy from claiming nodes that have nothing to move.
        return CollectionUtils.isNotEmpty(selectorNode.getEarlierFilters()) && CollectionUtils.ensureNotNull(selectorNode.getEarlierFilters()).stream()
                .noneMatch(ConditionHelper::hasCompareEarlierCondition);
    }
    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                // The edits are applied to the copy that SelectorNodeUtils.copy returns, not to
                // the node passed in.
                SelectorNodeImpl node = SelectorNodeUtils.copy(selectorNode);
                node.setBaseFilters(CollectionUtils.merge(node.getBaseFilters(), node.getEarlierFilters()));
                // Clearing the earlier filters makes match() false for the copy, so the factory
                // picks another creator instead of recursing into this one.
                node.setEarlierFilters(new ArrayList<>());
                return TableCreatorFactory.create(node, baseTable).create(node, baseTable);
            }
        };
    }
}
