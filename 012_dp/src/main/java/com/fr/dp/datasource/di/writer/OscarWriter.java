/*
 * Writes relational records to an Oscar database by forwarding every Job and Task lifecycle call
 * to the shared CommonRdbmsWriter, bound to the datasource registered under "oscar". The Job keeps
 * the plugin configuration and the shared job that init creates. The Task does the same with its
 * slice configuration. On both, init must run before prepare, split or startWrite, post and
 * destroy.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.util.Configuration;

import java.util.List;

public class OscarWriter extends Writer {

    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("oscar");
    }
    
    public static class Job extends Writer.Job {
        /**
         * Both fields stay null until init runs, and every other Job method dereferences
         * commonRdbmsWriterJob.
         */
        private Configuration originalConfig = null;
        private CommonRdbmsWriter.Job commonRdbmsWriterJob;

        @Override
        public void preCheck(){
            // preCheck calls init itself, so it also works on a Job that has not been initialized
            // yet.
            this.init();
            this.commonRdbmsWriterJob.writerPreCheck(this.originalConfig, getDatasource());
        }

        @Override
        public void init() {
            this.originalConfig = super.getPluginJobConf();
            this.commonRdbmsWriterJob = new CommonRdbmsWriter.Job(getDatasource());
            this.commonRdbmsWriterJob.init(this.originalConfig);
        }

        @Override
        public void prepare() {
            this.commonRdbmsWriterJob.prepare(this.originalConfig, super.getJobPluginCollector());
        }

        @Override
        public List<Configuration> split(int mandatoryNumber) {
            // The slice count and each slice's configuration come entirely from the shared job.
            return this.commonRdbmsWriterJob.split(this.originalConfig, mandatoryNumber);
        }

        @Override
        public void post() {
            this.commonRdbmsWriterJob.post(this.originalConfig, super.getJobPluginCollector());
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
            // Each Task creates its own shared task and initializes it from this slice's
            // configuration.
            this.commonRdbmsWriterTask = new CommonRdbmsWriter.Task(getDatasource());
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
         * 写入模式为 replace 时支持故障转移
         */
        @Override
        public boolean supportFailOver(){
            // Fail-over is enabled only when writeMode is replace, in any letter case; a null
            // value makes equalsIgnoreCase return false.
            String writeMode = writerSliceConfig.getString("writeMode");
            return "replace".equalsIgnoreCase(writeMode);
        }
    }

}
