/*
 * Runs the job side of a staged write. It derives a staging table from the target table's columns,
 * creates it before the tasks write, hands the load onward to a configured post loader and drops
 * the table at the end. init must run first, because it builds the delegate CommonRdbmsWriter job,
 * the post loader, the connection and the prepare and cleanup SQL that prepare, post and destroy
 * rely on. After loading, post merges the counters the tasks held back in delayed collectors and
 * reports the insert and update byte totals once.
 */
package com.fr.dp.datasource.di.writer.universal.helper;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.di.rdbms.writer.util.WriterUtil;
import com.fr.dp.datasource.di.writer.universal.loader.DPPostLoader;
import com.fr.dp.datasource.di.writer.universal.loader.DPPostLoaderFactory;
import com.fr.dp.datasource.di.writer.universal.loader.sql.TxSqlLoader;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.RdbmsException;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.integration.common.plugins.JobPluginCollector;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 使用临时表的批量同步作业
 */
@SuppressWarnings({"unchecked"})
public abstract class CommonStageWriterJob extends Writer.Job {
    protected final RdbmsDatasource datasource;
    // Set in init from the plugin job configuration and passed to every delegate call afterwards.
    protected Configuration originalConfig = null;

    protected CommonRdbmsWriter.Job commonRdbmsWriterJob;

    protected DPPostLoader postLoader;

    protected String connName;
    protected DPRdbmsConnection connection;
    protected String stagingTableNameFull;
    protected List<DialectMetaColumn> stagingMetaColumns;

    // 在准备阶段和清理阶段执行的 sql
    protected List<String> tablePrepareSqls = new ArrayList<>();
    // Filled by generateCreateDropStagingTableSql during init; prepare runs the first list and
    // destroy runs the second.
    protected List<String> tableCleanupSqls = new ArrayList<>();

    protected CommonStageWriterJob(RdbmsDatasource datasource) {
        this.datasource = datasource;
    }

    @Override
    public void init() {
        this.originalConfig = super.getPluginJobConf();
        commonRdbmsWriterJob = new CommonRdbmsWriter.Job(datasource);
        commonRdbmsWriterJob.init(originalConfig);

        postLoader = DPPostLoaderFactory.createLoaderAndInit(originalConfig);

        // Only a TxSqlLoader gets the in-load hook, which calls handleInLoadCheck. The base hook
        // does nothing, and subclasses can override it.
        if (postLoader instanceof TxSqlLoader) {
            ((TxSqlLoader) postLoader).registerInLoadAction(statement -> handleInLoadCheck());
        }

        connName = originalConfig.getString("connName");
        String table = originalConfig.getString("table");
        String schema = originalConfig.getString("schema");
        String database = originalConfig.getString("database");

        String stagingTable = originalConfig.getString("stagingName");
        String stagingSchema = originalConfig.getString("stagingSchema");
        String stagingDatabase = originalConfig.getString("stagingDatabase");

        // The staging location falls back to the target's schema and database only when both are
        // empty. If just one is set, the other stays as configured.
        if (StringUtils.isEmpty(stagingSchema) && StringUtils.isEmpty(stagingDatabase)) {
            stagingSchema = schema;
            stagingDatabase = database;
        }

        connection = DPConnectionPool.getRdbmsConnection(connName);

        // The target table's column metadata serves as the template for the staging columns built
        // below.
        List<DialectMetaColumn> metaColumns = connection.getDatasource().getColumnMetaDataByTable(connName,
                DBTable.ofDBTable(database, schema, table));

        // 获取到临时表的字段：与目标表相同，但不设主键且允许为空
        stagingMetaColumns = metaColumns.stream().map(c -> {
            DialectMetaColumn newColumn = DialectMetaColumn.of(
                    c.getName(), c.getColumnType(), c.getColumnTypeName(), c.getLabel(),
                    c.getPrecision(), c.getScale(), c.getDialectColumnTypeName());
            newColumn.setCharset(c.getCharset());
            newColumn.setPk(false);
            newColumn.setNullable(true);
            return newColumn;
        }).collect(Collectors.toList());

        // 临表增加额外的标记位
        String stageMarkColumn = originalConfig.getString("stageMarkColumn", null);
        // The optional mark column is appended last, as a nullable varchar of length 255, after
        // all copied target columns.
        if (StringUtils.isNotEmpty(stageMarkColumn)) {
            DialectMetaColumn markColumn = connection.getDialect()
                    .toDialectColumn(DPMetaColumn.of(
                            stageMarkColumn, Types.VARCHAR, "varchar", stageMarkColumn, 255, 0));
            markColumn.setPk(false);
            markColumn.setNullable(true);
            stagingMetaColumns.add(markColumn);

        }

        stagingTableNameFull = connection.getDialect().fullNameWithQuote(
                DBTable.ofDBTable(stagingDatabase, stagingSchema, stagingTable));

        // Needs connection, stagingMetaColumns and stagingTableNameFull, so it must stay after all
        // three are set.
        generateCreateDropStagingTableSql(originalConfig);
    }

    @Override
    public void prepare() {
        // The delegate's prepare runs before the staging table is dropped and recreated.
        this.commonRdbmsWriterJob.prepare(originalConfig, getJobPluginCollector());

        if (!tablePrepareSqls.isEmpty()) {
            DPLogger.getLogger().info("[CommonStageWriterJob] execute table prepare sqls:\n"
                    + String.join("\n", tablePrepareSqls));
            // Any failing statement goes through handlePrePostSqlException, which by default
            // rethrows it as an RdbmsException and aborts prepare.
            WriterUtil.executeSqls(connName, tablePrepareSqls, datasource, this::handlePrePostSqlException);
        }
    }

    @Override
    public List<Configuration> split(int mandatoryNumber) {
        return this.commonRdbmsWriterJob.split(originalConfig, mandatoryNumber);
    }

    @Override
    public void post() {
        // Order matters here: the loader moves the data first, then the deferred task counters are
        // merged, then the delegate job finishes its own post work.
        this.postLoader.load(getJobPluginCollector());

        handleAfterLoad(originalConfig, getJobPluginCollector());

        this.commonRdbmsWriterJob.post(originalConfig, getJobPluginCollector());
    }

    @Override
    public void destroy() {
        // A null delegate means init did not get that far, so neither the delegate's destroy nor
        // the cleanup SQL runs.
        if (this.commonRdbmsWriterJob != null) {
            this.commonRdbmsWriterJob.destroy(originalConfig);

            if (!tableCleanupSqls.isEmpty()) {
                DPLogger.getLogger().info("[CommonStageWriterJob] execute table cleanup sqls:\n"
                        + String.join("\n", tableCleanupSqls));

                // Cleanup errors are logged and swallowed, so destroy does not throw from here.
                try {
                    WriterUtil.executeSqls(connName, tableCleanupSqls, datasource, this::handlePrePostSqlException);
                } catch (Throwable e) {
                    DPLogger.getLogger().error("[CommonStageWriterJob] cleanup failed", e);
                }
            }
        }
    }

    protected void generateCreateDropStagingTableSql(Configuration originalConfig) {
        String createStagingTableSql = connection.createTableSql(stagingMetaColumns, stagingTableNameFull);
        String dropStagingTableSql = connection.getDialect().dropTableSql(stagingTableNameFull);
        // Drop comes before create, so a staging table left from an earlier run is replaced;
        // cleanup reuses the same drop statement.
        tablePrepareSqls.add(dropStagingTableSql);
        tablePrepareSqls.add(createStagingTableSql);

        tableCleanupSqls.add(dropStagingTableSql);
    }

    protected void handleAfterLoad(Configuration originalConfig, JobPluginCollector jobPluginCollector) {
        // pollCollectors removes the step's group, so a second call finds nothing. Only
        // updateSucceedBytes and insertSucceedBytes are forwarded and other merged keys are
        // discarded; for example, two tasks that collected insertSucceedBytes of 100 and 50 give
        // one collect of 150.
        Map<String, Long> counterMap = new HashMap<>();
        // 收集所有 DelayPluginCollector 中未 commit 的数据，并合并多个 collector 的数据
        SharedCommunicationStore.pollCollectors(jobPluginCollector.getStepId())
                .ifPresent(m -> m.values().forEach(c -> c.commit(counterMap)));

        Optional.ofNullable(counterMap.get("updateSucceedBytes"))
                .ifPresent(v -> jobPluginCollector.collect("updateSucceedBytes", v));

        Optional.ofNullable(counterMap.get("insertSucceedBytes"))
                .ifPresent(v -> jobPluginCollector.collect("insertSucceedBytes", v));
    }

    protected void handlePrePostSqlException(String sql, SQLException ex) throws SQLException {
        // The default handler turns a failing prepare or cleanup statement into a query exception
        // that carries the SQL; subclasses can override it.
        throw RdbmsException.asQueryException(ex, sql);
    }

    protected void handleInLoadCheck() {
    }
}
