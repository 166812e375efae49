/*
 * Writes to Informix through the shared relational writer. Job and Task add no logic of their own:
 * each lifecycle call is forwarded to a CommonRdbmsWriter.Job or CommonRdbmsWriter.Task built for
 * the datasource registered under "informix". The Job stores its configuration and delegate only
 * in init, and the Task creates its delegate only in init, so on both sides init must run before
 * any other step.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.util.Configuration;

import java.util.List;

public class InformixWriter extends Writer {

    private static RdbmsDatasource getDatasource() {
        // The lookup runs on every call rather than being cached; the cast throws
        // ClassCastException if "informix" maps to a datasource that is not an RdbmsDatasource.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("informix");
    }

    public static class Job extends Writer.Job {

        private Configuration originalConfig = null;
        private CommonRdbmsWriter.Job commonRdbmsWriterJob;

        @Override
        public void preCheck() {
            // init runs first so the delegate and configuration exist for the check; a later init
            // call builds another delegate.
            this.init();
            commonRdbmsWriterJob.writerPreCheck(this.originalConfig, getDatasource());
        }

        /**
         * 初始化job
         */
        @Override
        public void init() {
            this.originalConfig = super.getPluginJobConf();
            commonRdbmsWriterJob = new CommonRdbmsWriter.Job(getDatasource());
            commonRdbmsWriterJob.init(this.originalConfig);
        }

        @Override
        public void prepare() {
            commonRdbmsWriterJob.prepare(this.originalConfig, getJobPluginCollector());
        }

        @Override
        public List<Configuration> split(int mandatoryNumber) {
            // The delegate alone decides how many slice configurations to return for
            // mandatoryNumber.
            return commonRdbmsWriterJob.split(this.originalConfig, mandatoryNumber);
        }

        @Override
        public void post() {
            commonRdbmsWriterJob.post(this.originalConfig, getJobPluginCollector());
        }

        @Override
        public void destroy() {
            commonRdbmsWriterJob.destroy(this.originalConfig);
        }

    }


    public static class Task extends Writer.Task {
        private CommonRdbmsWriter.Task commonRdbmsWriterTask;

        @Override
        public void init() {
            // The parent init runs before the delegate is created; the delegate is then
            // initialised with writerSliceConfig, which every later step passes again.
            super.init();
            commonRdbmsWriterTask = new CommonRdbmsWriter.Task(getDatasource());
            commonRdbmsWriterTask.init(this.writerSliceConfig);
        }

        @Override
        public void prepare() {
            commonRdbmsWriterTask.prepare(this.writerSliceConfig);
        }

        @Override
        public void startWrite(RecordReceiver recordReceiver) {
            // The delegate pulls the records from recordReceiver and receives the task plugin
            // collector along with this slice's configuration.
            commonRdbmsWriterTask.startWrite(recordReceiver, this.writerSliceConfig, super.getTaskPluginCollector());
        }

        @Override
        public void post() {
            commonRdbmsWriterTask.post(this.writerSliceConfig);
        }

        @Override
        public void destroy() {
            // destroy is forwarded just like the other steps; it needs the delegate that init
            // created.
            commonRdbmsWriterTask.destroy(this.writerSliceConfig);
        }

    }


}
