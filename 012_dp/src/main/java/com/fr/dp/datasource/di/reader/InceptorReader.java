/*
 * Reads from the datasource registered as "inceptor" by wrapping the generic relational reader.
 * Job.init validates fetchSize, writes it back into the job configuration and creates a
 * CommonRdbmsReader.Job. That Job's split supplies the per-task configurations, and its destroy
 * releases job-level resources. Each Task receives one slice, builds a CommonRdbmsReader.Task with
 * that datasource and its task group and task ids, and passes the slice's fetchSize when reading
 * rows into the record sender. Both classes require init before any other call, since the delegate
 * fields are null until then.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.di.rdbms.read.CommonRdbmsReader;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.util.Configuration;

import java.util.List;

public class InceptorReader extends Reader {
    /**
     * This is a shared lookup so Job and Task use the same "inceptor" datasource type.
     */
    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("inceptor");
    }

    public static class Job extends Reader.Job {
        private Configuration originalConfig;
        private CommonRdbmsReader.Job commonRdbmsReaderMaster;

        public List<Configuration> split(int adviceNumber) {
            return commonRdbmsReaderMaster.split(originalConfig, adviceNumber);
        }

        public void init() {
            this.originalConfig = super.getPluginJobConf();
            // When fetchSize is absent it becomes 1000. A value below 1, such as -1, throws a
            // REQUIRED_VALUE exception so no slice is produced.
            int fetchSize = this.originalConfig.getInt(
                    "fetchSize", 1000);
            if (fetchSize < 1) {
                throw FineDPException.asException(DBErrorCode.REQUIRED_VALUE,
                        String.format("fetchSize:[%d] cannot be less then 1.", fetchSize));
            }
            // The normalised value must stay in the configuration, because the Task reads it back
            // without supplying its own default.
            this.originalConfig.set("fetchSize", fetchSize);
            this.commonRdbmsReaderMaster = new CommonRdbmsReader.Job(getDatasource());
            this.commonRdbmsReaderMaster.init(this.originalConfig);
        }

        public void destroy() {
            this.commonRdbmsReaderMaster.destroy(this.originalConfig);
        }

    }

    public static class Task extends Reader.Task<CommonRecordSender> {
        private Configuration readerSliceConfig;
        private CommonRdbmsReader.Task commonRdbmsReaderSlave;

        @Override
        public void startRead(CommonRecordSender recordSender) {
            // This fetchSize comes from the slice and was validated earlier by Job.init.
            int fetchSize = readerSliceConfig.getInt("fetchSize");
            commonRdbmsReaderSlave.startRead(readerSliceConfig, recordSender,
                    super.getTaskPluginCollector(), fetchSize);
        }

        public void init() {
            this.readerSliceConfig = super.getPluginJobConf();
            this.commonRdbmsReaderSlave = new CommonRdbmsReader.Task(InceptorReader.getDatasource(),
                    super.getTaskGroupId(), super.getTaskId());
            this.commonRdbmsReaderSlave.init(this.readerSliceConfig);
        }

        public void post() {
            this.commonRdbmsReaderSlave.post(this.readerSliceConfig);
        }

        public void destroy() {
            this.commonRdbmsReaderSlave.destroy(this.readerSliceConfig);
        }

    }
}
