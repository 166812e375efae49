/*
 * Base Dialect with ANSI double-quote quoting and no paging. Most operations are dispatched by
 * DialectKey rather than coded here. execute uses an executor registered with putExecutor, or else
 * the key's default, and passes it the parameter object and this dialect. Subclasses turn on
 * paging by overriding supportsLimit and getLimitString with one of the static helpers at the end,
 * which strip trailing semicolons first. Statements are forward-only and read-only and take the
 * fetch size set on the dialect.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.base.DialectKey;
import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.data.core.db.dialect.base.key.fetchspp.DialectStoreProcedureParameter;
import com.fr.data.core.db.dialect.base.key.procedure.DialectFetchProcedureParameter;
import com.fr.data.core.db.dialect.base.key.rangesql.DialectRowRangeSQLParameter;
import com.fr.data.core.db.dialect.base.key.sqlnote.DialectSqlNoteParameter;
import com.fr.data.core.db.dialect.base.key.table.procedure.DialectFetchTableProcedureParameter;
import com.fr.data.core.db.dialect.base.key.table.tosql.DialectTable2SQLParameter;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.general.sql.sqlnote.SqlNote;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用方言：ANSI双引号、不支持分页。各数据库方言在此基础上改写或登记自己的执行器。
 */
public class DefaultDialect implements Dialect {

    /**
     * Matches a leading SELECT or SELECT DISTINCT followed by whitespace, ignoring case;
     * insertAfterSelect puts its clause right after the match.
     */
    private static final Pattern SELECT_PATTERN = Pattern.compile("^\\s*select(\\s+distinct)?\\s", Pattern.CASE_INSENSITIVE);
    /**
     * Needs whitespace on both sides, so an ORDER BY at the very start of the text is not found.
     */
    private static final Pattern ORDER_BY_PATTERN = Pattern.compile("\\sorder\\s+by\\s", Pattern.CASE_INSENSITIVE);

    /**
     * A ConcurrentHashMap, so subclasses can register executors while other threads look keys up.
     */
    private final Map<DialectKey, ResultExecutor> executors = new ConcurrentHashMap<>();

    /**
     * -1 means no fetch size was set and the driver's default applies; volatile so statements
     * created on any thread see the latest value.
     */
    private volatile int fetchSize = -1;

    public DefaultDialect() {
    }

    /**
     * A registered executor replaces the key's default for this dialect instance only.
     */
    protected void putExecutor(DialectKey key, ResultExecutor executor) {
        executors.put(key, executor);
    }

    @Override
    public <T> T execute(DialectKey key) {
        return execute(key, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T execute(DialectKey key, Object parameter) {
        ResultExecutor executor = executors.get(key);
        if (executor == null) {
            // A key without a registered executor uses its own default, so a dialect registers
            // only what differs.
            executor = key.getDefaultExecutor();
        }
        // Unchecked: the type the caller expects must match what the executor returns, or a
        // ClassCastException surfaces at the caller.
        return (T) executor.execute(parameter, this);
    }

    /**
     * Statement run to test a connection; empty means Connection.isValid.
     */
    public String getValidationQuery() {
        return "SELECT 1";
    }

    /**
     * Whether getLimitString can build a paged query for this database.
     */
    public boolean supportsLimit() {
        return false;
    }

    protected String openQuote() {
        return "\"";
    }

    protected String closeQuote() {
        return "\"";
    }

    @Override
    public String column2SQL(String name) {
        if (name == null) {
            return null;
        }
        String open = openQuote();
        String close = closeQuote();
        // A name already wrapped in the quotes is kept as is; the length check stops a lone quote
        // character from counting as wrapped.
        if (name.startsWith(open) && name.endsWith(close) && name.length() > open.length() + close.length() - 1) {
            return name;
        }
        // Embedded close quotes are doubled, e.g. a"b becomes "a""b".
        return open + name.replace(close, close + close) + close;
    }

    @Override
    public boolean supportsLimitOffset(String query) {
        Boolean support = execute(DialectKeyConstants.SUPPORT_LIMIT_OFFSET_KEY, query);
        // A null answer from the executor counts as no support.
        return support != null && support;
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        // Subclasses that return true from supportsLimit override this; here every call throws.
        throw new UnsupportedOperationException("paged query is not supported by " + getClass().getSimpleName());
    }

    @Override
    public String getCountSql(String sql) {
        // For example, "select * from t;" becomes "SELECT COUNT(*) FROM (select * from t)
        // fr_count_t"; the derived table gets an alias because some databases require one.
        return "SELECT COUNT(*) FROM (" + trimSemicolon(sql) + ") fr_count_t";
    }

    @Override
    public String getRowRangeSql(String sql, int row, int endRow, String[] tableNames) {
        return execute(DialectKeyConstants.FETCH_ROW_RANGE_SQL_KEY, new DialectRowRangeSQLParameter(sql, row, endRow, tableNames));
    }

    @Override
    public String getNoResultCondition() {
        return "1=2";
    }

    @Override
    public String[] getSchemas(Connection connection) {
        Boolean hasSchema = execute(DialectKeyConstants.CHECK_HAS_SCHEMA_KEY);
        // Without schema support, or with no answer, no metadata query is made.
        if (hasSchema == null || !hasSchema) {
            return new String[0];
        }
        List<String> schemas = new ArrayList<>();
        ResultSet rs = null;
        try {
            rs = connection.getMetaData().getSchemas();
            while (rs.next()) {
                String schema = rs.getString(1);
                // Null names and those rejected by isSystemSchema are skipped.
                if (schema != null && !isSystemSchema(schema)) {
                    schemas.add(schema);
                }
            }
        } catch (SQLException e) {
            // On a metadata error, the schemas read so far are returned.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.close(rs);
        }
        return schemas.toArray(new String[0]);
    }

    /**
     * Schemas of the database itself that are left out of schema lists.
     */
    protected boolean isSystemSchema(String schema) {
        return false;
    }

    @Override
    public TableProcedure[] getProcedureList(Connection connection, String catalog, String schema, boolean oracleFilter) {
        return execute(DialectKeyConstants.FETCH_PROCEDURE_KEY, new DialectFetchProcedureParameter(connection, catalog, schema, oracleFilter));
    }

    @Override
    public TableProcedure[] getTableProcedure(com.fr.data.impl.Connection database, Connection connection, String schema, boolean all) {
        return execute(DialectKeyConstants.FETCH_TABLE_PROCEDURE_KEY, new DialectFetchTableProcedureParameter(database, connection, schema, all));
    }

    @Override
    public String getStoreProcedureText(Connection connection, String procedureName, String charset) {
        Boolean support = execute(DialectKeyConstants.SUPPORT_FETCH_STORE_PROCEDURE_CONTENT_KEY);
        // Dialects that cannot read procedure source return an empty string.
        if (support == null || !support) {
            return StringUtils.EMPTY;
        }
        // Only the connection, name and charset are filled in; the text and return type stay null,
        // the reverse of the call below.
        return execute(DialectKeyConstants.FETCH_STORE_PROCEDURE_CONTENT_KEY,
                new DialectStoreProcedureParameter(connection, procedureName, charset, null, null));
    }

    @Override
    public Object[] getStoreProcedureDeclarationParameters(Connection connection, String text, String returnType) {
        return execute(DialectKeyConstants.FETCH_STORE_PROCEDURE_PARAMETER_KEY,
                new DialectStoreProcedureParameter(connection, null, null, text, returnType));
    }

    @Override
    public Statement createStatement(Connection connection, String sql) throws SQLException {
        Statement statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        // Zero or a negative value leaves the driver's default fetch size.
        if (fetchSize > 0) {
            statement.setFetchSize(fetchSize);
        }
        return statement;
    }

    @Override
    public ResultSet executeQuery(Statement statement, String sql, Connection connection) throws SQLException {
        return statement.executeQuery(sql);
    }

    @Override
    public void setFetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
    }

    @Override
    public SQLTypeHandlerFactory buildSQLTypeHandlerFactory() {
        return execute(DialectKeyConstants.SQL_TYPE_HANDLER_FACTORY_KEY);
    }

    @Override
    public String getSqlWithNote(String sql, SqlNote note) {
        return execute(DialectKeyConstants.DIALECT_SQL_NOTE_KEY, new DialectSqlNoteParameter(sql, note));
    }

    @Override
    public ColumnInformation[] getColumnInformation(FetchColumnInformationParameter parameter) throws SQLException {
        return execute(DialectKeyConstants.FETCH_COLUMN_INFORMATION_KEY, parameter);
    }

    @Override
    public String table2SQL(Table table) {
        return execute(DialectKeyConstants.TABLE_2_SQL_KEY, new DialectTable2SQLParameter(table));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    // ---- paging styles shared by the dialects ----

    protected static String trimSemicolon(String sql) {
        // For example, " select 1 ; ; " becomes "select 1", so the query can be wrapped in a
        // subquery or have a clause appended.
        String s = sql.trim();
        while (s.endsWith(";")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        return s;
    }

    /**
     * "... LIMIT n OFFSET m".
     */
    protected static String limitOffset(String query, int offset, int limit) {
        String sql = trimSemicolon(query) + " LIMIT " + limit;
        // For example, ("select * from t", 20, 10) gives "select * from t LIMIT 10 OFFSET 20";
        // with offset 0, OFFSET is left out.
        return offset > 0 ? sql + " OFFSET " + offset : sql;
    }

    /**
     * "... LIMIT m, n".
     */
    protected static String limitComma(String query, int offset, int limit) {
        // The offset comes first: offset 20 and limit 10 give "LIMIT 20, 10".
        return trimSemicolon(query) + (offset > 0 ? " LIMIT " + offset + ", " + limit : " LIMIT " + limit);
    }

    /**
     * "... OFFSET m ROWS FETCH NEXT n ROWS ONLY".
     */
    protected static String offsetFetch(String query, int offset, int limit) {
        // A negative offset is written as 0.
        return trimSemicolon(query) + " OFFSET " + Math.max(offset, 0) + " ROWS FETCH NEXT " + limit + " ROWS ONLY";
    }

    /**
     * "... FETCH FIRST n ROWS ONLY", wrapped in ROW_NUMBER() for an offset.
     */
    protected static String fetchFirst(String query, int offset, int limit) {
        if (offset > 0) {
            // FETCH FIRST alone cannot skip rows, so an offset switches to ROW_NUMBER() numbering.
            return rowNumber(query, offset, limit);
        }
        return trimSemicolon(query) + " FETCH FIRST " + limit + " ROWS ONLY";
    }

    /**
     * Oracle style ROWNUM wrapping.
     */
    protected static String rownum(String query, int offset, int limit) {
        String sql = trimSemicolon(query);
        if (offset > 0) {
            // For offset 20 and limit 10, the inner query keeps ROWNUM <= 30 and the outer keeps
            // fr_rownum > 20, giving rows 21 to 30. The row number is captured inside because
            // ROWNUM is assigned as rows are returned, so filtering ROWNUM > 20 directly returns
            // nothing.
            return "SELECT * FROM (SELECT fr_row_t.*, ROWNUM fr_rownum FROM (" + sql + ") fr_row_t WHERE ROWNUM <= "
                    + (offset + limit) + ") WHERE fr_rownum > " + offset;
        }
        return "SELECT * FROM (" + sql + ") WHERE ROWNUM <= " + limit;
    }

    /**
     * ROW_NUMBER() window wrapping, for databases without a limit clause but with window functions.
     */
    protected static String rowNumber(String query, int offset, int limit) {
        String sql = trimSemicolon(query);
        // For offset 20 and limit 10, fr_rownum 21 to 30 are kept; OVER() has no ORDER BY, so the
        // numbering follows the order the inner query yields.
        return "SELECT * FROM (SELECT fr_row_t.*, ROW_NUMBER() OVER() AS fr_rownum FROM (" + sql + ") fr_row_t) fr_row_n WHERE fr_rownum > "
                + Math.max(offset, 0) + " AND fr_rownum <= " + (Math.max(offset, 0) + limit);
    }

    /**
     * Inserts a clause such as "TOP 10" right after SELECT [DISTINCT].
     */
    protected static String insertAfterSelect(String query, String clause) {
        String sql = trimSemicolon(query);
        Matcher matcher = SELECT_PATTERN.matcher(sql);
        // For example, "SELECT DISTINCT a FROM t" with "TOP 5" becomes "SELECT DISTINCT TOP 5 a
        // FROM t".
        if (matcher.find()) {
            return sql.substring(0, matcher.end()) + clause + " " + sql.substring(matcher.end());
        }
        // A query that does not start with SELECT, such as one opening with WITH, is wrapped as a
        // subquery instead.
        return "SELECT " + clause + " * FROM (" + sql + ") fr_top_t";
    }

    protected static boolean hasOrderBy(String query) {
        return ORDER_BY_PATTERN.matcher(query.toLowerCase(Locale.ROOT)).find();
    }
}
