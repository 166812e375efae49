/*
 * Copies every row served by the "jdy" datasource into the writer without splitting the work.
 * Job.split returns the job configuration itself as the only slice, so exactly one Task runs
 * whatever adviceNumber is. That Task copies connection and query settings from its configuration
 * into a map and asks the datasource to stream data for it. It forwards each row to the record
 * sender, flushes once the stream is exhausted, and turns an IOException into an unchecked
 * failure.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.ds.JdyDatasource;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.http.conf.SSLConf;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JdyReader extends Reader {
    public static class Task extends Reader.Task<CommonRecordSender> {
        private Configuration readerConfig;

        public void init() {
            this.readerConfig = super.getPluginJobConf();
        }

        @Override
        public void startRead(CommonRecordSender recordSender) {
            // The datasource is fetched on each startRead call instead of in init, so init only
            // needs to capture the configuration.
            JdyDatasource datasource = (JdyDatasource) (DatasourceService.INSTANCE.getDatasourceByDsType("jdy"));
            // The map keys mirror the configuration keys. filter is passed as a nested
            // Configuration and retry as an int.
            Map<String, Object> conf = new HashMap<String, Object>();
            conf.put("apiKey",readerConfig.getString("apiKey"));
            conf.put("appId",readerConfig.getString("appId"));
            conf.put("entryId",readerConfig.getString("entryId"));
            conf.put("filter",readerConfig.getConfiguration("filter"));
            conf.put("retry",readerConfig.getInt("retry"));
            conf.put("timeZone",readerConfig.getString("timeZone"));
            conf.put("baseUrl",readerConfig.getString("baseUrl"));
            // sslConf is stored as a JSON string and is parsed into an SSLConf object before being
            // handed to the datasource.
            conf.put("sslConf", JsonUtil.parseToObject(readerConfig.getString("sslConf"), SSLConf.class));
            // try-with-resources closes the result set on both normal completion and failure.
            try (DPResultSet<Column, Record> resultSet = datasource.streamData(conf)) {
                while (resultSet.next()) {
                    recordSender.sendToWriter(resultSet.getRow());
                }

                // The flush runs only after the last row, which pushes any records the sender
                // still buffers before the stream is closed.
                recordSender.flush();

            } catch (IOException e) {
                // The IOException is logged and rethrown unchecked, so the task fails.
                DPLogger.getLogger().error(e.getMessage(), e);
                throw new RuntimeException(e);
            }
        }

        public void destroy() {

        }

    }

    public static class Job extends Reader.Job {

        private Configuration originalConfig = null;

        public void init() {
            this.originalConfig = super.getPluginJobConf();
        }

        public List<Configuration> split(int adviceNumber) {
            // A single-element list means one task reads the whole stream, and adviceNumber has no
            // effect.
            return Collections.singletonList(originalConfig);
        }

        public void destroy() {

        }
    }
}
