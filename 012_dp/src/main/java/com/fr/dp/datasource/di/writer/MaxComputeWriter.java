/*
 * Writes to MaxCompute through the common relational writer, with inserts done by
 * MaxComputeInserter. The Job forwards every lifecycle call to a common job built on the odps
 * datasource. The Task forwards init, prepare, startWrite, post and destroy to a common task and
 * passes its slice configuration each time.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.di.rdbms.writer.RdbmsDMLOperator;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.util.Configuration;

import java.util.List;

public class MaxComputeWriter extends Writer {
	
	private static RdbmsDatasource getDatasource() {
	    return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("odps");
	}
	
    public static class Job extends Writer.Job {

        private Configuration originalConfig = null;

        private CommonRdbmsWriter.Job commonRdbmsWriterJob;        
        
        @Override
        public void preCheck() {
            // As in the tunnel writer, preCheck runs init first so the common job has been
            // created.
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
        public void destroy() {
        	this.commonRdbmsWriterJob.destroy(this.originalConfig);
        }
        
        @Override
        public void post() {
        	this.commonRdbmsWriterJob.post(this.originalConfig, this.getJobPluginCollector());
        }
        
        @Override
        public List<Configuration> split(int mandatoryNumber) {
        	return commonRdbmsWriterJob.split(this.originalConfig, mandatoryNumber);        	
        }
    }


    public static class Task extends Writer.Task {

        private CommonRdbmsWriter.Task commonRdbmsWriterTask;

        @Override
        public void init() {
            super.init();
            // The inserter is created before the common task so the override below can capture it.
            MaxComputeInserter writeInserter = new MaxComputeInserter();
            this.commonRdbmsWriterTask = new CommonRdbmsWriter.Task(getDatasource()) {
                // Whatever operator the common task passes in is ignored and writeInserter is
                // installed instead, so SQL building and batch inserts follow MaxComputeInserter.
                @Override
                public void setDMLOperator(RdbmsDMLOperator rdbmsInserter) {
                    super.setDMLOperator(writeInserter);
                }
            };
            // init runs on the anonymous subclass, so the override is already in place when the
            // common task sets up its operator.
            this.commonRdbmsWriterTask.init(this.writerSliceConfig);
        }

        @Override
        public void prepare() {
        	this.commonRdbmsWriterTask.prepare(this.writerSliceConfig);
        }

        @Override
        public void startWrite(RecordReceiver recordReceiver) {
        	// The task's own plugin collector is handed to the common task along with the slice
        	// configuration.
        	this.commonRdbmsWriterTask.startWrite(recordReceiver, this.writerSliceConfig, super.getTaskPluginCollector());
        }

        @Override
        public void post() {
        	this.commonRdbmsWriterTask.post(this.writerSliceConfig);
        }

        @Override
        public void destroy() {
        	this.commonRdbmsWriterTask.destroy(this.writerSliceConfig);
        }

    }

}
