/*
 * Turns selector criteria into SQL text or into a wrapped table. Direct criteria are built into a
 * SelectorTree. That tree's getFromTable result is either passed to NewSqlTranslator with a
 * dialect or returned as it is. Analysis criteria are parsed into a single SelectorNode, and a
 * detail table is created from it. One ToTableContext, holding a DirectCounter by default, is
 * given to every tree and parser this instance builds, so anything it keeps is shared across
 * translations.
 */
package com.solberix.selector.translator;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.translator.detail.AnalysisCriteriaParser;
import com.solberix.selector.translator.detail.DetailTableCreatorFactory;
import com.solberix.selector.translator.helper.DirectCounter;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.helper.ToTableContext;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.engine.translate.v2.NewSqlTranslator;
import com.fr.log.FineLoggerFactory;

public class DefaultSelectorTranslator implements SelectorTranslator {

    /**
     * Set once at construction and never null afterwards.
     */
    private final ToTableContext context;

    public DefaultSelectorTranslator() {
        this.context = new ToTableContext().setCounter(new DirectCounter());
    }

    public DefaultSelectorTranslator(ToTableContext context) {
        // A null context falls back to the same default as the no-argument constructor.
        this.context = context == null ? new ToTableContext().setCounter(new DirectCounter()) : context;
    }


    @Override
    public String translate(DirectCriteria selectorCriteria) {
        // The dialect is taken from the criteria's own table, and the work is delegated to the
        // two-argument overload.
        Dialect dialect = TableHelper.getDialect(selectorCriteria.getTable());
        return translate(selectorCriteria, dialect);
    }

    @Override
    public String translate(DirectCriteria selectorCriteria, Dialect dialect) {
        // A null table name is passed here, whereas translateToTable passes the caller's name.
        SelectorTree selectorTree = new SelectorTree(selectorCriteria, context, null);
        TableMergeHelper.TableWrapper tableWrapper = selectorTree.getFromTable();
        // Only reading the table and the SQL translation are inside the try, so failures while
        // building the tree or its table propagate without this log entry.
        try {
            Table table = tableWrapper.getTable();
            return new NewSqlTranslator(dialect).translate(table);
        } catch (Exception e) {
            // The wrapper is logged for diagnosis and the exception is rethrown unchanged.
            FineLoggerFactory.getLogger().error("direct engine translate sql error! :{}", tableWrapper == null ? null : tableWrapper.toString());
            throw e;
        }
    }

    @Override
    public TableMergeHelper.TableWrapper translateToTable(DirectCriteria selectorCriteria, String tableName) {
        SelectorTree selectorTree = new SelectorTree(selectorCriteria, context, tableName);
        return selectorTree.getFromTable();
    }

    @Override
    public TableMergeHelper.TableWrapper translateToTable(AnalysisCriteria analysisCriteria, String tableName) {
        // The parser yields one node rather than a tree, and the factory picks a table creator
        // from that node and the base table.
        SelectorNode selectorNode = new AnalysisCriteriaParser(analysisCriteria, context, tableName).parse();
        Table table = DetailTableCreatorFactory.create(selectorNode, analysisCriteria.getTable()).create(selectorNode, analysisCriteria.getTable());
        // The alias lookup is a method reference bound to this node, so each lookup reads the
        // node's alias map at the time it is called.
        return new TableMergeHelper.TableWrapper(table, selectorNode.getDimensions(), selectorNode::getGroupColumnAlias);
    }
}
