/*
 * Stores a JDBC connection through a configuration transaction in an in-memory platform database,
 * then reads it back and compares its pool settings. The cache is invalidated between write and
 * read so the comparison is made against the stored copy. A separate case traces how a tunnel
 * rewrites a URL that gives no port.
 */
package com.fr.data.pool;

import com.fr.config.ConfigContext;
import com.fr.config.InMemoryPlatformDB;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.file.ConnectionConfig;
import com.fr.stable.db.DBContext;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * FDL view of data connections: a stored JDBC connection reads back from the configuration
 * store with its pool settings, including the ones that may be unset.
 */
class StoredConnectionPoolTest {

    @Test
    void storedConnectionReadsBackEqual() throws Exception {
        // The in-memory store is stopped in the finally block, even when an assertion fails.
        DBContext db = InMemoryPlatformDB.start();
        try {
            JDBCDatabaseConnection connection = new JDBCDatabaseConnection("org.postgresql.Driver",
                    "jdbc:postgresql://127.0.0.1:5432/demo", "u", "p");
            // A value unlike the default, so reading it back shows that it was stored.
            connection.getDbcpAttr().setMaxEvictableIdleTimeMillis(3600000L);
            Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
                @Override
                public void run() {
                    ConnectionConfig.getInstance().addConnectionWithoutCheck("pg", connection);
                }
            });
            // Without this, getConnection could return the object just added instead of reading
            // the store.
            ConfigContext.invalidate(ConnectionConfig.class);

            JDBCDatabaseConnection stored = (JDBCDatabaseConnection) ConnectionConfig.getInstance().getConnection("pg");

            assertEquals(3600000L, stored.getDbcpAttr().getMaxEvictableIdleTimeMillis());
            // keepAlive was never set and must come back null, not false.
            assertNull(stored.getDbcpAttr().isKeepAlive());
            assertEquals(connection.getDbcpAttr(), stored.getDbcpAttr());
        } finally {
            InMemoryPlatformDB.stop(db);
            // Invalidated again so later tests do not see configuration cached from the stopped
            // store.
            ConfigContext.invalidate(ConnectionConfig.class);
        }
    }

    @Test
    void tunnelReplacesOnlyTheHostOfAUrlWithoutPort() {
        assertEquals("jdbc:mysql://127.0.0.1:40000/db_sales",
                MemoryConnection.tunnelUrl("jdbc:mysql://db/db_sales", "db", 3306, 40000));
    }
}
