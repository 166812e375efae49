/*
 * Starts a local database manager in a temporary home directory and creates a one-column table. It
 * then runs an ETL statement whose bracket imports a queued block of three rows under a limit of
 * 2. The failure is expected as a RuntimeException with an ImportSizeOutOfLimitException somewhere
 * in its cause chain. try-with-resources closes the manager client whether the test passes or
 * fails.
 */
package com.lorbenex.polars.bracket;

import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.db.client.LocalDBManagerClient;
import com.lorbenex.polars.io.BlockQueue;
import com.lorbenex.polars.model.commands.ETLStatement;
import com.lorbenex.polars.operator.ImportSizeOutOfLimitException;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.utils.XDBCommonUtils;

import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An import of more rows than the bracket's row size limit fails.
 */
class AsyncChecksumImportDataBracketTest {

    @Test
    void importOverTheRowSizeLimitFails(@TempDir Path home) throws Exception {
        // The TempDir directory, created and removed by JUnit for each run, serves as the
        // manager's home.
        try (DBManagerService manager = new LocalDBManagerClient(new DBManagerServer(new PolarsOptions("xdb", home, new Properties())))) {
            manager.start();
            // Table space "ts" is ensured first, since both the create statement and the ETL
            // statement run in it.
            XDBCommonUtils.ensureTableSpace(manager, "ts");
            XDBCommonUtils.runAutoTxn(manager, "ts", "create table default_schema.t (id int)");
            DataColumnBuilder ids = DataColumnCreator.create(DataTypes.INT);
            ids.writeInt(1);
            ids.writeInt(2);
            ids.writeInt(3);
            BlockQueue blocks = new BlockQueue();
            // One block of three rows, one more than the limit passed below.
            blocks.add(new SimpleBlock(3, new DataColumn[]{ids.build()}));

            // Optional.of(2L) is the row size limit; 3 rows > 2, so the import must fail.
            RuntimeException failure = assertThrows(RuntimeException.class, () -> XDBCommonUtils.runETL(manager, "ts",
                    new ETLStatement("ts", "default_schema", "t",
                            new AsyncChecksumImportDataBracket("ts", "default_schema", "t", blocks.iterator(), Optional.of(2L)))));
            boolean overLimit = false;
            // The limit exception may arrive wrapped, so every cause down the chain is checked,
            // not only the top exception.
            for (Throwable t = failure; t != null; t = t.getCause()) {
                overLimit |= t instanceof ImportSizeOutOfLimitException;
            }
            // failure.toString() is the message shown when no cause matches.
            assertTrue(overLimit, failure.toString());
        }
    }
}
