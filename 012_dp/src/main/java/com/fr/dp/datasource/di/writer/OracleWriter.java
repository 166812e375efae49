/*
 * Oracle writer plugin: Job and Task build CommonRdbmsWriter delegates from the datasource
 * registered under "oracle" and forward each lifecycle step to them. Unlike the PostgreSQL base,
 * the datasource comes from the type registry by a fixed name rather than from the configuration,
 * and the delegates sit in private fields with no hook for subclasses. Every step after init
 * depends on the delegate init creates.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * Writer plugin for the "oracle" datasource. Job and Task hand every lifecycle step to the shared
 * CommonRdbmsWriter helpers, passing the same configuration each time.
 */
public class OracleWriter extends Writer {
    /**
     * The datasource is looked up on every call, not cached.
     */
    private static RdbmsDatasource getDatasource() {
        // The cast throws ClassCastException if the entry registered as "oracle" is not an
        // RdbmsDatasource.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("oracle");
    }

    public static class Job extends Writer.Job {
        private Configuration originalConfig = null;
        private CommonRdbmsWriter.Job commonRdbmsWriterJob;

        @Override
        public void preCheck() {
            // init must run first: writerPreCheck uses commonRdbmsWriterJob and originalConfig,
            // which stay null until init sets them.
            this.init();
            commonRdbmsWriterJob.writerPreCheck(originalConfig, getDatasource());
        }

        @Override
        public void init() {
            this.originalConfig = super.getPluginJobConf();
            // Each init call builds a fresh delegate and rereads the job config, so calling init
            // again, as preCheck does, replaces the earlier delegate.
            commonRdbmsWriterJob = new CommonRdbmsWriter.Job(getDatasource());
            commonRdbmsWriterJob.init(originalConfig);
        }

        @Override
        public void prepare() {
            commonRdbmsWriterJob.prepare(originalConfig, getJobPluginCollector());
        }

        @Override
        public List<Configuration> split(int mandatoryNumber) {
            return commonRdbmsWriterJob.split(originalConfig, mandatoryNumber);
        }

        @Override
        public void post() {
            commonRdbmsWriterJob.post(originalConfig, getJobPluginCollector());
        }

        @Override
        public void destroy() {
            commonRdbmsWriterJob.destroy(originalConfig);
        }

    }

    public static class Task extends Writer.Task {

        private CommonRdbmsWriter.Task commonRdbmsWriterTask;

        @Override
        public void init() {
            super.init();
            // Each task gets its own delegate from the same registry entry; prepare, startWrite,
            // post and destroy all fail with NullPointerException if init has not run.
            commonRdbmsWriterTask = new CommonRdbmsWriter.Task(getDatasource());
            commonRdbmsWriterTask.init(writerSliceConfig);
        }

        @Override
        public void prepare() {
            commonRdbmsWriterTask.prepare(writerSliceConfig);
        }

        @Override
        public void startWrite(RecordReceiver recordReceiver) {
            commonRdbmsWriterTask.startWrite(recordReceiver, writerSliceConfig, super.getTaskPluginCollector());
        }

        @Override
        public void post() {
            commonRdbmsWriterTask.post(writerSliceConfig);
        }

        @Override
        public void destroy() {
            commonRdbmsWriterTask.destroy(writerSliceConfig);
        }
    }
}
