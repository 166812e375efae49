/*
 * Static helpers for reading database data. They read one column value from a JDBC row through a
 * type handler and can re-decode strings from one charset to another. They find model columns by
 * name, build a query that returns only a table's columns, and keep per-connection caches of
 * schemas and procedures. getDatabaseSchema fills the schema cache and refreshSchema empties it
 * for one connection.
 */
package com.fr.data.core;

import com.fr.base.TableData;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.SQLTypeHandler;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.data.impl.Connection;
import com.fr.data.operator.DataOperator;
import com.fr.file.DatasourceManagerProvider;
import com.fr.general.data.DataModel;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据读取的公共方法
 */
public class DataCoreUtils {

    /**
     * Entries are keyed by the Connection's equals and hashCode. The concurrent map lets threads
     * read and fill the cache without locking. If two threads miss at once, both load and the last
     * put wins.
     */
    private static final Map<Connection, String[]> SCHEMA_CACHE = new ConcurrentHashMap<>();
    /**
     * Each stored map is an unmodifiable copy, so later changes to the caller's map do not reach
     * the cache.
     */
    private static final Map<Connection, Map<String, TableProcedure[]>> PROCEDURE_CACHE = new ConcurrentHashMap<>();

    private DataCoreUtils() {
    }

    /**
     * Reads one value of the current row with the type handler, re-decoding strings when asked.
     */
    public static Object getResultSetObject(ResultSet resultSet, int columnType, int columnIndex, String originalCharsetName,
                                            String newCharsetName, Dialect dialect, SQLTypeHandler typeHandler,
                                            boolean needCharsetChange) throws SQLException {
        // A null handler falls back to the factory default, so callers may pass null.
        SQLTypeHandler handler = typeHandler == null ? SQLTypeHandlerFactory.DEFAULT_HANDLER : typeHandler;
        Object value = handler.getValue(resultSet, columnIndex, columnType);
        // Only String values are re-decoded. Numbers, dates and nulls pass through unchanged even
        // when needCharsetChange is true.
        if (needCharsetChange && value instanceof String) {
            return DBUtils.changeCharset((String) value, originalCharsetName, newCharsetName);
        }
        return value;
    }

    /**
     * Index of each named column in the model, matched exactly and then ignoring case; -1 when absent.
     */
    public static int[] getColumnIndics(DataModel dataModel, String[] columnNames) {
        // Each slot starts at -1, so a name that matches no column keeps -1.
        int[] result = new int[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            result[i] = -1;
        }
        try {
            int count = dataModel.getColumnCount();
            for (int i = 0; i < columnNames.length; i++) {
                String name = columnNames[i];
                // The result[i] < 0 condition stops the scan at the first match, so with duplicate
                // column names the lowest index wins.
                for (int col = 0; col < count && result[i] < 0; col++) {
                    if (StringUtils.equals(name, dataModel.getColumnName(col))) {
                        result[i] = col;
                    }
                }
                // This case-insensitive pass runs only when the exact pass found nothing. For
                // example, "name" does not match column "NAME" exactly but matches here.
                for (int col = 0; col < count && result[i] < 0; col++) {
                    if (name != null && name.equalsIgnoreCase(dataModel.getColumnName(col))) {
                        result[i] = col;
                    }
                }
            }
        } catch (Exception e) {
            // Indices found before the failure are kept and the rest stay -1.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Remembers the procedures read for each schema of the connection.
     */
    public static void putProcedureMap(Connection database, Map<String, TableProcedure[]> procedures) {
        // Null input stores nothing and leaves any earlier entry in place.
        if (database == null || procedures == null) {
            return;
        }
        PROCEDURE_CACHE.put(database, Collections.unmodifiableMap(new HashMap<>(procedures)));
    }

    /**
     * A query returning the columns of the table and no rows.
     */
    public static String createColumnSelectSQL(String schema, String tableName, Dialect dialect) {
        // An empty schema gives an unqualified table.
        Table table = StringUtils.isEmpty(schema) ? new Table(tableName) : new Table(schema, tableName);
        // The dialect's no-result condition keeps rows out, so running the query yields only the
        // column metadata.
        return "SELECT * FROM " + dialect.table2SQL(table) + " WHERE " + dialect.getNoResultCondition();
    }

    public static TableData getClonedTableData(DatasourceManagerProvider provider, String name) {
        return provider.getTableData(name);
    }

    /**
     * Schemas of the connection, read once and then remembered until refreshSchema.
     */
    public static String[] getDatabaseSchema(Connection connection) {
        String[] schemas = SCHEMA_CACHE.get(connection);
        if (schemas == null) {
            schemas = DataOperator.getInstance().getTableSchema(connection);
            // A null from the operator is cached as an empty array, so the database is not asked
            // again until refreshSchema.
            if (schemas == null) {
                schemas = new String[0];
            }
            SCHEMA_CACHE.put(connection, schemas);
        }
        // Callers get a copy, so changing it cannot alter the cached array.
        return schemas.clone();
    }

    /**
     * Forgets the remembered schemas of the connection so the next read goes to the database.
     */
    public static void refreshSchema(Connection connection) {
        SCHEMA_CACHE.remove(connection);
    }
}
