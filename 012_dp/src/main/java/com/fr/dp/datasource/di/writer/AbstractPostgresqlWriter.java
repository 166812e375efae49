/*
 * Adapts the framework's writer lifecycle to CommonRdbmsWriter for the PostgreSQL family. Job and
 * Task each build their delegate in init from the datasource named by the config's "connName",
 * then forward prepare, split or startWrite, post and destroy with that same configuration and the
 * framework's collectors. The delegate fields are null until init runs, so every later step
 * depends on init being called first; preCheck calls init itself. Task builds its delegate through
 * an overridable hook, and fields are protected, so subclasses can change the delegate without
 * rewriting the lifecycle.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * Row-insert writer shared by the PostgreSQL family. The datasource is the one of the configured
 * connection, and every step delegates to CommonRdbmsWriter.
 */
public abstract class AbstractPostgresqlWriter extends Writer {

    /**
     * Looked up by name on every call rather than cached; Job reads "connName" from the job config
     * and Task from its slice config, so both must carry the key.
     */
    protected static RdbmsDatasource getDatasource(Configuration config) {
        return DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(config.getString("connName"));
    }

    public static class Job extends Writer.Job {
        protected Configuration originalConfig = null;
        protected CommonRdbmsWriter.Job commonRdbmsWriterJob;

        @Override
        public void preCheck() {
            // preCheck may run without a prior init, so init is called here to set originalConfig
            // and the delegate, including the delegate's own init, before the check uses them.
            this.init();
            this.commonRdbmsWriterJob.writerPreCheck(this.originalConfig, getDatasource(this.originalConfig));
        }

        @Override
        public void init() {
            this.originalConfig = super.getPluginJobConf();
            this.commonRdbmsWriterJob = new CommonRdbmsWriter.Job(getDatasource(this.originalConfig));
            this.commonRdbmsWriterJob.init(this.originalConfig);
        }

        @Override
        public void prepare() {
            this.commonRdbmsWriterJob.prepare(this.originalConfig, getJobPluginCollector());
        }

        @Override
        public List<Configuration> split(int mandatoryNumber) {
            return this.commonRdbmsWriterJob.split(this.originalConfig, mandatoryNumber);
        }

        @Override
        public void post() {
            this.commonRdbmsWriterJob.post(this.originalConfig, getJobPluginCollector());
        }

        @Override
        public void destroy() {
            this.commonRdbmsWriterJob.destroy(this.originalConfig);
        }
    }

    public static class Task extends Writer.Task {
        protected CommonRdbmsWriter.Task commonRdbmsWriterSlave;

        @Override
        public void init() {
            super.init();
            // The hook runs before the delegate's init, so whatever delegate a subclass creates is
            // the one initialised with the slice config.
            createCommonRdbmsWriter(getDatasource(this.writerSliceConfig));
            this.commonRdbmsWriterSlave.init(this.writerSliceConfig);
        }

        /**
         * Creates the delegate task; subclasses replace it to change how batches are written.
         */
        protected void createCommonRdbmsWriter(RdbmsDatasource datasource) {
            this.commonRdbmsWriterSlave = new CommonRdbmsWriter.Task(datasource);
        }

        @Override
        public void prepare() {
            this.commonRdbmsWriterSlave.prepare(this.writerSliceConfig);
        }

        @Override
        public void startWrite(RecordReceiver recordReceiver) {
            // The delegate receives the task's collector so it records its own write counts.
            this.commonRdbmsWriterSlave.startWrite(recordReceiver, this.writerSliceConfig, super.getTaskPluginCollector());
        }

        @Override
        public void post() {
            this.commonRdbmsWriterSlave.post(this.writerSliceConfig);
        }

        @Override
        public void destroy() {
            this.commonRdbmsWriterSlave.destroy(this.writerSliceConfig);
        }
    }
}
