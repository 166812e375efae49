/*
 * Contract for rewriting an SQL string into a given dialect's form, with a check for whether the
 * implementation handles that dialect.
 */
package com.solberix.api.sql.database;

import com.fr.common.annotations.Open;
import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;

@Open
public interface DatabaseSqlTranslator {
    /**
     * 将sql转换成对应方言的实现
     */
    String translate(Connection conn, Dialect dialect, String originSql, String view);

    /**
     * 是否支持对应的方言
     */
    boolean supportWithDialect(Dialect dialect);
}
