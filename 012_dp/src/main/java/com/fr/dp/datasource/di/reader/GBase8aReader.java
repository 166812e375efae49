/*
 * Reads GBase 8a tables through the common relational reader, with a fixed fetch size and column
 * metadata supplied by the executor. The Job warns when a fetch size was configured, replaces it
 * with Integer.MIN_VALUE, and then initializes and splits through the job helper. Each Task uses a
 * helper subclass for column metadata, marks its slice configuration with ResultSetForMetaData and
 * reads with the inherited fetch size.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.di.rdbms.read.CommonRdbmsReader;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.executor.DataBaseExecutor;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.sql.ResultSetMetaData;
import java.util.List;

public class GBase8aReader extends Reader {

    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("gbase8a");
    }

    public static class Job extends Reader.Job {

        private Configuration originalConfig;
        private CommonRdbmsReader.Job commonRdbmsReaderJob;


        public void init() {
            this.originalConfig = super.getPluginJobConf();
            // A boxed Integer is used so an absent key shows as null; only a present value
            // triggers the warning, and the value is ignored either way.
            Integer userConfigedFetchSize = this.originalConfig.getInt("fetchSize");
            if (userConfigedFetchSize != null) {
                DPLogger.getLogger().warn("You do not need to set fetchSize for GBase8aReader. GBase8aReader will ignore this configuration. If you do not want to see this warning again, remove the fetchSize configuration");
            }

            // Overwrites the setting for every slice, so the Task always reads Integer.MIN_VALUE.
            this.originalConfig.set("fetchSize", Integer.MIN_VALUE);

            this.commonRdbmsReaderJob = new CommonRdbmsReader.Job(getDatasource());
            this.commonRdbmsReaderJob.init(this.originalConfig);

        }

        /**
         * Calls init first so the check works outside the normal lifecycle, then validates the
         * configuration against the GBase 8a datasource.
         */
        public void preCheck() {
            init();
            this.commonRdbmsReaderJob.preCheck(this.originalConfig, getDatasource());
        }

        public List<Configuration> split(int adviceNumber) {
            return this.commonRdbmsReaderJob.split(this.originalConfig, adviceNumber);
        }

        public void post() {
            this.commonRdbmsReaderJob.post(this.originalConfig);
        }

        public void destroy() {
            this.commonRdbmsReaderJob.destroy(this.originalConfig);
        }

    }

    public static class Task extends Reader.Task<CommonRecordSender> {

        private Configuration readerSliceConfig;
        private CommonRdbmsReader.Task commonRdbmsReaderTask;

        public void init() {
            this.readerSliceConfig = super.getPluginJobConf();
            this.commonRdbmsReaderTask = new CommonRdbmsReader.Task(getDatasource(), super.getTaskGroupId(), super.getTaskId()) {
                // Column metadata comes from the executor, not from the result set metadata passed
                // in.
                protected List<DPMetaColumn> getDPMetaColumnList(ResultSetMetaData metaData, DataBaseExecutor dbe) {
                    return dbe.getColumnMetaData();
                }
            };
            commonRdbmsReaderTask.init(this.readerSliceConfig);
        }

        @Override
        public void startRead(final CommonRecordSender recordSender) {
            int fetchSize = this.readerSliceConfig.getInt("fetchSize");

            // Set on the slice configuration just before reading so the common task sees the flag;
            // its effect is decided inside that helper.
            this.readerSliceConfig.set("ResultSetForMetaData", true);

            this.commonRdbmsReaderTask.startRead(this.readerSliceConfig, recordSender,
                    super.getTaskPluginCollector(), fetchSize);

        }

        public void post() {
            this.commonRdbmsReaderTask.post(this.readerSliceConfig);
        }

        public void destroy() {
            this.commonRdbmsReaderTask.destroy(this.readerSliceConfig);
        }

    }
}
