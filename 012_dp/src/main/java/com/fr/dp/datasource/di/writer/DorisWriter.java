/*
 * Writes into Doris, with two halves that work differently. The Job passes its whole lifecycle
 * (precheck, init, prepare, split, post, destroy) to CommonRdbmsWriter.Job using the "doris"
 * datasource. The Task does not insert through JDBC. It extends MultiStageLoadTask and only names
 * the three classes that task combines: an HTTP file accessor, a row file writer and a Doris
 * stream-load loader. The Job's init must come before its other calls, since it builds the
 * delegate they rely on.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.MultiStageLoadTask;
import com.fr.dp.datasource.accessor.impl.HttpFileAccessor;
import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.filewriter.impl.RowFileWriter;
import com.fr.dp.datasource.loader.DPDataLoader;
import com.fr.dp.datasource.loader.DorisStreamLoadDataLoader;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.util.Configuration;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DorisWriter extends Writer {
    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("doris");
    }

    public static class Job extends Writer.Job {
        private static final Logger LOG = LoggerFactory.getLogger(Job.class);

        private Configuration originalConfig = null;
        private CommonRdbmsWriter.Job commonRdbmsWriterJob;

        @Override
        public void preCheck() {
            // init is called here so that preCheck also works when the framework has not yet run
            // init.
            this.init();
            commonRdbmsWriterJob.writerPreCheck(originalConfig, getDatasource());
        }

        @Override
        public void init() {
            this.originalConfig = super.getPluginJobConf();
            commonRdbmsWriterJob = new CommonRdbmsWriter.Job(getDatasource());
            commonRdbmsWriterJob.init(originalConfig);
        }

        @Override
        public void prepare() {
            commonRdbmsWriterJob.prepare(originalConfig, getJobPluginCollector());
        }

        @Override
        public List<Configuration> split(int mandatoryNumber) {
            // Splitting into per-task configurations is left entirely to the relational helper,
            // using the configuration captured in init.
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

    public static class Task extends MultiStageLoadTask {

        /**
         * Each of the three hooks ignores its config argument and returns a fixed class, so every
         * Doris task uses the same accessor, writer and loader whatever the settings.
         */
        @Override
        protected Class<? extends DPFileAccessor> fileAccessorClass(Configuration config) {
            return HttpFileAccessor.class;
        }

        @Override
        protected Class<? extends DPFileWriter> fileWriterClass(Configuration config) {
            return RowFileWriter.class;
        }

        @Override
        protected Class<? extends DPDataLoader> dataLoaderClass(Configuration config) {
            return DorisStreamLoadDataLoader.class;
        }
    }

}
