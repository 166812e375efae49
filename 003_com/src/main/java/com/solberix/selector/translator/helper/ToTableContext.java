/*
 * Mutable settings carried through table translation: a counter, the dialect, an analysis flag, a
 * grouping-sets collector and a model context. Each setter returns the same instance, so calls can
 * be chained.
 */
package com.solberix.selector.translator.helper;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.node.model.context.ToTableModelContext;
import com.solberix.selector.translator.node.optimize.groupingsets.GroupingSetsCollector;
import com.fr.data.core.db.dialect.Dialect;

public class ToTableContext {

    private DirectCounter counter;
    private Dialect dialect;
    private boolean analysis =  false;
    private GroupingSetsCollector groupingSetsCollector;    
    private ToTableModelContext modelContext;

    public DirectCounter getCounter() {
        return counter;
    }

    public ToTableContext setCounter(DirectCounter directCounter) {
        this.counter = directCounter;
        return this;
    }

    public boolean isAnalysis() {
        return analysis;
    }

    public ToTableContext setAnalysis(boolean analysis) {
        this.analysis = analysis;
        return this;
    }

    public GroupingSetsCollector getGroupingSetsCollector() {
        return groupingSetsCollector;
    }

    public ToTableContext setGroupingSetsCollector(GroupingSetsCollector groupingSetsCollector) {
        this.groupingSetsCollector = groupingSetsCollector;
        return this;
    }

    public Dialect getDialect() {
        return dialect;
    }

    public ToTableContext setDialect(Dialect dialect) {
        this.dialect = dialect;
        return this;
    }


    /**
     * Fills the dialect from the table only when none is set, so an earlier setDialect wins. A
     * null lookup leaves it unset, and a later call tries again.
     */
    public ToTableContext initDialect(Table table) {
        if (this.dialect == null) {
            this.dialect = TableHelper.getDialect(table);
        }
        return this;
    }

    /**
     * Created lazily on first access, so this getter never returns null, even after
     * setModelContext(null).
     */
    public ToTableModelContext getModelContext() {
        if (null == modelContext) {
            modelContext = new ToTableModelContext();
        }
        return modelContext;
    }

    public ToTableContext setModelContext(ToTableModelContext modelContext) {
        this.modelContext = modelContext;
        return this;
    }
}
