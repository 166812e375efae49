/*
 * Reads REST API data into the integration pipeline. The Job keeps its plugin configuration and
 * returns it as the only split, ignoring the advised count, so one Task runs. The Task streams
 * rows from the registered REST API datasource and sends each one to the writer.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.ds.RestAPIDatasource;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ApiReader extends Reader {

    public static class Job extends Reader.Job {
        private Configuration originalConfig = null;

        public void init() {
            this.originalConfig = super.getPluginJobConf();
        }

        public void destroy() {}

        public List<Configuration> split(int adviceNumber) {
            return Collections.singletonList(this.originalConfig);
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
        public void startRead(final CommonRecordSender recordSender) {
            RestAPIDatasource datasource = (RestAPIDatasource)DatasourceService.INSTANCE
                    .getDatasourceByDsType("restapi");
            // The runProcess flag is set on the configuration before it is converted to a map,
            // while the log change listener is added to the map afterwards; the datasource
            // receives both in the streaming request.
            readerConfig.set("runProcess", true);
            Map<String, Object> objectMap = readerConfig.toMap();
            objectMap.put("log", getLogChangeListener());
            // try-with-resources closes the result set even when sending fails; an IOException is
            // logged and rethrown as an unchecked exception.
            try (DPResultSet<Column, Record> resultSet = datasource.streamData(objectMap)) {
                Record row = null;
                while (resultSet.next()) {
                    row = resultSet.getRow();
                    recordSender.sendToWriter(row);
                }
                // Sends records still buffered in the sender once the result set is exhausted.
                recordSender.flush();
            } catch (IOException e) {
                DPLogger.getLogger().error(e.getMessage(), e);
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }
}
