/*
 * Translates direct and analysis criteria into Table objects through DefaultSelectorTranslator,
 * and turns a Table into SQL text for a given Dialect. Overloads that take no context build one
 * with a DirectCounter and the dialect, and the single-argument direct overload takes its dialect
 * from the criteria's table. Direct criteria that YoyMomPeriodProcessor claims are handled by that
 * processor instead of the translator. The service also builds include/exclude selector nodes and
 * the tables for them.
 */
package com.solberix.selector.impl;

import com.solberix.api.criterion.Table;
import com.solberix.api.sql.BISqlTranslatorManager;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.DirectCoreService;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.period.YoyMomPeriodProcessor;
import com.solberix.selector.translator.DefaultSelectorTranslator;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.DirectCounter;
import com.solberix.selector.translator.helper.SelectorNodeCreator;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.node.TableCreatorFactory;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.third.javax.annotation.Nullable;

import java.util.Collections;

public class DirectCoreServiceImpl implements DirectCoreService {
    @Override
    public Table toTable(DirectCriteria criteria) {
        // The dialect comes from the criteria's own table, and no temporary table name is given.
        Dialect dialect = TableHelper.getDialect(criteria.getTable());
        return toTable(criteria, null, dialect);
    }

    @Override
    public Table toTable(DirectCriteria criteria, @Nullable String tableName, Dialect dialect) {
        YoyMomPeriodProcessor yoyMomPeriodProcessor = new YoyMomPeriodProcessor();
        // The processor decides from both the criteria and the dialect; when it applies, its
        // result is returned as is and tableName is not used.
        if (yoyMomPeriodProcessor.hasYoyMom(criteria, dialect)) {
            return yoyMomPeriodProcessor.process(criteria);
        }
        return toTableWrapper(criteria, new ToTableContext().setCounter(new DirectCounter()).setDialect(dialect), tableName).getTable();
    }

    /**
     * 从DirectCriteria转换为TableWrapper
     *
     * @param criteria  查询项
     * @param context   转换上下文
     * @param tableName 临时表名
     * @return TableWrapper
     */
    @Override
    public TableMergeHelper.TableWrapper toTableWrapper(DirectCriteria criteria, ToTableContext context, @Nullable String tableName) {
        DefaultSelectorTranslator defaultSelectorTranslator = new DefaultSelectorTranslator(context);
        return defaultSelectorTranslator.translateToTable(criteria, tableName);
    }

    @Override
    public TableMergeHelper.TableWrapper toTableWrapper(DirectCriteria criteria, ToTableContext context) {
        // Passes a null table name to the three-argument toTable, which does the same translation
        // as the toTableWrapper overload above.
        return toTable(criteria, context, null);
    }

    @Override
    public TableMergeHelper.TableWrapper toTable(DirectCriteria criteria, ToTableContext context, String tableName) {
        DefaultSelectorTranslator defaultSelectorTranslator = new DefaultSelectorTranslator(context);
        return defaultSelectorTranslator.translateToTable(criteria, tableName);
    }

    @Override
    public Table toTable(AnalysisCriteria criteria) {
        // No context or dialect is supplied, so the translator's no-argument constructor sets the
        // defaults.
        return new DefaultSelectorTranslator().translateToTable(criteria, null).getTable();
    }

    @Override
    public Table toTable(AnalysisCriteria criteria, Dialect dialect) {
        ToTableContext context = new ToTableContext().setCounter(new DirectCounter()).setDialect(dialect);
        return new DefaultSelectorTranslator(context).translateToTable(criteria, null).getTable();
    }

    @Override
    public TableMergeHelper.TableWrapper toTable(AnalysisCriteria criteria, ToTableContext context, String tableName) {
        return new DefaultSelectorTranslator(context).translateToTable(criteria, tableName);
    }

    @Override
    public TableMergeHelper.TableWrapper toTable(AnalysisCriteria criteria, ToTableContext context, String tableName, Dialect dialect) {
        // A null context is replaced by a new one with a DirectCounter; otherwise the dialect
        // passed here is set on the given context, so the argument wins over any dialect the
        // context held.
        context = context == null ? new ToTableContext().setCounter(new DirectCounter()).setDialect(dialect) :
                context.setDialect(dialect);
        return new DefaultSelectorTranslator(context.setDialect(dialect)).translateToTable(criteria, tableName);
    }

    @Override
    public String toSql(Dialect dialect, Table table) {
        // The SQL translator is looked up by dialect from the shared manager, and the same dialect
        // is passed again to translate.
        return BISqlTranslatorManager.getInstance().getTableSqlTranslator(dialect).translate(dialect, table);
    }

    @Override
    public SelectorNode createNode(DefineDimension dimension, ToTableContext context) {
        // Builds an include/exclude node for the dimension with an empty list as the second
        // argument.
        return new SelectorNodeCreator(context).createIncludeExcludeNode(dimension, Collections.emptyList());
    }

    @Override
    public Table createNodeTable(SelectorNode selectorNode, Table baseTable) {
        // The factory chooses a creator from the node and the base table, and that creator then
        // receives the same two arguments.
        return TableCreatorFactory.create(selectorNode, baseTable).create(selectorNode, baseTable);
    }
}
