/*
 * Catch-all strategy: match accepts every node and table, and process returns a new
 * RootTableCreator without looking at its argument.
 */
package com.solberix.selector.translator.node.root;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;

public class RootTableStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table table) {
        return true;
    }

    @Override
    public TableCreator process(SelectorNode criteria) {
        return new RootTableCreator();
    }
}
