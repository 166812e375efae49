/*
 * Chooses the detail-window path when WindowDispatcherParser finds at least one detail
 * WindowDimension in the node, and delegates the work to DetailWindowTableCreator. A base table
 * for which ModelHelper.hasModel is true is rejected with UnsupportedOperationException only at
 * create time, not in match.
 */
package com.solberix.selector.translator.node.window;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;

public class DetailWindowTableCreateStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        return new WindowDispatcherParser(selectorNode).parse().size() > 0;
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                if (ModelHelper.hasModel(baseTable)) {
                    throw new UnsupportedOperationException();
                }
                return new DetailWindowTableCreator(selectorNode, baseTable).create();
            }
        };
    }
}
