/*
 * Ignores the note and returns the SQL string exactly as given, so no comment text is ever added
 * for TDengine.
 */
package com.fr.data.core.db.dialect.base.key.sqlnote;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;

/**
 * TDengine不支持SQL注释，原样返回SQL
 */
public class TDEngineSqlNodeExecutor implements ResultExecutor<DialectSqlNoteParameter, String> {

    @Override
    public String execute(DialectSqlNoteParameter parameter, Dialect current) {
        return parameter.getSql();
    }
}
