/*
 * Drives TxSqlLoader with executeStatement replaced, so the loader gets a proxy Connection that
 * reports auto-commit off and throws on commit. The per-statement load reports one inserted
 * record. The test expects load(collector) to end in FineDPException and the outer collector to
 * receive nothing.
 */
package com.fr.dp.datasource.di.writer.universal.loader.sql;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.JobPluginCollector;
import com.fr.dp.integration.common.plugins.PluginCollector;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TxSqlLoaderTest {

    @Test
    void failedCommitFailsTheLoad() {
        List<String> collected = new ArrayList<>();
        // Records the first argument of every collect call. Every other method returns null.
        JobPluginCollector collector = (JobPluginCollector) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{JobPluginCollector.class}, (p, m, a) -> {
                    if ("collect".equals(m.getName())) {
                        collected.add((String) a[0]);
                    }
                    return null;
                });
        Connection conn = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Connection.class}, (p, m, a) -> {
                    if ("commit".equals(m.getName())) {
                        throw new SQLException("commit refused");
                    }
                    // Auto-commit is reported off. Any other Connection method returns null.
                    return "getAutoCommit".equals(m.getName()) ? false : null;
                });
        TxSqlLoader loader = new TxSqlLoader() {
            @Override
            protected void executeStatement(BiConsumer<Statement, Connection> fn) {
                // No Statement is passed, and the overriding load below never touches it.
                fn.accept(null, conn);
            }

            @Override
            public void load(Statement stat, PluginCollector pluginCollector) {
                // This count reaches the outer recorder only if the loader hands it on. The empty
                // list checked at the end shows that nothing arrived once the commit failed.
                pluginCollector.collect("insertSucceedRecords", 1);
            }
        };
        assertThrows(FineDPException.class, () -> loader.load(collector));
        assertTrue(collected.isEmpty());
    }
}
