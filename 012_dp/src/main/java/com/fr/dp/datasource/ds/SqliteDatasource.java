/*
 * Defines SQLite as a relational data source that uses the org.sqlite.JDBC driver. SQLite is
 * treated as having no schemas: getSchemaType reports NONE, the default schema is "", and
 * getSchemas only tests the configured connection before returning an empty list. It also reports
 * NOT NULL support, supplies SQLite dirty-data handling, limits the allowed statement kinds, and
 * reads a view's definition through the dialect's show-create-view query.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPSqliteDialect;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.datasource.dirtydata.SqliteDirtyDataProvider;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.file.ConnectionConfig;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

@DPBean
@DPScope("prototype")
@Datasource
public class SqliteDatasource extends AbstractRdbmsDatasource<DPSqliteDialect> {

    /**
     * Group 1 holds the column name; for example, "no column named age" gives "age". Because \w+
     * stops at any non-word character, "my-col" is captured only as "my".
     */
    private static final Pattern COLUMN_NOT_EXIST_PATTERN = Pattern.compile("no column named (\\w+)");
    /**
     * Group 1 holds the column after the table prefix; for example, "NOT NULL constraint failed:
     * users.email" gives "email".
     */
    private static final Pattern COLUMN_NOT_NULL_PATTERN = Pattern.compile("NOT NULL constraint failed: \\w+\\.(\\w+)");
    /**
     * Group 1 holds the table name; for example, "no such table: orders" gives "orders".
     */
    private static final Pattern TABLE_NOT_EXIST_PATTERN = Pattern.compile("no such table: (\\w+)");

    public SqliteDatasource(String[] stepClasses, PluginType[] stepTypes, List<DPSqliteDialect> dialects) {
        super("sqlite", new String[]{"org.sqlite.JDBC"}, stepClasses, stepTypes, dialects);
    }

    @Override
    public String dsTypeName() {
        return "SQLite";
    }

    @Override
    public SchemaType getSchemaType() {
        return SchemaType.NONE;
    }

    @Override
    public List<String> getSchemas(DPRdbmsConnection dpConnection) {
        // The connection is looked up by the database name in the global ConnectionConfig.
        Connection connection = ConnectionConfig.getInstance().getConnection(dpConnection.getDBName());
        try {
            connection.testConnection();
        } catch (Exception e) {
            // rethrow throws the original exception unchanged, so a failed connection test never
            // reaches the empty-list return.
            ExceptionUtils.rethrow(e);
        }
        return Collections.emptyList();
    }

    @Override
    public String getDefaultSchema(JDBCDatabaseConnection connection) {
        return "";
    }

    @Override
    public boolean isSupportNotNull() {
        return true;
    }

    @Override
    public DirtyDataProvider getDirtyDataProvider() {
        return SqliteDirtyDataProvider.INSTANCE;
    }

    @Override
    protected DBSupportType[] getDBSupportTypes() {
        // These are the only statement kinds declared for SQLite. Kinds not listed here, such as
        // column changes, are absent.
        return new DBSupportType[]{
                DBSupportType.SELECT, DBSupportType.INSERT, DBSupportType.UPDATE, DBSupportType.DELETE,
                DBSupportType.TRUNCATE,
                DBSupportType.CREATE, DBSupportType.RENAME_TABLE
        };
    }
    @Override
    public String getCreateViewSql(String connName, DBTable dbTable) {
        DPDialect dialect = getDialect(connName);
        String fullName = dialect.fullNameWithQuote(dbTable);
        // The schema name is passed through even though SQLite reports no schemas here.
        String querySql = dialect.showCreateViewSql(dbTable.getSchemaName(), dbTable.getTableName());
        JDBCExecutor connectionExecutor = new JDBCExecutor(connName);
        try {
            // The callback reads the first column of the first row only. An empty result becomes
            // JDBC_RESULT_VALUE_ERROR naming the view.
            return connectionExecutor.queryResultWithoutCheck(querySql, rs -> {
                try {
                    if (rs.next()) {
                        return rs.getString(1);
                    }
                    throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, String.format("%s failed to get the create view sql.", fullName));
                } catch (SQLException e) {
                    // The callback cannot declare SQLException, so the exception is thrown
                    // unwrapped. It then reaches the outer catch, which wraps it with the same
                    // message plus the cause.
                    throw sneakyThrow(e);
                }
            }, true);
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, String.format("%s failed to get the create view sql.", fullName), e);
        }
    }

    /**
     * 在不声明受检异常的回调中原样抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure turns this cast into no check at all, so a checked exception escapes
        // unwrapped. The RuntimeException return type lets callers write "throw sneakyThrow(e)" so
        // the compiler treats that branch as ending.
        throw (T) thrown;
    }
}
