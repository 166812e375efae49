/*
 * Loads data into MaxCompute through a dedicated loader instead of SQL statements. The Job hands
 * every lifecycle step to a common relational writer job bound to the odps datasource. The Task
 * prepares a MaxComputeDataLoader from its slice configuration and plugin collector in init, then
 * passes the whole record receiver to it in startWrite.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.loader.MaxComputeDataLoader;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.util.Configuration;

import java.util.List;

public class MaxComputeTunnelWriter extends Writer {
	
	/**
	 * Fetches the odps datasource from the registry on each call; the cast requires it to be
	 * relational.
	 */
	private static RdbmsDatasource getDatasource() {
	    return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("odps");
	}
	
    public static class Job extends Writer.Job {
    	
        private Configuration originalConfig = null;
        private CommonRdbmsWriter.Job commonRdbmsWriterJob;        
        
        
        @Override
        public void preCheck() {
            // preCheck calls init itself, so the common job exists and holds the configuration
            // before the check runs.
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
            this.commonRdbmsWriterJob.prepare(this.originalConfig, this.getJobPluginCollector());
        }
                
        
        @Override
        public List<Configuration> split(int mandatoryNumber) {
            // Slicing is left to the common job, which receives mandatoryNumber.
            return commonRdbmsWriterJob.split(this.originalConfig, mandatoryNumber);
        }

        
        @Override
        public void post() {
            this.commonRdbmsWriterJob.post(this.originalConfig, this.getJobPluginCollector());
        }

        
        @Override
        public void destroy() {
            this.commonRdbmsWriterJob.destroy(this.originalConfig);
        }


    }


    public static class Task extends Writer.Task<RecordReceiver<Record>> {

		private MaxComputeDataLoader dataLoader;

        @Override
        public void init() {
            super.init();
            TaskPluginCollector collector = this.getTaskPluginCollector();
            dataLoader = new MaxComputeDataLoader();
            // The loader has to be prepared here, because startWrite hands it the receiver
            // directly; destroy releases nothing.
            dataLoader.prepare(writerSliceConfig, collector);
        }

        @Override
        public void destroy() {
        }


        @Override
        public void startWrite(RecordReceiver<Record> lineReceiver) {
        	dataLoader.startLoad(lineReceiver);
        }
    }

}
