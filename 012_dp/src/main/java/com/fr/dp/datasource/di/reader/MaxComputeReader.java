/*
 * Reads from the datasource registered as "odps" through the shared relational reader. Unlike the
 * sibling readers, Job.init passes the job configuration straight to CommonRdbmsReader.Job without
 * checking or defaulting fetchSize. split, post and destroy delegate to that Job. Each Task wraps
 * a CommonRdbmsReader.Task built from its slice and task ids, and it reads with a fixed fetchSize
 * of 1000. The Task ignores any fetchSize in the slice configuration.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.di.rdbms.read.CommonRdbmsReader;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.util.Configuration;

import java.util.List;

public class MaxComputeReader extends Reader {
    /**
     * Both Job and Task call this, so they share the "odps" datasource type.
     */
    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("odps");
    }

    public static class Task extends Reader.Task<CommonRecordSender> {
        private Configuration readerSliceConfig;
        private CommonRdbmsReader.Task commonRdbmsReaderSlave;

        public void init() {
            this.readerSliceConfig = super.getPluginJobConf();
            this.commonRdbmsReaderSlave = new CommonRdbmsReader.Task(getDatasource(),
                    super.getTaskGroupId(), super.getTaskId());
            this.commonRdbmsReaderSlave.init(this.readerSliceConfig);
        }

        @Override
        public void startRead(CommonRecordSender recordSender) {
            // The fetchSize is fixed at 1000 because Job.init never validates or stores one, so a
            // fetchSize in the job configuration has no effect here.
            int fetchSize = 1000;
            this.commonRdbmsReaderSlave.startRead(this.readerSliceConfig, recordSender,
                    super.getTaskPluginCollector(), fetchSize);
        }

        public void post() {
            this.commonRdbmsReaderSlave.post(this.readerSliceConfig);
        }

        public void destroy() {
            this.commonRdbmsReaderSlave.destroy(this.readerSliceConfig);
        }
    }

    public static class Job extends Reader.Job {

        private Configuration originalConfig;
        private CommonRdbmsReader.Job commonRdbmsReaderMaster;

        public List<Configuration> split(int adviceNumber) {
            return this.commonRdbmsReaderMaster.split(this.originalConfig, adviceNumber);
        }

        /**
         * Job.init performs no fetchSize check. The configuration reaches CommonRdbmsReader.Job
         * exactly as the framework supplied it.
         */
        public void init() {
            this.originalConfig = super.getPluginJobConf();
            this.commonRdbmsReaderMaster = new CommonRdbmsReader.Job(getDatasource());
            this.commonRdbmsReaderMaster.init(this.originalConfig);
        }

        public void post() {
            this.commonRdbmsReaderMaster.post(this.originalConfig);
        }

        public void destroy() {
            this.commonRdbmsReaderMaster.destroy(this.originalConfig);
        }

    }
}
