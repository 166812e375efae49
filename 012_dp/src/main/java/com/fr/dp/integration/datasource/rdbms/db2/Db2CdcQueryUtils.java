package com.fr.dp.integration.datasource.rdbms.db2;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Runs the statements of the Db2 SQL-replication based CDC: the capture service, the registration
 * of source tables (ADDTABLE / REMOVETABLE procedures of the CDC schema), and the change-data (CD)
 * tables the capture fills. Failures are rethrown as FineDPException with a Db2ErrorCode.
 */
public class Db2CdcQueryUtils {

    /**
     * Schema holding the capture control tables, the CD tables and the CDC procedures.
     */
    private static final String DB2_CDC_SCHEMA_NAME = "ASNCDC";

    private static final String CAPTURE_SERVICE_SQL = "VALUES " + DB2_CDC_SCHEMA_NAME + ".ASNCDCSERVICES(?, ?)";

    /**
     * The capture has read the log up to the larger of the register's synch points.
     */
    private static final String MAX_LSN_SQL = "SELECT MAX(t.SYNCHPOINT) FROM (" +
            "SELECT CD_NEW_SYNCHPOINT AS SYNCHPOINT FROM " + DB2_CDC_SCHEMA_NAME + ".IBMSNAP_REGISTER " +
            "UNION ALL SELECT SYNCHPOINT AS SYNCHPOINT FROM " + DB2_CDC_SCHEMA_NAME + ".IBMSNAP_REGISTER) t";

    private static final String MAX_ALTER_TIME_SQL = "SELECT MAX(ALTER_TIME) FROM SYSCAT.TABLES WHERE TYPE = 'T'";

    private static final String CDC_TABLE_SQL = "SELECT CD_TABLE FROM " + DB2_CDC_SCHEMA_NAME + ".IBMSNAP_REGISTER " +
            "WHERE SOURCE_OWNER = ? AND SOURCE_TABLE = ?";

    private static final String ADD_TABLE_SQL = "CALL " + DB2_CDC_SCHEMA_NAME + ".ADDTABLE(?, ?)";

    private static final String REMOVE_TABLE_SQL = "CALL " + DB2_CDC_SCHEMA_NAME + ".REMOVETABLE(?, ?)";

    private static final String ADMIN_CMD_SQL = "CALL SYSPROC.ADMIN_CMD(?)";

    private static final Set<String> LENGTH_TYPES = new HashSet<>(Arrays.asList(
            "CHAR", "CHARACTER", "VARCHAR", "GRAPHIC", "VARGRAPHIC", "BINARY", "VARBINARY", "CLOB", "BLOB", "DBCLOB"));

    private static final Set<String> PRECISION_SCALE_TYPES = new HashSet<>(Arrays.asList("DECIMAL", "NUMERIC", "DEC"));

    private Db2CdcQueryUtils() {
    }

    public static String getDb2CdcSchemaName() {
        return DB2_CDC_SCHEMA_NAME;
    }

    /**
     * Starts the capture service; a capture already running is left as it is.
     */
    public static void startCapture(String dbName) {
        try {
            String status = getCaptureStatus(dbName);
            if (status != null && !status.contains("is not running")) {
                return;
            }
            captureService(dbName, "start");
        } catch (Exception e) {
            throw FineDPException.asException(Db2ErrorCode.START_CDC_ERROR, e);
        }
    }

    /**
     * Makes the running capture read the registrations again, so newly added tables and changed
     * CD tables are captured.
     */
    public static void reInitCapture(String dbName) {
        try {
            captureService(dbName, "reinit");
        } catch (Exception e) {
            throw FineDPException.asException(Db2ErrorCode.START_CDC_ERROR, e);
        }
    }

    /**
     * Status text of the capture service, e.g. "asncap is not running".
     */
    public static String getCaptureStatus(String dbName) {
        try {
            return captureService(dbName, "status");
        } catch (Exception e) {
            throw FineDPException.asException(Db2ErrorCode.CHECK_CAPTURE_STATUS_ERROR, e);
        }
    }

    /**
     * The largest log sequence number the capture has processed, or null if it has none yet.
     */
    public static Db2Lsn getMaxLsn(String dbName) {
        try {
            return new JDBCExecutor(dbName).onPreparedStatement(MAX_LSN_SQL, (stat, conn) -> {
                try (ResultSet rs = stat.executeQuery()) {
                    if (rs.next()) {
                        byte[] binary = rs.getBytes(1);
                        return binary == null ? null : Db2Lsn.valueOf(binary);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            throw FineDPException.asException(Db2ErrorCode.GET_MAX_LSN_ERROR, e);
        }
    }

    /**
     * Time of the latest table alteration in the database.
     */
    public static Timestamp getMaxAlterTime(String dbName) {
        try {
            return new JDBCExecutor(dbName).onPreparedStatement(MAX_ALTER_TIME_SQL, (stat, conn) -> {
                try (ResultSet rs = stat.executeQuery()) {
                    Timestamp time = rs.next() ? rs.getTimestamp(1) : null;
                    return time == null ? new Timestamp(0) : time;
                }
            });
        } catch (Exception e) {
            throw FineDPException.asException(Db2ErrorCode.GET_MAX_ALTER_TIME_ERROR, e);
        }
    }

    /**
     * Registers the table for capture unless it already is, drops its XML columns from the CD
     * table (the capture cannot carry them), and returns the name of its CD table.
     */
    public static String addCdcTable(DBTable dbTable, String dbName, List<String> xmlColumnNames) {
        String cdcTable = getCdcTableName(dbName, dbTable);
        if (cdcTable != null) {
            return cdcTable;
        }
        try {
            new JDBCExecutor(dbName).onPreparedStatement(ADD_TABLE_SQL, (stat, conn) -> {
                stat.setString(1, dbTable.getSchemaName());
                stat.setString(2, dbTable.getTableName());
                return stat.execute();
            });
        } catch (Exception e) {
            throw FineDPException.asException(Db2ErrorCode.ADD_CDC_TABLE_ERROR, e);
        }
        cdcTable = getCdcTableName(dbName, dbTable);
        if (cdcTable == null) {
            throw FineDPException.asException(Db2ErrorCode.GET_CDC_INSTANCE_ERROR, "no cd table registered for " + dbTable.getFullName());
        }
        if (xmlColumnNames != null && !xmlColumnNames.isEmpty()) {
            try {
                for (String column : xmlColumnNames) {
                    executeUpdate(dbName, "ALTER TABLE " + cdcTableIdentifier(cdcTable) + " DROP COLUMN " + quote(column));
                }
                reorgCdcTable(dbName, cdcTable);
            } catch (Exception e) {
                throw FineDPException.asException(Db2ErrorCode.REMOVE_XML_COLUMNS_ERROR, e);
            }
        }
        return cdcTable;
    }

    /**
     * Ends the capture of the table and drops its CD table.
     */
    public static void removeCdcTable(DBTable dbTable, String dbName) {
        try {
            new JDBCExecutor(dbName).onPreparedStatement(REMOVE_TABLE_SQL, (stat, conn) -> {
                stat.setString(1, dbTable.getSchemaName());
                stat.setString(2, dbTable.getTableName());
                return stat.execute();
            });
        } catch (Exception e) {
            throw FineDPException.asException(Db2ErrorCode.REMOVE_CDC_TABLE_ERROR, e);
        }
    }

    /**
     * Renames a column of the CD table after the same rename on the source table.
     */
    public static void cdcTableRenameColumn(String dbName, DBTable dbTable, String cdcTableName, String oldColumnName, String newColumnName) {
        try {
            executeUpdate(dbName, "ALTER TABLE " + cdcTableIdentifier(cdcTableName) + " RENAME COLUMN "
                    + quote(oldColumnName) + " TO " + quote(newColumnName));
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("rename column %s of cd table for %s failed", oldColumnName, dbTable.getFullName()), e);
            throw FineDPException.asException(Db2ErrorCode.ADD_CDC_TABLE_ERROR, e);
        }
    }

    /**
     * Adds the source table's new columns to the CD table, with their source types.
     */
    public static void cdcTableAddColumn(String dbName, String cdcTableName, List<DialectMetaColumn> columns) {
        if (columns == null || columns.isEmpty()) {
            return;
        }
        try {
            for (DialectMetaColumn column : columns) {
                executeUpdate(dbName, "ALTER TABLE " + cdcTableIdentifier(cdcTableName) + " ADD COLUMN "
                        + quote(column.getName()) + " " + columnType(column));
            }
        } catch (Exception e) {
            throw FineDPException.asException(Db2ErrorCode.ADD_CDC_TABLE_ERROR, e);
        }
    }

    /**
     * Reorganizes the CD table, which Db2 requires after some ALTER TABLE statements before the
     * table can be used again.
     */
    public static void reorgCdcTable(String dbName, String cdcTableName) {
        try {
            new JDBCExecutor(dbName).onPreparedStatement(ADMIN_CMD_SQL, (stat, conn) -> {
                stat.setString(1, "REORG TABLE " + cdcTableIdentifier(cdcTableName));
                return stat.execute();
            });
        } catch (Exception e) {
            throw FineDPException.asException(Db2ErrorCode.ADD_CDC_TABLE_ERROR, e);
        }
    }

    private static String getCdcTableName(String dbName, DBTable dbTable) {
        try {
            return new JDBCExecutor(dbName).onPreparedStatement(CDC_TABLE_SQL, (stat, conn) -> {
                stat.setString(1, dbTable.getSchemaName());
                stat.setString(2, dbTable.getTableName());
                try (ResultSet rs = stat.executeQuery()) {
                    return rs.next() ? rs.getString(1).trim() : null;
                }
            });
        } catch (Exception e) {
            throw FineDPException.asException(Db2ErrorCode.GET_CDC_INSTANCE_ERROR, e);
        }
    }

    private static String captureService(String dbName, String command) throws SQLException {
        return new JDBCExecutor(dbName).onPreparedStatement(CAPTURE_SERVICE_SQL, (stat, conn) -> {
            stat.setString(1, command);
            stat.setString(2, DB2_CDC_SCHEMA_NAME.toLowerCase(Locale.ROOT));
            try (ResultSet rs = stat.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        });
    }

    private static void executeUpdate(String dbName, String sql) throws SQLException {
        new JDBCExecutor(dbName).onPreparedStatement(sql, (stat, conn) -> stat.executeUpdate());
    }

    private static String columnType(DialectMetaColumn column) {
        String typeName = column.getColumnTypeName().trim().toUpperCase(Locale.ROOT);
        if (LENGTH_TYPES.contains(typeName) && column.getPrecision() > 0) {
            return typeName + "(" + column.getPrecision() + ")";
        }
        if (PRECISION_SCALE_TYPES.contains(typeName) && column.getPrecision() > 0) {
            return typeName + "(" + column.getPrecision() + "," + Math.max(column.getScale(), 0) + ")";
        }
        return typeName;
    }

    private static String cdcTableIdentifier(String cdcTableName) {
        return quote(DB2_CDC_SCHEMA_NAME) + "." + quote(cdcTableName);
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
