/*
 * Writes to non-partitioned Inceptor tables. The Job forwards every step to a
 * CommonRdbmsWriter.Job built for the "inceptor" datasource. The Task is a
 * HadoopMultiStageLoadTask that writes ORC files and loads them through InceptorDataLoader. The
 * delegate and configuration fields are filled only by init, so init, or preCheck which calls it,
 * has to run before prepare, split, post or destroy.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.loader.DPDataLoader;
import com.fr.dp.datasource.loader.InceptorDataLoader;
import com.fr.dp.datasource.task.HadoopMultiStageLoadTask;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.util.Configuration;

import java.util.List;

public class InceptorWriter extends Writer {

    private static RdbmsDatasource getDatasource() {
        // The datasource is fetched anew on each call; the cast throws ClassCastException if the
        // registered "inceptor" entry is not an RdbmsDatasource.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("inceptor");
    }

    public static class Job extends Writer.Job {

        private Configuration originalConfig = null;
        private CommonRdbmsWriter.Job commonRdbmsWriterJob;

        public void preCheck() {
            // Because preCheck calls init, no separate init is needed before it; calling init
            // afterwards creates a second delegate that replaces the first.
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
            // Any fileType already configured is overwritten before the parent reads the
            // configuration.
            conf.set("fileType", "Orc");
            super.init();
        }


        @SuppressWarnings("unchecked")
        @Override
        protected Class<? extends DPDataLoader> dataLoaderClass(Configuration originalConfig) {
            // The configuration parameter plays no part in choosing the loader.
            return InceptorDataLoader.class;
        }


    }

}
