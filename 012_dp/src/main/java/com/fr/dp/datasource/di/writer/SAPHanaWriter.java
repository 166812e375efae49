/*
 * Connects a relational datasource from the registry to the shared CommonRdbmsWriter. Job and Task
 * each hold a delegate and pass every lifecycle step to it with their config. The delegates are
 * created in init, so the other steps rely on init having run first.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.util.Configuration;

import java.util.List;

public class SAPHanaWriter extends Writer {
    /**
     * Looks up the datasource registered under the saphana key and casts it; the cast fails if
     * that entry is not relational.
     */
    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE
                .getDatasource("saphana");
    }

    public static class Job extends Writer.Job {
        private Configuration originalConfig = null;
        private CommonRdbmsWriter.Job commonRdbmsWriterJob;

        public Job() {

        }

        @Override
        public void preCheck() {
            // preCheck calls init itself because the delegate job is only created there.
            init();
            commonRdbmsWriterJob.writerPreCheck(this.originalConfig, getDatasource());
        }

        @Override
        public void init() {
            this.originalConfig = super.getPluginJobConf();
            this.commonRdbmsWriterJob = new CommonRdbmsWriter.Job(getDatasource());
            this.commonRdbmsWriterJob.init(this.originalConfig);
        }

        @Override
        public void prepare() {
            this.commonRdbmsWriterJob.prepare(this.originalConfig, this.getJobPluginCollector());
        }

        @Override
        public List<Configuration> split(int mandatoryNumber) {
            return this.commonRdbmsWriterJob
                    .split(this.originalConfig, mandatoryNumber);
        }

        @Override
        public void post() {
            this.commonRdbmsWriterJob.post(this.originalConfig, this.getJobPluginCollector());
        }

        @Override
        public void destroy() {
            this.commonRdbmsWriterJob.destroy(this.originalConfig);
        }

    }

    public static class Task extends Writer.Task {
        private CommonRdbmsWriter.Task commonRdbmsWriterTask;

        @Override
        public void init() {
            super.init();
            this.commonRdbmsWriterTask = new CommonRdbmsWriter.Task(SAPHanaWriter.getDatasource());
            this.commonRdbmsWriterTask.init(this.writerSliceConfig);
        }

        @Override
        public void prepare() {
            this.commonRdbmsWriterTask.prepare(this.writerSliceConfig);
        }

        @Override
        public void startWrite(RecordReceiver recordReceiver) {
            this.commonRdbmsWriterTask.startWrite(recordReceiver, this.writerSliceConfig, super.getTaskPluginCollector());
        }

        @Override
        public void post() {
            this.commonRdbmsWriterTask.post(this.writerSliceConfig);
        }

        @Override
        public void destroy() {
            this.commonRdbmsWriterTask.destroy(this.writerSliceConfig);
        }

        /**
         * Fail-over is allowed only when writeMode is replace, in any letter case; a missing
         * writeMode gives false.
         */
        @Override
        public boolean supportFailOver() {
            String writeMode = writerSliceConfig.getString("writeMode");
            return "replace".equalsIgnoreCase(writeMode);
        }
    }
}
