/*
 * Writes to partitioned Inceptor tables. Job-level steps go to a CommonRdbmsWriter.Job built for
 * the datasource registered under "inceptor". Tasks run a HadoopMultiStageLoadTask that produces
 * ORC files and loads them with InceptorPartitionDataLoader. init is the only place where the job
 * configuration and delegate are set, so it, or preCheck which calls it, must come before the
 * other Job steps.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.loader.DPDataLoader;
import com.fr.dp.datasource.loader.InceptorPartitionDataLoader;
import com.fr.dp.datasource.task.HadoopMultiStageLoadTask;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.util.Configuration;

import java.util.List;

public class InceptorPartitionWriter extends Writer {

    private static RdbmsDatasource getDatasource() {
        // Each call repeats the lookup; the cast throws ClassCastException if "inceptor" does not
        // map to an RdbmsDatasource.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("inceptor");
    }

    public static class Job extends Writer.Job {

        private Configuration originalConfig = null;
        private CommonRdbmsWriter.Job commonRdbmsWriterJob;

        public void preCheck() {
            // preCheck initialises the job itself; a later init call swaps in a new delegate.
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
            // This replaces any fileType the job configuration already carries, so the loader
            // always receives ORC files.
            conf.set("fileType", "Orc");
            super.init();
        }


        @SuppressWarnings("unchecked")
        @Override
        protected Class<? extends DPDataLoader> dataLoaderClass(Configuration originalConfig) {
            // The returned class is the same whatever configuration is passed.
            return InceptorPartitionDataLoader.class;
        }


    }

}
