/*
 * Writes to partitioned Hive tables. Job-level steps go to a CommonRdbmsWriter.Job created for the
 * "hive" datasource. The Task side is a HadoopMultiStageLoadTask that loads ORC files through
 * HivePartitionDataLoader. Only init creates the delegate and stores the job configuration, so
 * init must run before prepare, split, post or destroy; preCheck calls init for itself.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.loader.DPDataLoader;
import com.fr.dp.datasource.loader.HivePartitionDataLoader;
import com.fr.dp.datasource.task.HadoopMultiStageLoadTask;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.util.Configuration;

import java.util.List;

public class HivePartitionWriter extends Writer {

    private static RdbmsDatasource getDatasource() {
        // Each call repeats the registry lookup; a non-RdbmsDatasource registered as "hive" makes
        // the cast throw ClassCastException.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("hive");
    }

    public static class Job extends Writer.Job {

        private Configuration originalConfig = null;
        private CommonRdbmsWriter.Job commonRdbmsWriterJob;

        public void preCheck() {
            // preCheck runs init itself, so it needs no earlier call; a later init builds a fresh
            // delegate that replaces this one.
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
            // Any fileType value already present in the shared job configuration is replaced, so
            // the parent always sees ORC.
            conf.set("fileType", "Orc");
            super.init();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Class<? extends DPDataLoader> dataLoaderClass(Configuration originalConfig) {
            // The loader does not depend on the configuration passed in.
            return HivePartitionDataLoader.class;
        }


    }

}
