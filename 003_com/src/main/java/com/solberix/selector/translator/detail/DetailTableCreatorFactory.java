/*
 * Chooses how a selector node becomes a table. Strategies sit in one static list and are tried in
 * order, and the first whose match accepts the node and base table supplies the creator.
 * Registration puts each strategy at the front of the list, so later registrations are tried
 * before earlier ones.
 */
package com.solberix.selector.translator.detail;

import com.solberix.api.criterion.Table;
import com.solberix.config.SystemConfigManager;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.detail.def.DetailDefineTableCreatorStrategy;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.node.cross.CrossLimitTableCreatorStrategy;
import com.solberix.selector.translator.node.model.context.ToTableModelContext;
import com.solberix.selector.translator.node.model.detail.DetailModelTableCreatorStrategy;

import java.util.ArrayList;
import java.util.List;

public class DetailTableCreatorFactory {
    private static final List<TableCreateStrategy> strategies = new ArrayList<>();

    static {
        // Registered first, so it ends up last and acts as the fallback;
        // DetailSubQueryToDefineTableCreatorStrategy, registered last, is tried first.
        register(new DetailTableCreatorStrategy());
        register(new DetailMultiWindowTableCreatorStrategy());
        register(new DetailTopNTableCreatorStrategy());
        register(new CrossLimitTableCreatorStrategy());
        register(new DetailDefineTableCreatorStrategy());
        register(new DetailModelTableCreatorStrategy());
        register(new DetailSubQueryToDefineTableCreatorStrategy());
    }

    public static void register(TableCreateStrategy strategy) {
        strategies.add(0, strategy);
    }


    public static TableCreator create(SelectorNode node, Table baseTable) {
        // Tests bit 7 of the pull-down mode before matching: 130 gives 130 >> 7 = 1 and changes
        // nothing, while 5 gives 0 and sets a forbidden model context on the node's context.
        if ((SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 7) % 2 != 1) {
            node.getContext().setModelContext(new ToTableModelContext().setForbidden(true));
        }
        for (TableCreateStrategy strategy : strategies) {
            if (strategy.match(node, baseTable)) {
                return strategy.process(node);
            }
        }
        // Reached only when no registered strategy matches.
        throw new IllegalArgumentException();
    }
}
