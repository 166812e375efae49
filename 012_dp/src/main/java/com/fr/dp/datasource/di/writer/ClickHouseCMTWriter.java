/*
 * ClickHouse writer that uses CMTWriteInserter for every write. The Job forwards each lifecycle
 * step to a common RDBMS job built on the "clickhouse" datasource. The Task builds a common RDBMS
 * task whose setDMLOperator override always installs the CMT inserter. Before the common task's
 * init runs, the Task appends the case-ruled update-timestamp name to fromColumns when the source
 * columns contain it.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.di.rdbms.writer.RdbmsDMLOperator;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseManager;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.integration.core.util.PipelineDefaultConfig;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.List;

public class ClickHouseCMTWriter {
    /**
     * The datasource is looked up by the name "clickhouse" on every call rather than cached.
     */
    private static RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("clickhouse");
    }

    public static class Job extends Writer.Job {
        private Configuration originalConfig = null;

        private CommonRdbmsWriter.Job commonRdbmsWriterJob;

        /**
         * preCheck calls init itself, so it can run before the framework has initialised the job.
         */
        public void preCheck() {
            init();
            this.commonRdbmsWriterJob.writerPreCheck(this.originalConfig, ClickHouseCMTWriter.getDatasource());
        }

        @Override
        public void init() {
            this.originalConfig = super.getPluginJobConf();
            this.commonRdbmsWriterJob = new CommonRdbmsWriter.Job(ClickHouseCMTWriter.getDatasource());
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

        private int[] columnIndex;

        private String timestampName;

        @Override
        public void init() {
            super.init();
            // One inserter per task. It holds this same slice config object, so the fromColumns
            // update made below is visible to it.
            final CMTWriteInserter writeInserter = new CMTWriteInserter(this.writerSliceConfig);
            this.commonRdbmsWriterTask = new CommonRdbmsWriter.Task(ClickHouseCMTWriter.getDatasource()) {
                // Whatever operator the common task passes in is ignored, and the CMT inserter is
                // installed in its place.
                @Override
                public void setDMLOperator(RdbmsDMLOperator pkHandlerInserter) {
                    super.setDMLOperator(writeInserter);
                }
            };
            List<String> sourceColumns = (List<String>) this.writerSliceConfig.getList("sourceColumns", new ArrayList(), String.class);
            CaseRule caseRule = AutoCreateTableCaseManager.getCaseRuleByConnectionName(this.writerSliceConfig.getString("connName"));
            // Computed the same way as in CMTWriteInserter.init, so both sides agree on the
            // timestamp column name.
            this.timestampName = AutoCreateTableCaseManager.transformByCaseRule(PipelineDefaultConfig.UPDATE_TIMESTAMP.getColumnName(), caseRule);

            // For example, sourceColumns [id,name,ts], with ts as the timestamp name and
            // fromColumns [id,name], becomes fromColumns [id,name,ts].
            if (sourceColumns.contains(this.timestampName)) {
                List<String> writerSliceConfigList = this.writerSliceConfig.getList("fromColumns", String.class);
                writerSliceConfigList.add(this.timestampName);
                this.writerSliceConfig.set("fromColumns", writerSliceConfigList);
            }

            // The index is computed over fromColumns after any timestamp name has been appended.
            this.columnIndex = RdbmsUtil.getColumnIndex(sourceColumns, this.writerSliceConfig.getList("fromColumns", String.class));
            // The inserter is set before the common task's init, so init works with the CMT
            // inserter.
            this.commonRdbmsWriterTask.setInserter(writeInserter);
            this.commonRdbmsWriterTask.init(this.writerSliceConfig);
        }

        @Override
        public void prepare() {
            this.commonRdbmsWriterTask.prepare(this.writerSliceConfig);
        }

        @Override
        public void startWrite(RecordReceiver recordReceiver) {
            // Writing is fully delegated, passing along this task's plugin collector for
            // statistics.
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
