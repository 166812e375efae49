/*
 * Defines the per-database operations the data layer calls: SQL rewriting for paging, counting and
 * row ranges, metadata reads for schemas, tables and procedures, statement creation and execution,
 * and identifier quoting. Keyed operations go through execute, which dialects in this package
 * extend by registering executors in their constructors.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.base.DialectKey;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.general.sql.sqlnote.SqlNote;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 数据库方言
 */
public interface Dialect {

    /**
     * Runs the executor this dialect registered for the key, or the key's default one.
     */
    <T> T execute(DialectKey key);

    <T> T execute(DialectKey key, Object parameter);

    /**
     * Takes the query so an implementation can decide per statement; the SQL Server 2000 dialect
     * answers true for any query.
     */
    boolean supportsLimitOffset(String query);

    /**
     * Subclasses return the query rewritten to page by offset and limit in their own database's
     * syntax.
     */
    String getLimitString(String query, int offset, int limit);

    String getCountSql(String sql);

    String getRowRangeSql(String sql, int row, int endRow, String[] tableNames);

    String getNoResultCondition();

    String[] getSchemas(Connection connection);

    TableProcedure[] getProcedureList(Connection connection, String catalog, String schema, boolean oracleFilter);

    TableProcedure[] getTableProcedure(com.fr.data.impl.Connection database, Connection connection, String schema, boolean all);

    String getStoreProcedureText(Connection connection, String procedureName, String charset);

    Object[] getStoreProcedureDeclarationParameters(Connection connection, String text, String returnType);

    Statement createStatement(Connection connection, String sql) throws SQLException;

    ResultSet executeQuery(Statement statement, String sql, Connection connection) throws SQLException;

    /**
     * DialectFactory calls this only with a positive value.
     */
    void setFetchSize(int fetchSize);

    SQLTypeHandlerFactory buildSQLTypeHandlerFactory();

    String getSqlWithNote(String sql, SqlNote note);

    /**
     * All inputs arrive in one parameter object built through its Builder.
     */
    ColumnInformation[] getColumnInformation(FetchColumnInformationParameter parameter) throws SQLException;

    String table2SQL(Table table);

    /**
     * Quotes one identifier (column, table or schema name) the way this database expects.
     */
    String column2SQL(String name);
}
