/*
 * Reads from the "oscar" relational datasource by delegating to CommonRdbmsReader. Job.init checks
 * fetchSize and stores it in the job configuration, then builds one CommonRdbmsReader.Job that
 * preCheck, split, post and destroy all reuse with that same configuration. Each Task builds its
 * own CommonRdbmsReader.Task from its slice configuration and framework ids, and startRead streams
 * rows into the record sender with the slice's fetchSize.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.di.rdbms.read.CommonRdbmsReader;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.util.List;

public class OscarReader extends Reader {

    /**
     * Looks up the registry entry "oscar" on every call; the cast throws ClassCastException if
     * that entry is not an RdbmsDatasource.
     */
    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("oscar");
    }

    public static class Job extends Reader.Job {
        private static final DPLogger LOG = DPLogger.getLogger();
        private Configuration originalConfig = null;
        private CommonRdbmsReader.Job commonRdbmsReaderJob;


        public void init() {
            this.originalConfig = super.getPluginJobConf();

            // A missing fetchSize becomes 1000; an explicit value such as 0 or -5 is rejected
            // below rather than corrected.
            int fetchSize = this.originalConfig.getInt("fetchSize", 1000);
            if (fetchSize < 1) {
                throw FineDPException.asException(DBErrorCode.REQUIRED_VALUE,
                        String.format("fetchSize:[%d] cannot be less then 1.",fetchSize));
            }
            // Writing the value back makes the default explicit, so Task.startRead can read
            // fetchSize with no default of its own.
            this.originalConfig.set("fetchSize", fetchSize);

            // Created only in init, so split, post and destroy must run after init or they hit a
            // null field.
            this.commonRdbmsReaderJob = new CommonRdbmsReader.Job(getDatasource());
            this.commonRdbmsReaderJob.init(this.originalConfig);
        }

        public void preCheck(){
            // preCheck runs the full init itself, so it does not depend on an earlier init call.
            init();
            this.commonRdbmsReaderJob.preCheck(this.originalConfig, getDatasource());
        }

        @Override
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


    public static class Task extends Reader.Task<CommonRecordSender>{

        private Configuration readerSliceConfig;
        private CommonRdbmsReader.Task commonRdbmsReaderTask;


        public void init() {
            this.readerSliceConfig = super.getPluginJobConf();

            // One reader task per slice, tagged with the task group id and task id supplied by the
            // framework.
            this.commonRdbmsReaderTask = new CommonRdbmsReader.Task(getDatasource(),super.getTaskGroupId()
                    , super.getTaskId());
            this.commonRdbmsReaderTask.init(this.readerSliceConfig);
        }

        @Override
        public void startRead(CommonRecordSender recordSender) {

            // The single-argument getInt has no fallback, so this relies on fetchSize being
            // present, which Job.init writes before splitting.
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
