/*
 * Writes to Hive along two paths. The Job side hands each job-level step to a
 * CommonRdbmsWriter.Job built for the datasource registered under "hive". The Task side reuses
 * HadoopMultiStageLoadTask, forcing ORC files and loading through HiveDataLoader. The Job keeps
 * its configuration and delegate in fields that init sets, so init, or preCheck which calls it,
 * must run before prepare, split, post or destroy.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.loader.DPDataLoader;
import com.fr.dp.datasource.loader.HiveDataLoader;
import com.fr.dp.datasource.task.HadoopMultiStageLoadTask;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.util.Configuration;

import java.util.List;

public class HiveHDFSWriter extends Writer {

    /**
     * The datasource is looked up again on every call and not cached here; the cast throws
     * ClassCastException if the "hive" entry is not an RdbmsDatasource.
     */
    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("hive");
    }

    public static class Job extends Writer.Job {

        private Configuration originalConfig = null;
        private CommonRdbmsWriter.Job commonRdbmsWriterJob;

        public void preCheck() {
            // Calling init here means the delegate exists before the check; a later init call
            // replaces it with a new delegate.
            this.init();
            commonRdbmsWriterJob.writerPreCheck(this.originalConfig, getDatasource());
        }

        /**
         * 初始化job
         */
        public void init() {
            this.originalConfig = super.getPluginJobConf();
            commonRdbmsWriterJob = new CommonRdbmsWriter.Job(getDatasource());
            commonRdbmsWriterJob.init(this.originalConfig);
        }

        public void prepare() {
            commonRdbmsWriterJob.prepare(this.originalConfig, getJobPluginCollector());
        }

        public List<Configuration> split(int mandatoryNumber) {
            return commonRdbmsWriterJob.split(this.originalConfig, mandatoryNumber);
        }

        public void post() {
            commonRdbmsWriterJob.post(this.originalConfig, getJobPluginCollector());
        }

        public void destroy() {
            commonRdbmsWriterJob.destroy(this.originalConfig);
        }


    }


    public static class Task extends HadoopMultiStageLoadTask {


        /**
         * 在父类初始化前将文件类型设为Orc
         */
        @Override
        public void init() {
            Configuration conf = getPluginJobConf();
            // Any fileType already set in the job configuration is overwritten, so this task
            // always loads ORC.
            conf.set("fileType", "Orc");
            super.init();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Class<? extends DPDataLoader> dataLoaderClass(Configuration originalConfig) {
            // The configuration argument is ignored; the same loader class is returned for every
            // job.
            return HiveDataLoader.class;
        }


    }
}
