/*
 * Writes to Impala with plain SQL inserts. Job and Task each forward their lifecycle steps to
 * CommonRdbmsWriter.Job and CommonRdbmsWriter.Task, both built for the datasource registered under
 * "impala". The Job adds one rule of its own: it refuses any configured writeMode. Its delegate is
 * created only in init, so init, or preCheck which calls it, must precede prepare, split, post and
 * destroy.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.util.Configuration;

import java.util.List;

public class ImpalaWriter extends Writer {

    /**
     * The registry is queried on every call; the cast throws ClassCastException if "impala" maps
     * to something that is not an RdbmsDatasource.
     */
    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("impala");
    }

    public static class Job extends Writer.Job {

        private Configuration originalConfig = null;
        private CommonRdbmsWriter.Job commonRdbmsWriterJob;

        @Override
        public void preCheck() {
            // Going through init means the writeMode check also applies during pre-checking.
            this.init();
            commonRdbmsWriterJob.writerPreCheck(this.originalConfig, getDatasource());
        }

        /**
         * 初始化job
         */
        @Override
        public void init() {
            this.originalConfig = super.getPluginJobConf();

            String writeMode = this.originalConfig.getString("writeMode");
            // Only an absent writeMode key passes. Any value is rejected, so "insert" fails just
            // as "update" would.
            if (null != writeMode) {
                // The exception is thrown before the delegate is built, so after a failing first
                // init the delegate field stays null.
                throw FineDPException.asException(DBErrorCode.CONF_ERROR,
                        String.format("WriteMode[%s] incorrect, because Impala only support insert sql.", writeMode));
            }

            commonRdbmsWriterJob = new CommonRdbmsWriter.Job(getDatasource());
            commonRdbmsWriterJob.init(this.originalConfig);
        }

        @Override
        public void prepare() {
            commonRdbmsWriterJob.prepare(this.originalConfig, getJobPluginCollector());
        }

        @Override
        public List<Configuration> split(int mandatoryNumber) {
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
            // The parent init runs first; the delegate then receives the slice configuration held
            // in writerSliceConfig, which every later step passes again.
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
            // Records are drawn from recordReceiver by the delegate, together with this slice's
            // configuration and the task plugin collector.
            commonRdbmsWriterTask.startWrite(recordReceiver, this.writerSliceConfig, super.getTaskPluginCollector());
        }

        @Override
        public void post() {
            commonRdbmsWriterTask.post(this.writerSliceConfig);
        }

        @Override
        public void destroy() {
            commonRdbmsWriterTask.destroy(this.writerSliceConfig);
        }

    }

}
