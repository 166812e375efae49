/*
 * Registers one StarRocks target in the connection pool before any test, then asks a new
 * datasource service for the create-table SQL of dw.orders. The helper always passes amount before
 * id. The expected SQL shows that the PRIMARY type moves the key column first and adds key,
 * distribution and properties clauses, while a null type keeps the given order and ends at the
 * column list. Output is stripped before comparing, so leading and trailing whitespace is ignored.
 */
package com.fr.dp.service.impl;

import com.fr.dp.bean.PipelineCreateTableSqlBean;
import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.JdbcConnection;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPStarRocksDialect;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Create-table SQL of a pipeline target (/fdl/pipeline/datasource/table/create/sql): the columns
 * of the mapping in the target's dialect, with the table type chosen for the target table.
 */
class PipelineDatasourceServiceImplTest {

    /** A StarRocks target whose product info is known without opening a connection. */
    static class StarRocksTarget extends JdbcConnection {
        StarRocksTarget() {
            // The host ends in the reserved .invalid domain, so the URL cannot reach a real
            // server.
            super("STARROCKS", "sr_target", "jdbc:mysql://sr.invalid:9030/dw", "u", "p", "com.mysql.jdbc.Driver", "");
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends DPDialect> T getDialect() {
            // Gives the StarRocks dialect without reading it from a live connection.
            return (T) new DPStarRocksDialect();
        }

        @Override
        public DatabaseProductInfo getDatabaseProductInfo() {
            // Fixed product info, so no connection is opened to learn it.
            return DatabaseProductInfo.UNKNOWN;
        }
    }

    @BeforeAll
    static void registerTarget() {
        // Registered under the name sr_target, which createSql sets as the target connection name.
        DPConnectionPool.register(new StarRocksTarget());
    }

    private static PipelineColumnBean column(String name, String type, boolean pk) {
        PipelineColumnBean column = new PipelineColumnBean();
        column.setName(name);
        column.setDialectTypeName(type);
        column.setPk(pk);
        // Key columns come out as NOT NULL and the others as NULL DEFAULT NULL in the expected
        // SQL.
        column.setNullable(!pk);
        return column;
    }

    private static String createSql(String tableType) {
        PipelineCreateTableSqlBean bean = new PipelineCreateTableSqlBean();
        bean.setTargetConnectionName("sr_target");
        bean.setTargetDatabase("dw");
        bean.setTargetTableName("orders");
        bean.setTargetTableType(tableType);
        bean.setColumns(List.of(column("amount", "decimal(10,2)", false), column("id", "bigint", true)));
        return new PipelineDatasourceServiceImpl().createTableSql(bean);
    }

    @Test
    void createSqlFollowsTheTargetTableType() {
        // Example for PRIMARY: the key column id is listed before amount although it was passed
        // second, and it is reused for PRIMARY KEY and the hash distribution with 10 buckets.
        assertEquals("CREATE TABLE IF NOT EXISTS `dw`.`orders` \n"
                + "( \n"
                + "    `id` bigint NOT NULL,\n"
                + "    `amount` decimal(10,2) NULL DEFAULT NULL \n"
                + ") \n"
                + "PRIMARY KEY(`id`)\n"
                + "DISTRIBUTED BY HASH(`id`) BUCKETS 10\n"
                + "PROPERTIES (\"replication_num\" = \"1\")", createSql("PRIMARY").strip());
        // With no table type, the columns keep their given order and no clause follows the closing
        // bracket.
        assertEquals("CREATE TABLE IF NOT EXISTS `dw`.`orders` \n"
                + "( \n"
                + "    `amount` decimal(10,2) NULL DEFAULT NULL,\n"
                + "    `id` bigint NOT NULL \n"
                + ")", createSql(null).strip());
    }
}
