/*
 * Checks that when runAutoTxn is given text that is not SQL on a freshly ensured table space, it
 * returns a StatementErrorResult, and that the transaction id in that result no longer names an
 * open transaction of the table space.
 */
package com.lorbenex.polars.utils;

import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.db.client.LocalDBManagerClient;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * A statement run in its own transaction leaves no transaction open when its SQL fails to parse.
 */
class XDBCommonUtilsTest {

    @Test
    void sqlThatFailsToParseLeavesNoTransactionOpen(@TempDir Path home) throws Exception {
        // Each run gets its own temporary home directory, and try-with-resources closes the
        // manager when the test ends, even after a failed assertion.
        try (DBManagerService manager = new LocalDBManagerClient(new DBManagerServer(new PolarsOptions("xdb", home, new Properties())))) {
            manager.start();
            XDBCommonUtils.ensureTableSpace(manager, "ts");
            StatementResult result = XDBCommonUtils.runAutoTxn(manager, "ts", "this is not sql");
            assertInstanceOf(StatementErrorResult.class, result);
            assertNull(manager.getTableSpace("ts").getTxn(result.transactionId));
        }
    }
}
