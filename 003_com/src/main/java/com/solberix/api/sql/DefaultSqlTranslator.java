/*
 * Fallback translator that hands criteria to the engine's shared translator and tables to a new
 * NewSqlTranslator created on each call.
 */
package com.solberix.api.sql;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.Table;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.engine.SqlTranslatorManager;
import com.fr.engine.translate.v2.NewSqlTranslator;

public class DefaultSqlTranslator implements BaseSqlTranslator {
    @Override
    public String translate(Dialect dialect, BaseCriteria criteria) {
        return SqlTranslatorManager.INSTANCE.getTranslator().translate(criteria, dialect);
    }

    /**
     * Accepting every dialect makes this the catch-all placed last in the manager's list.
     */
    @Override
    public boolean supportWithBaseCriteria(Dialect dialect) {
        return true;
    }

    @Override
    public String translate(Dialect dialect, Table table) {
        return new NewSqlTranslator(dialect).translate(table);
    }

    @Override
    public boolean supportWithTable(Dialect dialect) {
        return true;
    }
}
