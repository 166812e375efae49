/*
 * Runs the catalog lifecycle through a server started by BlockServerRoundTripTest.connect, in an
 * order the steps depend on. The table space must exist before the table is created, and the table
 * is deleted before its table space. Listing results are cast to StringListResult and table
 * lookups to TableInfoResult to read their contents.
 */
package com.lorbenex.polars.server.meta;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.StringListResult;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TableInfoResult;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.server.BlockServer;
import com.lorbenex.polars.server.BlockServerRoundTripTest;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Metadata and transactions through the meta service of a block server started in-process:
 * a table space and a table are created and listed, transactions begin and roll back or
 * commit, and a deleted table is gone from the catalog.
 */
class MetaServiceImplTest {

    @Test
    void tableSpaceTableAndTransactionsThroughMetaService(@TempDir Path home) throws Exception {
        BlockServer server = new BlockServer();
        Driver driver = BlockServerRoundTripTest.connect(server, home);
        try (Session session = driver.apply()) {
            assertTrue(session.ensureTableSpace("ts").ok());
            assertTrue(((StringListResult) session.getTableSpaces()).getList().contains("ts"));
            ColumnInfo[] columns = {ColumnInfo.column("id", DataTypes.LONG)};
            assertTrue(session.createTable(TableInfo.create("ts", "orders", columns, 0L)).ok());
            // A table created without a schema is listed under default_schema.
            assertTrue(((StringListResult) session.getSchemaTableNames("ts", "default_schema")).getList().contains("orders"));
            // getTableInfo answers an Optional, which is present here because the table was just
            // created.
            assertEquals("orders", ((TableInfoResult) session.getTableInfo("ts", "orders")).getTableInfo().get().name);

            // Both transactions do no work. Rollback and commit must each succeed on an empty
            // transaction.
            Transaction rolledBack = session.begin("ts");
            assertTrue(rolledBack.rollback().ok());
            assertTrue(session.begin("ts").commit().ok());

            assertTrue(session.deleteTable("ts", "orders").ok());
            // After the delete, the lookup answers an empty Optional rather than an error.
            assertFalse(((TableInfoResult) session.getTableInfo("ts", "orders")).getTableInfo().isPresent());
            assertFalse(((StringListResult) session.getSchemaTableNames("ts", "default_schema")).getList().contains("orders"));
            // The table space is dropped only after its table is gone, and then it must vanish
            // from the listing.
            assertTrue(session.deleteTableSpace("ts").ok());
            assertFalse(((StringListResult) session.getTableSpaces()).getList().contains("ts"));
        } finally {
            driver.stop();
            server.stop();
        }
    }
}
