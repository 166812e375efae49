/*
 * Turns an analysis criteria into a detail selector node that carries one given table name. parse
 * first resolves the dialect, reusing the one already on the shared ToTableContext or storing one
 * derived from the criteria's table. It then runs AnalysisFormulaParser over the original criteria
 * and keeps the rewritten result. build copies that result's dimensions, filters, orders and limit
 * onto a new node built on the same context. The dialect stored here stays on that context for any
 * later user of it.
 */
package com.solberix.selector.translator.detail;

import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.detail.analysis.AnalysisFormulaParser;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.utils.AliasUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;

public class AnalysisCriteriaParser {

    /**
     * Criteria as passed in; the formula parser's rewritten output is kept separately in criteria.
     */
    private final AnalysisCriteria originCriteria;

    private final ToTableContext toTableContext;

    private final String tableName;

    /**
     * Set by init, so it is null until parse has run, and build depends on it.
     */
    private AnalysisCriteria criteria;

    public AnalysisCriteriaParser(AnalysisCriteria analysisCriteria, ToTableContext toTableContext, String tableName) {
        this.originCriteria = analysisCriteria;
        this.toTableContext = toTableContext;
        this.tableName = tableName;
    }

    public SelectorNode parse() {
        init();
        return build();
    }

    private void init() {
        // The fallback chains getDialect on the result of setDialect, so the derived dialect is
        // stored in the shared context before it is read.
        Dialect dialect = toTableContext.getDialect() != null
                ? toTableContext.getDialect()
                : toTableContext.setDialect(TableHelper.getDialect(originCriteria.getTable())).getDialect();
        criteria = new AnalysisFormulaParser(originCriteria, dialect).parse();
    }

    private SelectorNode build() {
        SelectorNodeImpl node = new SelectorNodeImpl(toTableContext);
        node.setNodeName(tableName);
        node.setDetail(true);
        List<Dimension> dimensionList = new ArrayList<>();
        criteria.getDimensions().forEach(d -> {
            // Unaliased dimensions are named in place: a field dimension reuses its field name and
            // any other gets a random temp alias, so every dimension has a group column alias on
            // the node.
            if (d.getAlias() == null) {
                if (d instanceof FieldDimension) {
                    d.setAlias(((FieldDimension) d).getName());
                } else {
                    d.setAlias(AliasUtils.randomTempAlias());
                }
            }
            node.setGroupColumnAlias(d, d.getAlias());
            dimensionList.add(d);
        });
        node.setDimensions(dimensionList);
        node.setBaseFilters(criteria.getBaseFilters());
        node.setSubQueryFilters(criteria.getSubQueryFilters());
        node.setOrderBy(criteria.getOrders());
        node.setLimit(criteria.getLimit());
        return node;
    }
}
