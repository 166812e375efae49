/*
 * Copies a view under a new name in the same database and schema by rewriting the source view's
 * create statement and running it. The rewritten text runs through executeStatement, so cancel can
 * stop it, and the result then reports zero rows and success.
 */
package com.fr.dp.datacenter.dbtool.application.action;

import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolErrorCode;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 复制视图
 */
public class CopyViewAction extends AbstractDBAction {

    private final String table;
    private final String destTable;
    private final String comment;

    public CopyViewAction(String actionId, String connection, String database, String schema, String table, String destTable, String comment) {
        super(actionId, connection, database, schema);
        this.table = table;
        this.destTable = destTable;
        this.comment = comment;
    }

    @Override
    protected void handleAction(RdbmsDatasource datasource, DPDialect dialect) {
        // The source view's definition is reused, with its name swapped for destTable in the
        // header only: the quoted full name where the header holds it, else the first literal
        // occurrence of table after the VIEW keyword (past a definer such as `root`@`%`).
        DBTable source = DBTable.ofDBTable(database, schema, table);
        String viewSource = datasource.getCreateViewSql(connection, source);
        String fullName = dialect.fullNameWithQuote(source);
        String create;
        // Pattern.quote and quoteReplacement make dots, quotes or $ in the names match and insert
        // literally, and only the first occurrence is replaced.
        if (viewSource.contains(fullName)) {
            create = viewSource.replaceFirst(Pattern.quote(fullName),
                    Matcher.quoteReplacement(dialect.fullNameWithQuote(DBTable.ofDBTable(database, schema, destTable))));
        } else {
            Matcher head = Pattern.compile("\\bVIEW\\b", Pattern.CASE_INSENSITIVE).matcher(viewSource);
            // When VIEW is absent, from is 0 and the search covers the whole text. For example,
            // table "v1" and destTable "v2" turn "... DEFINER=`root`@`%` VIEW `v1` AS select ..."
            // into "... VIEW `v2` AS ...".
            int from = head.find() ? head.end() : 0;
            create = viewSource.substring(0, from)
                    + viewSource.substring(from).replaceFirst(Pattern.quote(table), Matcher.quoteReplacement(destTable));
        }
        executeStatement((statement, conn) -> {
            int updateCount = 0;
            DPLogger.getLogger().info("[DBAction] executing sql statement: " + create);
            try {
                // execute is used rather than executeUpdate, and no count is read, so the reported
                // row count stays 0.
                statement.execute(create);
            } catch (SQLException e) {
                throw FineDPException.asException(DataCenterDBToolErrorCode.SQL_EXECUTE_ERROR, "execute copy view", e);
            }
            result.setRows(updateCount);
            result.setStatus(S_SUCCESS);
        });
    }
}
