/*
 * Reads from the "saphana" relational datasource through CommonRdbmsReader, in the same job and
 * task shape as the other relational readers. Job.init forces fetchSize to 0 in the job
 * configuration, then builds one CommonRdbmsReader.Job that every later Job call reuses with that
 * configuration. Each Task builds its own CommonRdbmsReader.Task from its slice configuration and
 * ids, then streams rows into the record sender.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.di.rdbms.read.CommonRdbmsReader;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * sapHana数据读取
 */
public class SAPHanaReader extends Reader {

    private static RdbmsDatasource getDatasource() {
        // Looks up the registry entry "saphana" on every call; the cast fails if that entry is not
        // an RdbmsDatasource.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("saphana");
    }



    public static class Job extends Reader.Job {
        private static final DPLogger LOG = DPLogger.getLogger();
        private Configuration originalConfig = null;
        private CommonRdbmsReader.Job commonRdbmsReaderJob;


        public void init() {
            this.originalConfig = super.getPluginJobConf();
            // Any user-supplied fetchSize is replaced with 0 before CommonRdbmsReader.Job.init
            // sees the configuration.
            this.originalConfig.set("fetchSize", 0);
            // Created only in init, so split, post and destroy need init to have run first.
            this.commonRdbmsReaderJob = new CommonRdbmsReader.Job(getDatasource());
            this.commonRdbmsReaderJob.init(this.originalConfig);
        }

        public void preCheck(){
            // Calls init again, so preCheck works whether or not init ran before it.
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
        public  void startRead(CommonRecordSender recordSender) {

            // 1000 is used only when the slice has no fetchSize key; a 0 written by Job.init is
            // passed through unchanged.
            int fetchSize = this.readerSliceConfig.getInt("fetchSize", 1000);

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
