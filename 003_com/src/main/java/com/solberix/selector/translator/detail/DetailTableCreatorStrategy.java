/*
 * Fallback strategy that accepts every node and table and delegates to DetailTableCreator, using
 * the node and table handed to the returned creator rather than the node passed to process.
 */
package com.solberix.selector.translator.detail;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;

public class DetailTableCreatorStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        return true;
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                return new DetailTableCreator(selectorNode, baseTable).create();
            }
        };
    }
}
