/*
 * Performs the same staged write as SqlLoader, which it holds and delegates to, but inside one
 * transaction together with configured extra SQL. During prepare, the extra statements, with table
 * and schema placeholders filled in, are sorted into two kinds of targets. Groups run before and
 * after the write, each group in its own transaction. Lists run inside the write transaction, just
 * before and after the data write. Load runs the pre groups, then the write transaction, then the
 * post groups, and row counts pass through a delaying collector that is committed only after the
 * write transaction returns.
 */
package com.fr.dp.datasource.di.writer.universal.loader.sql;

import com.lorbenex.polars.jooq.tools.StringUtils;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.writer.universal.collector.DelayJobPluginCollector;
import com.fr.dp.datasource.di.writer.universal.collector.DelayPluginCollector;
import com.fr.dp.datasource.di.writer.universal.collector.DelayTaskPluginCollector;
import com.fr.dp.datasource.di.writer.universal.loader.sql.utils.ExtraSQLGenerator;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.JobPluginCollector;
import com.fr.dp.integration.common.plugins.PluginCollector;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * 事务入库器<br/>
 * 会保证table,temp,extra处在一个事务中
 */
public class TxSqlLoader extends AbstractSqlLoader {
    private static final String LOG_PREFIX = "[TxSqlLoader] ";

    /**
     * Inner loader prepared from the same configuration. Only its statement-level load is used, so
     * its own pre and post SQL never run.
     */
    private AbstractSqlLoader sqlLoader;

    // for extra
    private final List<List<String>> preExtraSqlGroup = new ArrayList<>();
    /**
     * Filled once by ExtraSQLGenerator in prepare and only read afterwards; all four lists stay
     * empty when no extra SQL is configured.
     */
    private final List<String> preWriteSqlList = new ArrayList<>();
    private final List<String> postWriteSqlList = new ArrayList<>();
    private final List<List<String>> postExtraSqlGroup = new ArrayList<>();

    // 在load阶段的操作
    private Consumer<Statement> inLoadAction = (s) -> {
    };

    public TxSqlLoader() {
    }

    @Override
    public void prepare(Configuration config) {
        super.prepare(config);

        // Prepares a second time from the same config, so the inner loader looks up the connection
        // and primary keys again.
        sqlLoader = new SqlLoader();
        sqlLoader.prepare(config);

        // 暂存表信息
        String table = config.getString("table");
        String schema = config.getString("schema");
        String database = config.getString("database");

        String stagingTable = config.getString("loaderStagingName");
        String stagingSchema = config.getString("loaderStagingSchema");
        String stagingDatabase = config.getString("loaderStagingDatabase");

        // 若不存在就用目标表的schema和database作为暂存表的schema和database
        if (StringUtils.isEmpty(stagingSchema) && StringUtils.isEmpty(stagingDatabase)) {
            // Same staging fallback as in SqlLoader, repeated here because the names are needed
            // for placeholder values.
            stagingSchema = schema;
            stagingDatabase = database;
        }

        // 获取方言
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(connName);
        // The dialect builds the quoted full names used as placeholder values, and the short
        // schema placeholders fall back to the database name when the schema is empty.
        DPDialect dialect = connection.getDialect();

        // extra
        List<Pair<String, String>> extraSqlReplacer = Arrays.asList(
                Pair.of("@target_tbl_nm_full", dialect.fullNameWithQuote(
                        DBTable.ofDBTable(database, schema, table)
                )),
                Pair.of("@target_tbl_nm", table),
                Pair.of("@target_schema_nm", StringUtils.isEmpty(schema) ? database : schema),
                Pair.of("@temp_tbl_nm_full",
                        dialect.fullNameWithQuote(
                                DBTable.ofDBTable(stagingDatabase, stagingSchema, stagingTable)
                        )
                ),
                Pair.of("@temp_tbl_nm", stagingTable),
                Pair.of("@temp_schema_nm", StringUtils.isEmpty(stagingSchema) ? stagingDatabase : stagingSchema)
        );
        List<String> extraSqlList = config.getList("extraWriteSqls", new ArrayList<>(), String.class);
        List<Integer> extraSqlGroupList = config.getList("extraWriteSqlGroup", new ArrayList<>(), Integer.class);
        // The two lists are parallel, with the i-th group number belonging to the i-th statement,
        // so their sizes must match; a group list with no statements is ignored.
        if (!extraSqlList.isEmpty()) {
            if (extraSqlList.size() != extraSqlGroupList.size()) {
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR,
                        String.format("config error on '%s' and '%s'", "extraWriteSqls", "extraWriteSqlGroup"));
            }

            // The generator writes into the four final lists passed here, and it decides which
            // group number lands in which list.
            new ExtraSQLGenerator()
                    .withBeforeSQLGroup(preExtraSqlGroup)
                    .withAfterSQLGroup(postExtraSqlGroup)
                    .withPreWriteSQLList(preWriteSqlList)
                    .withPostWriteSQLList(postWriteSqlList)
                    .withReplacer(extraSqlReplacer)
                    .generate(extraSqlList, extraSqlGroupList);
        }
    }

    /**
     * A failure in a pre group stops everything after it, while groups that have already committed
     * stay committed.
     */
    @Override
    public void load(PluginCollector pluginCollector) {
        // preExtra
        doPreWriteSqlGroups();

        // write
        DelayPluginCollector delayPluginCollector = createDelayPluginCollector(pluginCollector);
        executeStatementTx((statement, conn) -> load(statement, delayPluginCollector));
        // Reached only if the write transaction returned normally, so a failed write does not
        // commit the collected counts.
        delayPluginCollector.commit();

        // postExtra
        doPostWriteSqlGroups();
    }

    @Override
    public void load(Statement stat, PluginCollector pluginCollector) {
        // Runs on the write transaction's statement, so these lists, the data write and
        // inLoadAction commit or roll back together.
        doPreWriteSqlInLoadGroup(stat);
        sqlLoader.load(stat, pluginCollector);
        doPostWriteSqlInLoadGroup(stat);

        // Last step inside the transaction; the default action does nothing.
        inLoadAction.accept(stat);
    }

    public void registerInLoadAction(Consumer<Statement> action) {
        // Null is replaced by a no-op so that load never calls a null action.
        this.inLoadAction = action != null ? action : (s) -> {
        };
    }

    private void doPreWriteSqlInLoadGroup(Statement statement) {
        // 执行preExtra
        doExtraSqls(preWriteSqlList, statement);
    }

    private void doPostWriteSqlInLoadGroup(Statement statement) {
        // 执行postExtra
        doExtraSqls(postWriteSqlList, statement);
    }

    private void doExtraSqls(List<String> sqlList, Statement statement) {
        try {
            for (String sql : sqlList) {
                // Checked before each statement and once after the last, so an interrupt stops the
                // list between statements.
                checkInterrupt();
                statement.execute(sql);
                DPLogger.getLogger().info(LOG_PREFIX + "executed extra sql: " + sql);
            }
            checkInterrupt();
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    private void doPreWriteSqlGroups() {
        doWriteSqlGroups(preExtraSqlGroup);
    }

    private void doPostWriteSqlGroups() {
        doWriteSqlGroups(postExtraSqlGroup);
    }

    private void doWriteSqlGroups(List<List<String>> group) {
        if (group.isEmpty()) {
            return;
        }

        DPLogger.getLogger().info(String.format(LOG_PREFIX + "executing extra sql group [size=%d]", group.size()));

        // The counter is an AtomicInteger so the lambda can read it, and groups are numbered from
        // 1 in the log.
        AtomicInteger groupId = new AtomicInteger(0);
        for (List<String> g : group) {
            groupId.addAndGet(1);
            // Each group gets its own pooled statement and transaction. For example, with three
            // groups, a failure in group 3 leaves groups 1 and 2 committed.
            this.executeStatementTx((statement, connection) -> {
                try {
                    for (String sql : g) {
                        statement.execute(sql);
                        // Here the interrupt check follows each statement rather than coming
                        // before it.
                        checkInterrupt();
                        DPLogger.getLogger().info(String.format(LOG_PREFIX + "executed extra sql: %s [tx=%d]",
                                sql, groupId.get()));
                    }
                } catch (SQLException e) {
                    throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
                }
            });
        }

        DPLogger.getLogger().info(String.format(LOG_PREFIX + "executed extra sql group [size=%d]", group.size()));
    }

    /**
     * Runs fn with auto-commit off. It commits on success, rolls back on any throwable, and
     * restores auto-commit on every exit. A SQLException from commit or rollback is logged here
     * and rethrown as a write error.
     */
    private void executeStatementTx(final BiConsumer<Statement, Connection> fn) {
        // Nested inside executeStatement, so the base pre and post SQL run before auto-commit is
        // turned off and after it is restored, outside this transaction.
        executeStatement((statement, conn) -> {
            try {
                // If auto-commit cannot be turned off, the error is only logged. Commit and
                // rollback then find auto-commit on and do nothing.
                closeAutoCommit(conn);
                try {
                    fn.accept(statement, conn);
                    commit(conn);
                } catch (Throwable e) {
                    rollback(conn);
                    throw e;
                } finally {
                    openAutoCommit(conn);
                }
            } catch (SQLException e) {
                DPLogger.getLogger().error(LOG_PREFIX + "load error", e);
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
            }
        });
    }

    private void openAutoCommit(Connection connection) {
        try {
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            DPLogger.getLogger().debug(ex.getMessage());
        }
    }

    private void closeAutoCommit(Connection connection) {
        try {
            connection.setAutoCommit(false);
        } catch (SQLException ex) {
            DPLogger.getLogger().debug(ex.getMessage());
        }
    }

    private void commit(Connection connection) throws SQLException {
        // Skipped when auto-commit is on, since JDBC does not allow commit in that mode.
        if (!connection.getAutoCommit()) {
            connection.commit();
        }
    }

    private void rollback(Connection connection) throws SQLException {
        if (!connection.getAutoCommit()) {
            connection.rollback();
        }
    }

    private DelayPluginCollector createDelayPluginCollector(PluginCollector pluginCollector) {
        // Only job and task collectors can be wrapped. Any other type is rejected here, after the
        // pre groups have already run.
        if (pluginCollector instanceof JobPluginCollector) {
            return new DelayJobPluginCollector((JobPluginCollector) pluginCollector);
        } else if (pluginCollector instanceof TaskPluginCollector) {
            return new DelayTaskPluginCollector((TaskPluginCollector) pluginCollector);
        } else {
            throw new IllegalArgumentException("pluginCollector is not supported");
        }
    }
}
