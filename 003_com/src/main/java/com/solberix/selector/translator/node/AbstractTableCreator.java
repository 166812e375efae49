/*
 * Base for builders that turn a SelectorNode over a base table into a Table, with the building
 * done in each subclass's create. The helpers build nested tables. For sub-nodes they use a
 * creator chosen by the table or detail factory, and for direct or analysis criteria they call the
 * core engine's toTable. Temporary aliases all pass through the AliasChecker owned by the
 * instance.
 */
package com.solberix.selector.translator.node;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.detail.DetailTableCreatorFactory;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.utils.AliasChecker;

public abstract class AbstractTableCreator {
    /**
     * A single checker per creator, used by every generatorAlias call on this instance.
     */
    protected final AliasChecker aliasChecker = new AliasChecker();
    protected final SelectorNode selectorNode;
    protected final Table baseTable;

    public AbstractTableCreator(SelectorNode selectorNode, Table baseTable) {
        this.selectorNode = selectorNode;
        this.baseTable = baseTable;
    }

    public abstract Table create();

    protected String generatorAlias() {
        return aliasChecker.getAlias(AliasUtils.randomTempAlias());
    }

    protected Table recursion(SelectorNode selectorNode, Table table) {
        // The factory picks a creator for this node and table, then that creator's two-argument
        // create builds the nested table.
        return TableCreatorFactory.create(selectorNode, table).create(selectorNode, table);
    }

    protected Table recursion(DirectCriteria directCriteria, ToTableContext context, String alias) {
        return DirectCoreServiceFactory.engine().toTable(directCriteria, context, alias).getTable();
    }

    protected Table recursionDetail(AnalysisCriteria analysisCriteria, ToTableContext context, String alias) {
        return DirectCoreServiceFactory.engine().toTable(analysisCriteria, context, alias).getTable();
    }

    protected Table recursionDetail(SelectorNode selectorNode, Table table) {
        // Same as recursion, but the creator comes from the detail factory.
        return DetailTableCreatorFactory.create(selectorNode, table).create(selectorNode, table);
    }
}
