/*
 * Defines the TDEngine dialect on top of DefaultDialect. It registers executors for fetching
 * tables and procedures, views, SQL type handlers and SQL notes, and it routes the no-result
 * condition through the executor lookup instead of returning a fixed string.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.fetchview.TDEngineFetchViewExecutor;
import com.fr.data.core.db.dialect.base.key.noresultcondition.TDEngineDialectNoResultConditionKey;
import com.fr.data.core.db.dialect.base.key.sqlnote.TDEngineSqlNodeExecutor;
import com.fr.data.core.db.dialect.base.key.sqltypehandler.TDEngineDialectSQLTypeHandlerFactoryExecutor;
import com.fr.data.core.db.dialect.base.key.table.procedure.TDEngineDialectFetchTableProcedureExecutor;

public class TDEngineDialect extends DefaultDialect {

    public TDEngineDialect() {
        putExecutor(DialectKeyConstants.FETCH_TABLE_PROCEDURE_KEY, new TDEngineDialectFetchTableProcedureExecutor());
        // The view key comes from DialectFetchTableViewKey in this same package, which is why it
        // needs no import.
        putExecutor(DialectFetchTableViewKey.KEY, new TDEngineFetchViewExecutor());
        putExecutor(DialectKeyConstants.SQL_TYPE_HANDLER_FACTORY_KEY, new TDEngineDialectSQLTypeHandlerFactoryExecutor());
        putExecutor(DialectKeyConstants.DIALECT_SQL_NOTE_KEY, new TDEngineSqlNodeExecutor());
    }

    @Override
    public String getNoResultCondition() {
        // The condition text is whatever the executor registered under this key returns, so
        // changing it means changing that executor.
        return execute(TDEngineDialectNoResultConditionKey.KEY);
    }
}
