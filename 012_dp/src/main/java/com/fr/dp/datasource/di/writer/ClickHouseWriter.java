/*
 * Plain ClickHouse writer. The Job forwards each lifecycle step to a common RDBMS job on the
 * "clickhouse" datasource. The Task forwards its steps to a common RDBMS task whose inserter uses
 * a bare "?" placeholder for each meta column, in metaColumns order.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.di.rdbms.writer.RdbmsInserter;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.util.Configuration;

import java.util.LinkedHashMap;
import java.util.List;

public class ClickHouseWriter {
    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("clickhouse");
    }

    public static class Job extends Writer.Job {
        private Configuration originalConfig = null;

        private CommonRdbmsWriter.Job commonRdbmsWriterJob;

        /**
         * preCheck initialises the job itself before running the common writer's pre-check against
         * the ClickHouse datasource.
         */
        public void preCheck() {
            init();
            this.commonRdbmsWriterJob.writerPreCheck(this.originalConfig, ClickHouseWriter.getDatasource());
        }

        @Override
        public void init() {
            this.originalConfig = super.getPluginJobConf();
            this.commonRdbmsWriterJob = new CommonRdbmsWriter.Job(ClickHouseWriter.getDatasource());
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
        private CommonRdbmsWriter.Task commonRdbmsWriterTask;

        @Override
        public void init() {
            super.init();
            this.commonRdbmsWriterTask = new CommonRdbmsWriter.Task(ClickHouseWriter.getDatasource());
            // The custom inserter is installed before the common task's init, so init builds on
            // it.
            this.commonRdbmsWriterTask.setInserter(new RdbmsInserter() {
                @Override
                protected LinkedHashMap<String, String> getValueHolders() {
                    // A LinkedHashMap keeps metaColumns order, so the placeholders match the
                    // column order. For example, columns [id,name] give {id:"?", name:"?"}. A
                    // repeated name keeps only one entry, at its first position.
                    LinkedHashMap<String, String> holders = new LinkedHashMap<>();
                    metaColumns.forEach(e -> {
                        String s = holders.put(e.getName(), "?");
                    });
                    return holders;
                }
            });
            // Initialisation of the common task uses the slice config; prepare, write, post and
            // destroy then delegate to it in that lifecycle order.
            this.commonRdbmsWriterTask.init(this.writerSliceConfig);
        }

        @Override
        public void prepare() {
            this.commonRdbmsWriterTask.prepare(this.writerSliceConfig);
        }

        @Override
        public void startWrite(RecordReceiver recordReceiver) {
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
