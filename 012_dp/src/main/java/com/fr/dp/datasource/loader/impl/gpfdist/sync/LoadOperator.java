/*
 * Sets up the gpfdist external table and the staging table for each load, while subclasses supply
 * initSqls and loadData. dealWithReuseTable collects drop, create and truncate statements in a
 * list and then runs them together. Without reuse, both tables are recreated and their drops are
 * queued in cleanSqlList. With reuse, catalog queries may find matching tables whose names replace
 * externalFullName and stagingFullName. The parent's prepare calls this before initSqls, so the
 * SQL is built from the final names.
 */
package com.fr.dp.datasource.loader.impl.gpfdist.sync;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.rdbms.writer.util.WriterUtil;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.loader.impl.gpfdist.GPLoadDataLoader;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.CollectionUtil;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * gpfdist 方式的不同加载方式封装
 * @see TruncateAndWriteOperator
 */
public abstract class LoadOperator extends GPLoadDataLoader {

    @Override
    protected void dealWithReuseTable() {
        List<String> sqls = new ArrayList<>();

        // Dropping before creating lets creation succeed when a leftover table has the same name;
        // the queued drop removes the new table after the run.
        if (!reuseTable) {
            sqls.add(gpLoadDialect.dropExternalTableSql(externalFullName));
            sqls.add(createExternalTableSql());
            cleanSqlList.add(gpLoadDialect.dropExternalTableSql(externalFullName));
            dealWithStagingTableWithoutReuse(sqls);
        } else {
            dealWithReuseTable(sqls, location);
        }

        DPLogger.getLogger().info("Begin to execute preSqls:[{}]. connName :{}.", StringUtils.join(sqls, ";\n"), connName);
        WriterUtil.executeSqls(connName, sqls, datasource);
    }

    protected void dealWithStagingTableWithoutReuse(List<String> sqls) {
        sqls.add(gpLoadDialect.dropTableSql(stagingFullName));
        sqls.add(createStagingTableSql());
        cleanSqlList.add(gpLoadDialect.dropTableSql(stagingFullName));
    }

    protected void dealWithStagingTableWithReuse(List<String> sqls) throws SQLException {
        // The lookup fetches at most one row, and the table name is in its first column.
        List<List<Object>> staging = datasource.getSqlQueryResult(connName, gpLoadDialect.getStagingReuseTableSql(colMetaData, STAGING_SCHEMA), 1);
        if (CollectionUtil.isEmpty(staging)) {
            DPLogger.getLogger().info("not find staging table, create a new table.");
            sqls.add(gpLoadDialect.dropTableSql(stagingFullName));
            sqls.add(createStagingTableSql());
        } else {
            DPLogger.getLogger().info("find staging table：" + staging.get(0).get(0));
            // A reused staging table is truncated rather than dropped and is not queued for
            // cleanup, so it stays for later runs.
            stagingFullName = gpLoadDialect.tableName(String.valueOf(staging.get(0).get(0)));
            sqls.add(gpLoadDialect.truncateSql(stagingFullName));
        }
    }

    protected void dealWithReuseTable(List<String> sqls, String location) {
        try {
            // The flag stays true only for versions starting with "6." or "9.4"; for example
            // "6.20" gives true and "5.0" gives false. The flag is passed to the reuse lookup.
            boolean version6 = true;

            String version = DPConnectionPool.getRdbmsConnection(connName).getDatabaseProductInfo().getProductVersion();
            if (!(version.startsWith("6.") || version.startsWith("9.4"))) {
                DPLogger.getLogger().info("Greenplum version is not 6.x");
                version6 = false;
            }

            // 查找与本次同步配置相符、可复用的外表
            List<List<Object>> table = datasource.getSqlQueryResult(connName,
                    gpLoadDialect.getExtReuseTableSql(colMetaData, Collections.singletonList(location), maxLineLimit, version6, STAGING_SCHEMA), 1);

            // A null or empty result creates a new external table. Neither it nor a reused one is
            // added to cleanSqlList in this branch.
            if (table == null || table.isEmpty()) {
                DPLogger.getLogger().info("not find reuse table, create a new table.");
                sqls.add(gpLoadDialect.dropExternalTableSql(externalFullName));
                sqls.add(createExternalTableSql());
            } else {
                DPLogger.getLogger().info("find reuse table: " + table.get(0).get(0));
                externalFullName = gpLoadDialect.tableName(String.valueOf(table.get(0).get(0)));
            }

            dealWithStagingTableWithReuse(sqls);
        } catch (Exception e) {
            // Any failure here, including the version lookup, surfaces as
            // GPLOAD_REUSE_TABLE_ERROR.
            throw FineDPException.asException(DatasourceErrorCode.GPLOAD_REUSE_TABLE_ERROR, e);
        }
    }

    protected String createExternalTableSql() {
        return gpLoadDialect.createExternalTableSql(maxLineLimit, colMetaData, externalFullName, location);
    }

    protected String createStagingTableSql() {
        return gpLoadDialect.createStagingTableSql(colMetaData, compareColumns, stagingFullName);
    }

}
