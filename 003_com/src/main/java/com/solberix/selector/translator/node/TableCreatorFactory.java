/*
 * Chooses how a selector node becomes a table. A static list of strategies is filled once when the
 * class loads, and create returns the creator of the first strategy whose match accepts the node.
 * Before matching, create may mark model tables as forbidden in the node's context, and it runs
 * the calculator dispatcher injection on the node, so every strategy sees both effects. Callers
 * then run the returned creator with the same node and base table.
 */
package com.solberix.selector.translator.node;

import com.solberix.api.criterion.Table;
import com.solberix.config.SystemConfigManager;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.cross.CrossLimitTableCreatorStrategy;
import com.solberix.selector.translator.node.def.DefineTableCreatorStrategy;
import com.solberix.selector.translator.node.def.earlier.EarlierTableCreatorStrategy;
import com.solberix.selector.translator.node.def.earlier.SimpleEarlierTableCreatorStrategy;
import com.solberix.selector.translator.node.group.OnlyHasGroupTableStrategy;
import com.solberix.selector.translator.node.groupsets.DefaultToGroupingSetsStrategy;
import com.solberix.selector.translator.node.groupsets.SimpleDefToGroupingSetsStrategy;
import com.solberix.selector.translator.node.model.ModelTableCreateStrategy;
import com.solberix.selector.translator.node.model.context.ToTableModelContext;
import com.solberix.selector.translator.node.model.strategy.ModelDefineTableCreatorStrategy;
import com.solberix.selector.translator.node.optimize.HeaderFilterDefOptimizeTableStrategy;
import com.solberix.selector.translator.node.optimize.MultiWindowTableCreatorStrategy;
import com.solberix.selector.translator.node.optimize.groupingsets.GroupingSetsOptimizeHandleStrategy;
import com.solberix.selector.translator.node.optimize.groupingsets.GroupingSetsOptimizeInitStrategy;
import com.solberix.selector.translator.node.pre.ExtractExtraOrderTargetTableCreatorStrategy;
import com.solberix.selector.translator.node.pre.ExtractExtraTargetTableCreatorStrategy;
import com.solberix.selector.translator.node.root.RootTableStrategy;
import com.solberix.selector.translator.node.window.DetailWindowTableCreateStrategy;

import java.util.ArrayList;
import java.util.List;

public class TableCreatorFactory {

    /**
     * Shared by all callers; position zero holds the highest priority and is tried first.
     */
    private static List<TableCreateStrategy> strategies = new ArrayList<>();

    static {
        register(new RootTableStrategy());
        register(new OnlyHasGroupTableStrategy());
        register(new EarlierTableCreatorStrategy());
        register(new MultiWindowTableCreatorStrategy());
        register(new DefineTableCreatorStrategy());
        register(new GroupingSetsOptimizeHandleStrategy());
        register(new GroupingSetsOptimizeInitStrategy());
        register(ModelDefineTableCreatorStrategy.column());
        register(new ModelTableCreateStrategy());
        register(ModelDefineTableCreatorStrategy.noColumn());
        register(new DetailWindowTableCreateStrategy());
        register(new SimpleEarlierTableCreatorStrategy());
        register(new ExtractExtraTargetTableCreatorStrategy());
        register(new HeaderFilterDefOptimizeTableStrategy());
        register(new DefaultToGroupingSetsStrategy());
        register(new SimpleDefToGroupingSetsStrategy());
        register(new CrossLimitTableCreatorStrategy());
        register(new ExtractExtraOrderTargetTableCreatorStrategy());
    }

    public static void register (TableCreateStrategy strategy) {
        // Inserting at index zero gives a strategy registered later, including from outside this
        // class, priority over every strategy already present.
        strategies.add(0, strategy);
    }

    public static TableCreator create (SelectorNode node, Table baseTable) {
        // bit 7 of the pull-down mode decides whether model tables are allowed
        if ((SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 7) % 2 != 1) {
            // Reached when bit 7 is clear: mode 64 gives 64 >> 7 = 0 and 0 % 2 = 0, so models are
            // forbidden, while mode 128 gives 1 and skips this line.
            node.getContext().setModelContext(new ToTableModelContext().setForbidden(true));
        }
        // Runs before any match, so strategies test the node as this injection left it.
        new CalculatorDispatcherParser(node).inject();
        // First match wins; no later strategy in the list is asked once an earlier one accepts.
        for (TableCreateStrategy strategy : strategies) {
            if (strategy.match(node, baseTable)) {
                return strategy.process(node);
            }
        }
        // Reached only when no registered strategy accepts the node; the exception carries no
        // message.
        throw new IllegalArgumentException();
    }
}
