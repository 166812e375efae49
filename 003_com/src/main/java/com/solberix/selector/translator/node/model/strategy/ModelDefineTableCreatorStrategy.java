/*
 * Adapts ModelDefineTableCreator to the TableCreateStrategy interface. column and noColumn pick
 * which of its two match tests decides whether the strategy applies. process returns a creator
 * that builds a new ModelDefineTableCreator from the node and table given to create, not from the
 * node passed to process.
 */
package com.solberix.selector.translator.node.model.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;

import java.util.function.BiPredicate;

public class ModelDefineTableCreatorStrategy implements TableCreateStrategy {
    private final BiPredicate<SelectorNode, Table> matcher;

    public ModelDefineTableCreatorStrategy(BiPredicate<SelectorNode, Table> matcher) {
        this.matcher = matcher;
    }

    public static ModelDefineTableCreatorStrategy column() {
        // Each match call constructs a throwaway creator just to run the test; nothing from it is
        // kept.
        return new ModelDefineTableCreatorStrategy((selectorNode, table) -> new ModelDefineTableCreator(selectorNode, table).matchColumn());
    }

    public static ModelDefineTableCreatorStrategy noColumn() {
        return new ModelDefineTableCreatorStrategy((selectorNode, table) -> new ModelDefineTableCreator(selectorNode, table).matchNoColumn());
    }

    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        return matcher.test(selectorNode, baseTable);
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                // A new instance per call, so isPrimaryView is read from the context as it stands
                // now, after any earlier create may have cleared it.
                return new ModelDefineTableCreator(selectorNode, baseTable).create();
            }
        };
    }
}
