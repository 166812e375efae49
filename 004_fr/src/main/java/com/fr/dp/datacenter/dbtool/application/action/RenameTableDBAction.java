/*
 * Renames a table or view, sets its comment, or does both, using SQL built by the dialect. The
 * rename is skipped when the new name equals the old one. The comment update is skipped when the
 * comment is null or the dialect does not support comments for that object type. Both statements
 * run in one executeStatement callback, rename first, so the comment SQL targets destTable.
 */
package com.fr.dp.datacenter.dbtool.application.action;

import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolErrorCode;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;

import java.sql.SQLException;

/**
 * 重命名数据库的表 Action
 */
public class RenameTableDBAction extends AbstractDBAction {

    private final String table;
    private final String tableType;
    private final String destTable;
    private final String comment;

    public RenameTableDBAction(String id, String connection, String database, String schema, String table, String tableType, String destTable, String comment) {
        super(id, connection, database, schema);
        this.table = table;
        this.tableType = tableType;
        this.destTable = destTable;
        this.comment = comment;
    }

    @Override
    protected void handleAction(RdbmsDatasource ds, DPDialect dialect) {
        DBTable tableBean = DBTable.ofDBTable(database, schema, table);
        DBTable newTableBean = DBTable.ofDBTable(database, schema, destTable);
        String reNameSql;
        String updateCommentSql;

        // 视图
        if (DBTableType.VIEW.name().equalsIgnoreCase(tableType)) {
            // When destTable equals table there is no rename SQL, so the call becomes a
            // comment-only update.
            reNameSql = StringUtils.equals(table, destTable) ? null : dialect.renameViewSql(tableBean, newTableBean);
            // The comment is built against destTable because it executes after the rename. An
            // empty but non-null comment still produces SQL.
            updateCommentSql = dialect.isSupportViewComment() && comment != null
                    ? dialect.addViewCommentSql(database, schema, destTable, comment)
                    : null;

        } else { // 表
            reNameSql = StringUtils.equals(table, destTable) ? null : dialect.renameTableSql(tableBean, newTableBean);
            updateCommentSql = dialect.isSupportTableComment() && comment != null
                    ? dialect.addTableCommentSql(database, schema, destTable, comment)
                    : null;
        }

        // With nothing to run, the method returns without calling executeStatement at all.
        if (StringUtils.isEmpty(reNameSql) && StringUtils.isEmpty(updateCommentSql)) {
            return;
        }

        // The rename runs before the comment update. If the rename throws, the comment is not
        // attempted. If the comment fails, the rename has already been executed.
        executeStatement((statement, conn) -> {
            try {
                if (StringUtils.isNotEmpty(reNameSql)) {
                    DPLogger.getLogger().info("[DBAction] executing ddl sql: {}", reNameSql);
                    statement.executeUpdate(reNameSql);
                }
                if (StringUtils.isNotEmpty(updateCommentSql)) {
                    DPLogger.getLogger().info("[DBAction] executing update comment sql: {}", updateCommentSql);
                    statement.executeUpdate(updateCommentSql);
                }
            } catch (SQLException e) {
                // Every SQLException, from either statement, becomes a SQL_EXECUTE_ERROR with the
                // original as the cause.
                throw FineDPException.asException(DataCenterDBToolErrorCode.SQL_EXECUTE_ERROR, "execute rename sql", e);
            }
        });

    }

    /**
     * Backslashes are doubled before quotes are escaped, so the added escape backslashes are not
     * doubled again. For example, it's becomes it\'s and a\b becomes a\\b.
     */
    private String formatComment() {
        return comment
                .replace("\\", "\\\\")
                .replace("'", "\\'");
    }

    @Override
    public String toString() {
        return "RenameTableDBAction{" +
                "table='" + table + '\'' +
                ", destTable='" + destTable + '\'' +
                ", comment='" + comment + '\'' +
                ", connection='" + connection + '\'' +
                ", database='" + database + '\'' +
                ", schema='" + schema + '\'' +
                '}';
    }
}
