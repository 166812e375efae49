/*
 * Streams one named public dataset from the "finepublicdataset" datasource into the writer. Job
 * keeps the job configuration and returns it as the only split, so a single Task reads the whole
 * dataset. Task.startRead copies datasetName and connectionName into a map for streamData,
 * forwards every row of the returned result set and then flushes the sender.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.ds.AbstractNRdbmsDatasource;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicDatasetReader extends Reader {

    public static class Job extends Reader.Job {

        private Configuration originalConfig = null;

        public void init() {
            this.originalConfig = super.getPluginJobConf();
        }

        public void destroy() {
        }

        @Override
        public List<Configuration> split(int adviceNumber) {
            // adviceNumber is ignored; a list of one configuration always yields exactly one task.
            return Collections.singletonList(originalConfig);
        }
    }


    public static class Task extends Reader.Task<CommonRecordSender> {

        private Configuration readerConfig;

        /**
         * Protected so a subclass can supply another datasource; the cast fails if the registry
         * entry is not an AbstractNRdbmsDatasource.
         */
        protected AbstractNRdbmsDatasource getDataSource() {
            return (AbstractNRdbmsDatasource) DatasourceType.INSTANCE.getDatasource("finepublicdataset");
        }

        public void init() {
            this.readerConfig = super.getPluginJobConf();
            validateConfig();
        }

        private void validateConfig() {

        }

        public void destroy() {

        }

        @Override
        public void startRead(CommonRecordSender recordSender) {
            String datasetName = this.readerConfig.getString("datasetName");
            // connectionName falls back to an empty string when absent, while datasetName has no
            // default.
            String connectionName = this.readerConfig.getString("connectionName", "");

            Map<String, Object> conf = new HashMap<>();
            conf.put("datasetName", datasetName);
            conf.put("connectionName", connectionName);

            // try-with-resources closes the result set when the loop ends, when sendToWriter
            // throws, and when an IOException occurs.
            try (DPResultSet<Column, Record> resultSet = getDataSource().streamData(conf)) {

                while (resultSet.next()) {
                    // Rows are forwarded exactly as getRow returns them, with no per-row
                    // conversion here.
                    recordSender.sendToWriter(resultSet.getRow());
                }
                recordSender.flush();
            } catch (IOException e) {
                // An IOException is logged and rethrown, so startRead does not return normally. flush
                // may not have run in that case.
                DPLogger.getLogger().error(e.getMessage(), e);
                throw new RuntimeException(e);
            }
        }
    }
}
