/*
 * Generates create-table SQL for a database output node aimed at a MySQL target registered under
 * "ddl_target". The node maps three fields, one of them marked deleted. Table mode 1 produces
 * generated DDL, unless the node already holds edited SQL, which is returned as it is. Mode 0 is
 * rejected.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.JdbcConnection;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPMysqlDialect;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Types;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Create-table SQL of a dev output node (/fdl/dev/datasource/create/sql): built from the field
 * mapping that is not deleted, in the target connection's dialect; only for automatic creation.
 */
class WriterCreateSqlPreviewExecutorTest {

    /** A MySQL target whose product info is known without opening a connection. */
    static class MysqlTarget extends JdbcConnection {
        /**
         * The connection details are never used to connect, because the dialect and product info
         * are overridden below.
         */
        MysqlTarget() {
            super("MYSQL", "ddl_target", "jdbc:mysql://db.invalid/shop", "u", "p", "com.mysql.jdbc.Driver", "");
        }

        /**
         * The MySQL dialect explains the backtick quoting and the InnoDB/utf8 table options in the
         * expected SQL.
         */
        @Override
        @SuppressWarnings("unchecked")
        public <T extends DPDialect> T getDialect() {
            return (T) new DPMysqlDialect();
        }

        @Override
        public DatabaseProductInfo getDatabaseProductInfo() {
            return DatabaseProductInfo.UNKNOWN;
        }
    }

    /**
     * Registered once for the class in the static pool, under the name that node() passes to
     * setToConnectionName.
     */
    @BeforeAll
    static void registerTarget() {
        DPConnectionPool.register(new MysqlTarget());
    }

    private static SqlFieldBean field(String name, int type, String dialectType, boolean pk, boolean nullable) {
        SqlFieldBean bean = new SqlFieldBean();
        bean.setName(name);
        bean.setType(type);
        bean.setDialectTypeName(dialectType);
        bean.setPk(pk);
        bean.setNullable(nullable);
        return bean;
    }

    /**
     * The last FieldTransferBean argument marks "old" as deleted, which is why it is missing from
     * the generated SQL. The source side of each mapping is null.
     */
    private static DBWriteNode node(int toTableMode) {
        DBWriteNode node = new DBWriteNode();
        node.setToConnectionName("ddl_target");
        node.setToDatabase("shop");
        node.setToTable("orders");
        node.setToTableMode(toTableMode);
        node.setFieldTransferItems(List.of(
                new FieldTransferBean(null, field("id", Types.INTEGER, "int", true, false), false),
                new FieldTransferBean(null, field("name", Types.VARCHAR, "varchar(50)", false, true), false),
                new FieldTransferBean(null, field("old", Types.VARCHAR, "text", false, true), true)));
        return node;
    }

    @Test
    void createSqlFromFieldMapping() throws Exception {
        // id is a non-null primary key, so it gets NOT NULL and the PRIMARY KEY clause. name is
        // nullable, so it gets NULL DEFAULT NULL.
        String sql = new WriterCreateSqlPreviewExecutor(node(1)).preview(null);
        assertEquals("CREATE TABLE IF NOT EXISTS `shop`.`orders` (\n"
                + "`id` int NOT NULL,\n"
                + "`name` varchar(50) NULL DEFAULT NULL \n"
                + ", PRIMARY KEY (`id`)) ENGINE = InnoDB CHARACTER SET = utf8 COLLATE = utf8_general_ci ROW_FORMAT = Compact;", sql);

        DBWriteNode edited = node(1);
        // A stored createTableSql takes the place of the generated statement and is returned
        // unchanged.
        edited.setCreateTableSql("CREATE TABLE t (a int)");
        assertEquals("CREATE TABLE t (a int)", new WriterCreateSqlPreviewExecutor(edited).preview(null));

        // Mode 0 is not automatic creation, so preview throws FineDPException instead of returning
        // SQL.
        assertThrows(FineDPException.class, () -> new WriterCreateSqlPreviewExecutor(node(0)).preview(null));
    }
}
