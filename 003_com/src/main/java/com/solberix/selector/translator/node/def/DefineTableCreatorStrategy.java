/*
 * Adapts DefineTableCreator to the TableCreateStrategy contract. The match and the returned
 * creator each construct their own DefineTableCreator, so the selector node is parsed into a
 * dispatcher again on every call rather than shared between the two.
 */
package com.solberix.selector.translator.node.def;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;

public class DefineTableCreatorStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        return new DefineTableCreator(selectorNode, baseTable).match();
    }


    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                return new DefineTableCreator(selectorNode, baseTable).create();
            }
        };
    }
}
