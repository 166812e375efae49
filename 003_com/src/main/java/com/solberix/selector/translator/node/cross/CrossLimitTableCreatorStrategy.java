/*
 * Selects the cross-limit build for any node whose limit is a CrossLimitImpl. The returned creator
 * makes a fresh CrossLimitTableCreator on every create call, so no fields carry over between
 * tables.
 */
package com.solberix.selector.translator.node.cross;

import com.solberix.api.criterion.Table;
import com.solberix.selector.impl.limit.CrossLimitImpl;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;

public class CrossLimitTableCreatorStrategy implements TableCreateStrategy {

    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        return selectorNode.getLimit() instanceof CrossLimitImpl;
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        // The node given to process is not kept; create uses the node and base table passed to it.
        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                return new CrossLimitTableCreator(selectorNode, baseTable).create();
            }
        };
    }
}
