/*
 * Reads Doris tables through the common relational reader, with a fixed fetch size and column
 * metadata taken from the executor. The Job forces the fetch size to Integer.MIN_VALUE before
 * initializing the job helper, so every slice inherits it. Each Task uses a helper subclass whose
 * column list comes from the executor rather than from the JDBC result set metadata, then reads
 * its slice with that fetch size.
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

public class DorisReader extends Reader {

    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("doris");
    }

    public static class Job extends Reader.Job {
        private static final DPLogger LOG = DPLogger.getLogger();

        private CommonRdbmsReader.Job commonRdbmsReaderJob;

        private Configuration originalConfig = null;

        public void init() {

            this.originalConfig = super.getPluginJobConf();
            // Any user-supplied fetchSize is overwritten with Integer.MIN_VALUE, and the tasks
            // read it back unchanged.
            this.originalConfig.set("fetchSize", Integer.MIN_VALUE);

            this.commonRdbmsReaderJob = new CommonRdbmsReader.Job(getDatasource());
            this.commonRdbmsReaderJob.init(this.originalConfig);

        }

        /**
         * Runs init itself so the pre-check can be called outside the normal lifecycle, then
         * checks the configuration against the Doris datasource.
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
                // Ignores the result set metadata argument and returns the executor's column
                // metadata instead.
                protected List<DPMetaColumn> getDPMetaColumnList(ResultSetMetaData metaData, DataBaseExecutor dbe) {
                    return dbe.getColumnMetaData();
                }
            };
            commonRdbmsReaderTask.init(this.readerSliceConfig);
        }

        @Override
        public void startRead(final CommonRecordSender recordSender) {
            // Reads back the value forced in Job init, so it is Integer.MIN_VALUE for every slice.
            int fetchSize = this.readerSliceConfig.getInt("fetchSize");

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
