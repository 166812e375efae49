/*
 * Writes job data into Greenplum through gpfdist external tables by plugging a
 * GpLoadMetadataHelper into the CommonStageWriterJob lifecycle. init rejects any writeMode, runs
 * the parent init, then lets the helper work out the external and staging table SQL and adds it to
 * the inherited prepare and cleanup lists. prepare starts gpfdist and empties the local file
 * folder, and split adds per-task file paths and CSV settings. post copies rows from the external
 * table into staging with the optimizer turned off, checks the error log, then runs the parent
 * post; destroy deletes the local files.
 */
package com.fr.dp.datasource.di.writer.universal;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.rdbms.writer.util.WriterUtil;
import com.fr.dp.datasource.di.writer.AbstractPostgresqlWriter;
import com.fr.dp.datasource.di.writer.universal.helper.CommonStageWriterJob;
import com.fr.dp.datasource.di.writer.universal.helper.CommonTransmitterTask;
import com.fr.dp.datasource.di.writer.universal.helper.GpLoadMetadataHelper;
import com.fr.dp.datasource.dialect.DPGreenPlumDialect;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.Arrays;
import java.util.List;

public class GpLoadTxWriter extends AbstractPostgresqlWriter {

    /**
     * Static so it can be called inside the super(...) argument of Job's constructor, where
     * instance members are not yet usable.
     */
    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("greenplum");
    }

    public static class Job extends CommonStageWriterJob {

        /**
         * One helper per Job; every later phase reads the names and paths it sets up, so its init
         * must run before prepare, split, post or destroy.
         */
        private GpLoadMetadataHelper metadataHelper = new GpLoadMetadataHelper();

        public Job() {
            super(getDatasource());
        }

        /**
         * Empty body: the staging create and drop statements come from the helper's pre and post
         * SQL lists in init.
         */
        protected void generateCreateDropStagingTableSql(Configuration originalConfig) {

        }

        @Override
        public void init() {
            this.originalConfig = super.getPluginJobConf();

            // Any writeMode value fails with CONF_ERROR; only an absent (null) setting gets
            // through.
            String writeMode = originalConfig.getString("writeMode");
            if (null != writeMode) {
                throw FineDPException.asException(DBErrorCode.CONF_ERROR,
                        String.format("WriteMode[%s] incorrect, because PostgreSQL support insert sql.", writeMode));
            }

            // The helper runs after super.init, so its statements are added after any entries the
            // parent already put into tablePrepareSqls and tableCleanupSqls.
            super.init();
            metadataHelper.init(originalConfig);
            this.tablePrepareSqls.addAll(metadataHelper.getPreSqls());
            this.tableCleanupSqls.addAll(metadataHelper.getPostSqls());
        }

        @Override
        public void prepare() {
            super.prepare();
            metadataHelper.handlePrepare();
        }

        @Override
        public List<Configuration> split(int mandatoryNumber) {
            List<Configuration> writerSplitConfigs = super.split(mandatoryNumber);
            metadataHelper.handleSplit(writerSplitConfigs);
            return writerSplitConfigs;
        }

        /**
         * Queries the external table's error log and throws WRITE_DATA_ERROR if it holds any
         * rejected rows.
         */
        protected void handleInLoadCheck() {
            metadataHelper.checkErrorRecords();
        }

        @Override
        public void post() {
            // 处理 staging
            String insertSql = metadataHelper.getExternalToStagingSql();
            // The helper returns an empty string when the external table is used as staging, so
            // this whole block is then skipped.
            if (StringUtils.isNotEmpty(insertSql)) {
                DPLogger.getLogger().info("[GpLoadTxWriter] execute external to staging sql: " + insertSql);
                DPGreenPlumDialect gpLoadDialect =
                        (DPGreenPlumDialect) DPConnectionPool.getRdbmsConnection(connName).getDialect();
                try {
                    // The statements run in order: optimizer off, the external-to-staging insert,
                    // optimizer on. The error log is checked only afterwards, once the insert has
                    // read the files.
                    WriterUtil.executeSqls(connName,
                            Arrays.asList(
                                    gpLoadDialect.closeOptimizerSql(),
                                    insertSql,
                                    gpLoadDialect.openOptimizerSql()),
                            datasource);
                    metadataHelper.checkErrorRecords();
                } catch (Throwable e) {
                    // 失败时尝试重新打开优化器
                    try {
                        // Best-effort attempt to turn the optimizer back on; its own failure is
                        // ignored so that the original error e is the one that surfaces.
                        WriterUtil.executeSqls(
                                connName,
                                Arrays.asList(gpLoadDialect.openOptimizerSql()),
                                datasource);
                    } catch (Throwable ignored) {

                    }

                    // A FineDPException is rethrown unchanged; any other throwable is wrapped as
                    // WRITE_DATA_ERROR.
                    if (e instanceof FineDPException) {
                        throw (FineDPException) e;
                    }
                    throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
                }
            }
            // Reached only after the staging load and the error check pass, or when there is no
            // load SQL.
            super.post();
        }

        @Override
        public void destroy() {
            super.destroy();
            // Runs after the parent destroy; cleanup logs a failed deletion instead of throwing.
            metadataHelper.cleanup();
        }
    }

    public static class Task extends CommonTransmitterTask {
        // do nothing
    }
}
