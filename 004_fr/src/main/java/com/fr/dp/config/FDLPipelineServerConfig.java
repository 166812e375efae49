/*
 * Exposes backend tuning settings for the pipeline as configuration holders, each seeded with a
 * compile-time default and reached through one instance created at class initialization. Every
 * getter calls invalidateCache on its holder before get and substitutes a fallback when the read
 * yields null. The two Oracle log path getters instead parse the stored string as a JSON object
 * keyed by connection name and return an empty string when nothing matches. All settings sit under
 * the fixed namespace that getNameSpace returns.
 */
package com.fr.dp.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.dp.util.JsonUtil;

import java.util.Map;
import java.util.Optional;

/**
 * FDL PipeLine后端参数配置。
 * 仅针对后端功能的参数配置，和前端无关。新增参数时请注意，勿与其它Config重名。
 */
public class FDLPipelineServerConfig extends DefaultConfiguration {

    /**
     * Returned by getNameSpace, so every holder in this class is grouped under this one name.
     */
    private static final String CONFIG_NAMESPACE = "FDL.pipeline";
    /**
     * 单例模式。防止重复初始化新建
     */
    private static final FDLPipelineServerConfig INSTANCE = ConfigContext.getConfigInstance(FDLPipelineServerConfig.class);
    //mysql-binlog客户端【构建不起来】服务器重试次数
    private static final int DEFAULT_MYSQL_BINLOG_RETRY_NUM = 3;
    /**
     * Like each DEFAULT_ constant here, this one both seeds its holder and serves as the getter's
     * fallback when the read yields null.
     */
    private static final int DEFAULT_CONFIG_SAVE_RETRY_NUM = 10;
    private static final boolean DEFAULT_TRY_DECODE_DICT_MISMATCH_BY_DATABASE = false;
    private static final boolean DEFAULT_ENABLE_GPORCA_OPTIMIZER_OF_GREENPLUM_TARGET = true;
    private static final boolean DEFAULT_ADD_IDENTIFIER_TO_THREAD_NAME_FOR_INCREMENTAL_WRITE = true;
    /**
     * Also the fallback of getWriteMaxBatch; this class applies no range check, so the negative
     * value reaches callers unchanged.
     */
    private static final int DEFAULT_MAX_WRITE_BATCH = -1;
    /**
     * 60 * 1000 = 60000 milliseconds, which is one minute.
     */
    private static final long DEFAULT_FINEDB_MIGRATION_WAIT_TASK_STOP_TIMEOUT_MILLIS = 60 * 1000;
    private static final long DEFAULT_CHANNEL_HEALTH_CHECK_INTERVAL_SECONDS = 60;
    /**
     *  数据保留3天的变化
     */
    private static final long DEFAULT_SAP_HANA_REAL_CHANGE_TABLE_RETENTION_MINUTES = 3 * 24 * 60;
    /**
     *  每隔6小时进行一次清理检查
     */
    private static final long DEFAULT_SAP_HANA_REAL_CHANGE_TABLE_CLEAN_UP_CHECK_INTERVAL_MINUTES = 6 * 60;

    /**
     * Seeds pauseTableMaxWaitSeconds and is its null fallback, 30.
     */
    private static final int PAUSE_TABLES_MAX_WAIT_SECONDS = 30;

    //是否支持公共数据源的实时写入
    private static final boolean SUPPORT_PUBLIC_DATA_REALTIME_WRITER = false;

    /**
     * 每批次的事务累计到Batch Size时，再提交一次Buffer Writer
     */
    private static final int DEFAULT_INCREMENT_BATCH_SIZE = 1024;

    /**
     * 或者事务累计真实等待超过 Batch wait Seconds时，再提交一次 Buffer Writer
     */
    private static final int DEFAULT_INCREMENT_BATCH_WAIT_SECONDS = 60;

    /**
     * Returns the instance built during class initialization, with no lazy check, unlike the
     * lazily filled singletons in the other configs here.
     */
    public static FDLPipelineServerConfig getInstance() {
        return INSTANCE;
    }

    @Identifier("mysqlBinlogRetryNum")
    private final Conf<Integer> mysqlBinlogRetryNum = Holders.simple(DEFAULT_MYSQL_BINLOG_RETRY_NUM);

    @Identifier("configSaveRetryNum")
    private final Conf<Integer> configSaveRetryNum = Holders.simple(DEFAULT_CONFIG_SAVE_RETRY_NUM);

    @Identifier("beta.logMiner.tryDecodeDictMismatchByDatabase")
    private final Conf<Boolean> tryDecodeDictMismatchByDatabase = Holders.simple(DEFAULT_TRY_DECODE_DICT_MISMATCH_BY_DATABASE);

    @Identifier("writeMaxBatch")
    private final Conf<Integer> writeMaxBatch = Holders.simple(DEFAULT_MAX_WRITE_BATCH);

    @Identifier("beta.greenplum.write.enableGPORCA")
    private final Conf<Boolean> enableGPORCAOptimizerOfGreenPlumTarget = Holders.simple(DEFAULT_ENABLE_GPORCA_OPTIMIZER_OF_GREENPLUM_TARGET);

    @Identifier("beta.write.incremental.thread.name.addIdentifier")
    private final Conf<Boolean> addIdentifierToThreadNameForIncrementalWrite = Holders.simple(DEFAULT_ADD_IDENTIFIER_TO_THREAD_NAME_FOR_INCREMENTAL_WRITE);

    /**
     * Holds JSON object text that maps a connection name to an archived log path; it is an empty
     * string until set.
     */
    @Identifier("oracle.archived.log.path")
    private final Conf<String> oracleArchivedLogPath = Holders.simple("");

    /**
     * Same layout as oracleArchivedLogPath, but for online log paths.
     */
    @Identifier("oracle.online.log.path")
    private final Conf<String> oracleOnlineLogPath = Holders.simple("");

    @Identifier("finedb.migration.waitTaskStopTimeoutMillis")
    private final Conf<Long> finedbMigrationWaitTaskStopTimeoutMillis = Holders.simple(DEFAULT_FINEDB_MIGRATION_WAIT_TASK_STOP_TIMEOUT_MILLIS);

    @Identifier(value = "oracle.logMiner.enable.unsupportedCode")
    private final Conf<Boolean> enableUnsupportedCode = Holders.simple(false);

    @Identifier(value = "oracle.logMiner.deal.allNullUpdate")
    private final Conf<Boolean> dealAllNullUpdate = Holders.simple(false);

    @Identifier(value = "beta.channel.health.check.interval.seconds")
    private final Conf<Long> channelHealthCheckIntervalSeconds = Holders.simple(DEFAULT_CHANNEL_HEALTH_CHECK_INTERVAL_SECONDS);

    @Identifier(value = "beta.sap.hana.real.change.table.data.retention.minutes")
    private final Conf<Long> sapHanaRealChangeTableRetentionMinutes = Holders.simple(DEFAULT_SAP_HANA_REAL_CHANGE_TABLE_RETENTION_MINUTES);

    @Identifier(value = "beta.sap.hana.real.change.table.data.cleanup.check.interval.minutes")
    private final Conf<Long> sapHanaRealChangeTableCleanUpCheckIntervalMinutes = Holders.simple(DEFAULT_SAP_HANA_REAL_CHANGE_TABLE_CLEAN_UP_CHECK_INTERVAL_MINUTES);

    @Identifier(value = "writer.pause.tables.max.wait.seconds")
    private final Conf<Integer> pauseTableMaxWaitSeconds = Holders.simple(PAUSE_TABLES_MAX_WAIT_SECONDS);

    @Identifier(value = "supportPublicDataRealtimeWriter")
    private final Conf<Boolean> supportPublicDataRealtimeWriter = Holders.simple(SUPPORT_PUBLIC_DATA_REALTIME_WRITER);

    @Identifier(value = "increment.batch.size")
    private final Conf<Integer> incrementBatchSize = Holders.simple(DEFAULT_INCREMENT_BATCH_SIZE);

    @Identifier(value = "increment.batch.wait.seconds")
    private final Conf<Integer> incrementBatchWaitSeconds = Holders.simple(DEFAULT_INCREMENT_BATCH_WAIT_SECONDS);

    @Identifier(value = "oracle.logMiner.dict.from.redoLog")
    private final Conf<Boolean> useDictFromRedoLog = Holders.simple(true);

    /**
     * Seeded with 1000, the same literal that getFaultTolerant uses as its null fallback.
     */
    @Identifier(value = "oracle.logMiner.dict.from.redoLog.fault.tolerant")
    private final Conf<Integer> faultTolerantNum = Holders.simple(1000);

    /**
     * If get yields null the result is 3; otherwise the stored value, for example 5, is returned
     * as is, with no bounds check.
     */
    public Integer getMysqlBinlogRetryNum() {
        mysqlBinlogRetryNum.invalidateCache();
        return Optional.ofNullable(mysqlBinlogRetryNum.get()).orElse(DEFAULT_MYSQL_BINLOG_RETRY_NUM);
    }

    public Integer getConfigSaveRetryNum() {
        configSaveRetryNum.invalidateCache();
        return Optional.ofNullable(configSaveRetryNum.get()).orElse(DEFAULT_CONFIG_SAVE_RETRY_NUM);
    }

    public Boolean getTryDecodeDictMismatchByDatabase() {
        tryDecodeDictMismatchByDatabase.invalidateCache();
        return Optional.ofNullable(tryDecodeDictMismatchByDatabase.get()).orElse(DEFAULT_TRY_DECODE_DICT_MISMATCH_BY_DATABASE);
    }

    /**
     * A null read yields -1; any stored integer is passed through unchanged.
     */
    public Integer getWriteMaxBatch() {
        writeMaxBatch.invalidateCache();
        return Optional.ofNullable(writeMaxBatch.get()).orElse(DEFAULT_MAX_WRITE_BATCH);
    }

    public Boolean getEnableGPORCAOptimizerOfGreenPlumTarget() {
        enableGPORCAOptimizerOfGreenPlumTarget.invalidateCache();
        return Optional.ofNullable(enableGPORCAOptimizerOfGreenPlumTarget.get()).orElse(DEFAULT_ENABLE_GPORCA_OPTIMIZER_OF_GREENPLUM_TARGET);
    }

    public Boolean getAddIdentifierToThreadNameForIncrementalWrite() {
        addIdentifierToThreadNameForIncrementalWrite.invalidateCache();
        return Optional.ofNullable(addIdentifierToThreadNameForIncrementalWrite.get()).orElse(DEFAULT_ADD_IDENTIFIER_TO_THREAD_NAME_FOR_INCREMENTAL_WRITE);
    }

    /**
     * Parses the holder's string with JsonUtil.toMap and looks up connectionName. It returns an
     * empty string when the map is null or lacks the key, and otherwise the mapped value cast to
     * String. A non-string value therefore throws ClassCastException, and a key mapped to null
     * returns null. Example: a stored {"ora1":"/arch"} gives "/arch" for ora1 and "" for ora2.
     */
    public String getOracleArchivedLogPath(String connectionName) {
        oracleArchivedLogPath.invalidateCache();
        String ans = "";

        Map<String, Object> pathMap = JsonUtil.toMap(oracleArchivedLogPath.get());
        if (pathMap != null) {
            if (pathMap.containsKey(connectionName)) {
                ans = (String) pathMap.get(connectionName);
            }
        }

        return ans;
    }

    /**
     * Same lookup as getOracleArchivedLogPath, but over the online log path holder; a null map or
     * a missing connection name gives an empty string.
     */
    public String getOracleOnlineLogPath(String connectionName) {
        oracleOnlineLogPath.invalidateCache();
        String ans = "";

        Map<String, Object> pathMap = JsonUtil.toMap(oracleOnlineLogPath.get());
        if (pathMap != null) {
            if (pathMap.containsKey(connectionName)) {
                ans = (String) pathMap.get(connectionName);
            }
        }

        return ans;
    }

    /**
     * A null read falls back to 60000 milliseconds.
     */
    public Long getFinedbMigrationWaitTaskStopTimeoutMillis() {
        finedbMigrationWaitTaskStopTimeoutMillis.invalidateCache();
        return Optional.ofNullable(finedbMigrationWaitTaskStopTimeoutMillis.get()).orElse(DEFAULT_FINEDB_MIGRATION_WAIT_TASK_STOP_TIMEOUT_MILLIS);
    }

    /**
     * Falls back to false, which matches the holder's initial value.
     */
    public Boolean getEnableUnsupportedCode() {
        enableUnsupportedCode.invalidateCache();
        return Optional.ofNullable(enableUnsupportedCode.get()).orElse(false);
    }

    public Boolean getDealAllNullUpdate() {
        dealAllNullUpdate.invalidateCache();
        return Optional.ofNullable(dealAllNullUpdate.get()).orElse(false);
    }

    public Long getChannelHealthCheckIntervalSeconds() {
        channelHealthCheckIntervalSeconds.invalidateCache();
        return Optional.ofNullable(channelHealthCheckIntervalSeconds.get()).orElse(DEFAULT_CHANNEL_HEALTH_CHECK_INTERVAL_SECONDS);
    }

    /**
     * A null read falls back to 3 * 24 * 60 = 4320 minutes.
     */
    public Long getSapHanaRealChangeTableRetentionMinutes() {
        sapHanaRealChangeTableRetentionMinutes.invalidateCache();
        return Optional.ofNullable(sapHanaRealChangeTableRetentionMinutes.get()).orElse(DEFAULT_SAP_HANA_REAL_CHANGE_TABLE_RETENTION_MINUTES);
    }

    /**
     * A null read falls back to 6 * 60 = 360 minutes.
     */
    public Long getSapHanaRealChangeTableCleanUpCheckIntervalMinutes() {
        sapHanaRealChangeTableCleanUpCheckIntervalMinutes.invalidateCache();
        return Optional.ofNullable(sapHanaRealChangeTableCleanUpCheckIntervalMinutes.get()).orElse(DEFAULT_SAP_HANA_REAL_CHANGE_TABLE_CLEAN_UP_CHECK_INTERVAL_MINUTES);
    }

    /**
     * Declared int: orElse always leaves a non-null Integer, so unboxing cannot throw a
     * NullPointerException, and a null read gives 30.
     */
    public int getPauseTableMaxWaitSeconds() {
        pauseTableMaxWaitSeconds.invalidateCache();
        return Optional.ofNullable(pauseTableMaxWaitSeconds.get()).orElse(PAUSE_TABLES_MAX_WAIT_SECONDS);
    }

    /**
     * Unboxes to a primitive boolean after the fallback, so a null read returns false.
     */
    public boolean isSupportPublicDataRealtimeWriter() {
        supportPublicDataRealtimeWriter.invalidateCache();
        return Optional.ofNullable(supportPublicDataRealtimeWriter.get()).orElse(SUPPORT_PUBLIC_DATA_REALTIME_WRITER);
    }

    /**
     * A null read gives 1024; no lower bound is applied, so a stored 0 or negative value is
     * returned as is.
     */
    public int getIncrementBatchSize() {
        incrementBatchSize.invalidateCache();
        return Optional.ofNullable(incrementBatchSize.get()).orElse(DEFAULT_INCREMENT_BATCH_SIZE);
    }

    /**
     * A null read gives 60 seconds, again without any bounds check.
     */
    public int getIncrementBatchWaitSeconds() {
        incrementBatchWaitSeconds.invalidateCache();
        return Optional.ofNullable(incrementBatchWaitSeconds.get()).orElse(DEFAULT_INCREMENT_BATCH_WAIT_SECONDS);
    }

    /**
     * A null read yields false here, while the holder was seeded with true.
     */
    public Boolean getUseDictFromRedoLog() {
        useDictFromRedoLog.invalidateCache();
        return Optional.ofNullable(useDictFromRedoLog.get()).orElse(false);
    }

    /**
     * Reads the faultTolerantNum holder; a null read gives 1000.
     */
    public int getFaultTolerant() {
        faultTolerantNum.invalidateCache();
        return Optional.ofNullable(faultTolerantNum.get()).orElse(1000);
    }

    /**
     * Replaces the inherited namespace with CONFIG_NAMESPACE for this configuration.
     */
    @Override
    public String getNameSpace() {
        return CONFIG_NAMESPACE;
    }
}
