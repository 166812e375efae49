/*
 * Copies a table's structure, and optionally its rows, to a new table on the same connection.
 * handleAction works out the destination and refuses when it equals the source or already exists.
 * It then reads the source columns through the dialect and builds a create statement, an optional
 * table comment statement and an optional insert-select. The three statements run in that order on
 * one statement object, and the inserted row count goes into the result.
 */
package com.fr.dp.datacenter.dbtool.application.action;

import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolErrorCode;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Maps;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 复制表
 */
public class CopyTableDBAction extends AbstractDBAction {

    private final String table;
    private final String destSchema;
    private final String destTable;
    private final String comment;
    private final boolean withData;

    public CopyTableDBAction(String actionId, String connection, String database, String schema, String table,
                             String destSchema, String destTable, String comment, boolean withData) {
        super(actionId, connection, database, schema);
        this.table = table;
        this.destSchema = destSchema;
        this.destTable = destTable;
        this.comment = comment;
        this.withData = withData;
    }

    @Override
    protected void handleAction(RdbmsDatasource datasource, DPDialect dialect) {
        // 有database时destSchema作为目标database，否则作为目标schema
        String dDatabase = database;
        String dSchema = schema;
        // For example, with database "db1", schema "s" and destSchema "db2", the target becomes
        // db2.s; with an empty database, the target becomes destSchema in place of the schema.
        if (StringUtils.isNotEmpty(dDatabase)) {
            dDatabase = destSchema;
        } else {
            dSchema = destSchema;
        }
        DBTable sTable = DBTable.ofDBTable(database, schema, table);
        DBTable dTable = DBTable.ofDBTable(dDatabase, dSchema, destTable);
        //源目标表相同或目标表已经存在的情况抛出异常
        if (Objects.equals(sTable, dTable) || checkTableExists(datasource, dTable)) {
            // This message is used for both cases, including when the destination merely equals
            // the source.
            throw FineDPException.asException(DataCenterDBToolErrorCode.SQL_EXECUTE_ERROR, "destination table already exist: " + dTable.getFullName());
        }
        // The source column list, in dialect form, drives both the create statement and the column
        // list of the insert-select, so the two stay aligned.
        List<DialectMetaColumn> fields = datasource.getColumnMetaDataByTableTerminable(connection, sTable).stream()
                .map(dialect::toDialectColumn).collect(Collectors.toList());
        String createTableSql = dialect.createTableSql(fields, dialect.fullNameWithQuote(dTable), Maps.newHashMap());
        // Null when the dialect has no table comments or no comment is given; the later isNotEmpty
        // check then skips it.
        String updateCommentSQL = dialect.isSupportTableComment() && StringUtils.isNotEmpty(comment)
                ? dialect.addTableCommentSql(dDatabase, dSchema, destTable, comment) : null;
        // Built only when rows are to be copied. It inserts the named columns from the quoted
        // source into the quoted destination.
        String copySql = withData ? dialect.loadInsertSql(
                fields.stream().map(DPMetaColumn::getName).collect(Collectors.toList()),
                dialect.fullNameWithQuote(dTable),
                dialect.fullNameWithQuote(sTable)
        ) : null;
        // The order matters: the table must exist before its comment is set or rows are inserted
        // into it.
        executeStatement((statement, conn) -> {
            try {
                DPLogger.getLogger().info("[DBAction] executing create table sql when copy: {}", createTableSql);
                statement.executeUpdate(createTableSql);
                if (StringUtils.isNotEmpty(updateCommentSQL)) {
                    DPLogger.getLogger().info("[DBAction] executing update comment sql when copy: {}", updateCommentSQL);
                    statement.executeUpdate(updateCommentSQL);
                }
                if (StringUtils.isNotEmpty(copySql)) {
                    DPLogger.getLogger().info("[DBAction] executing insert select sql when copy: {}", copySql);
                    int insertedCount = statement.executeUpdate(copySql);
                    // Rows are set only when data is copied; a structure-only copy leaves the
                    // result's rows unset.
                    result.setRows(insertedCount);
                }
            } catch (SQLException e) {
                // An SQLException in any of the three statements aborts the rest and is reported
                // as SQL_EXECUTE_ERROR.
                throw FineDPException.asException(DataCenterDBToolErrorCode.SQL_EXECUTE_ERROR, "execute copy sql", e);
            }
        });
    }

    /**
     * The table counts as existing when its column metadata can be read; any throwable, whatever
     * its cause, counts as absent.
     */
    private boolean checkTableExists(RdbmsDatasource datasource, DBTable table) {
        try {
            datasource.getColumnMetaDataByTableTerminable(connection, table);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "CopyTableDBAction{" +
                "table='" + table + '\'' +
                ", destSchema='" + destSchema + '\'' +
                ", destTable='" + destTable + '\'' +
                ", comment='" + comment + '\'' +
                ", withData=" + withData +
                ", connection='" + connection + '\'' +
                ", database='" + database + '\'' +
                ", schema='" + schema + '\'' +
                '}';
    }
}
