/*
 * Streams one named dataset from the "serverdataset" datasource into the writer. Job returns its
 * configuration as the only split, so one Task reads the whole dataset. Task.startRead passes
 * datasetName to streamData in a map, forwards each row of the result set to the sender and then
 * flushes it.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.ServerDatasetDatasource;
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

public class ServerDatasetReader extends Reader {

    private static ServerDatasetDatasource getDataSource() {
        // Looks up the registry entry "serverdataset" on every call; the cast fails if that entry
        // is not a ServerDatasetDatasource.
        return (ServerDatasetDatasource) DatasourceType.INSTANCE.getDatasource("serverdataset");
    }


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

            Map<String, Object> conf = new HashMap<>();
            // Only datasetName is passed on, and it has no default, so it is put into the map as
            // null when the key is missing.
            conf.put("datasetName", datasetName);

            // try-with-resources closes the result set whether the loop completes, sendToWriter
            // throws or an IOException occurs.
            try (DPResultSet<Column, Record> resultSet = getDataSource().streamData(conf)) {

                while (resultSet.next()) {
                    // Each row is forwarded exactly as getRow returns it, with no per-row
                    // conversion here.
                    recordSender.sendToWriter(resultSet.getRow());
                }
                recordSender.flush();
            } catch (IOException e) {
                // An IOException is logged and rethrown, so the task fails instead of returning
                // normally with partial data.
                DPLogger.getLogger().error(e.getMessage(), e);
                throw new RuntimeException(e);
            }
        }
    }
}
