/*
 * Handles detail nodes that carry sub-query filters. When the inner window strategy matches, the
 * node goes to it unchanged. Otherwise the sub-query filters are translated into ordinary
 * conditions and appended to a copy of the base filters. The node copy then has its sub-query map
 * emptied and is dispatched again through DetailTableCreatorFactory.
 */
package com.solberix.selector.translator.detail;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.DetailFilterArchitecture;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.helper.SelectorNodeUtils;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.node.model.SubQueryConditionToConditionTranslator;
import com.solberix.selector.translator.node.window.DetailWindowTableCreateStrategy;
import com.solberix.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;

public class DetailSubQueryToDefineTableCreatorStrategy implements TableCreateStrategy {

    /**
     * Checked first on every create call, before any filter is rewritten.
     */
    private DetailWindowTableCreateStrategy innerStrategy = new DetailWindowTableCreateStrategy();

    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        // Matches only when the sub-query filter map is non-empty.
        return CollectionUtils.isNotEmptyMap(selectorNode.getSubQueryFilters());
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                if (innerStrategy.match(selectorNode, baseTable)) {
                    return innerStrategy.process(selectorNode).create(selectorNode, baseTable);
                }
                SelectorNodeImpl node = SelectorNodeUtils.copy(selectorNode);
                List<Condition> conditionList = CollectionUtils.copy(selectorNode.getBaseFilters());
                // The translator sees the original base filters through this architecture object,
                // not the list that is being extended.
                DetailFilterArchitecture architecture = new DetailFilterArchitectureImpl()
                        .setBaseFilters(selectorNode.getBaseFilters());
                // Translated conditions are appended after the existing base filters.
                CollectionUtils.putAllIfNotNull(conditionList,
                        SubQueryConditionToConditionTranslator.translate(
                                architecture,
                                selectorNode.getContext().initDialect(baseTable).getDialect(),
                                selectorNode.getSubQueryFilters()
                        )
                );
                node.setBaseFilters(conditionList);
                // With an empty map this strategy's match is false for the copy, so the second
                // dispatch does not rewrite the filters again.
                node.setSubQueryFilters(new HashMap<>());
                return DetailTableCreatorFactory.create(node, baseTable).create(node, baseTable);
            }
        };
    }
}
