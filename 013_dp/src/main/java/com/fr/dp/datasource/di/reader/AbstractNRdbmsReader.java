/*
 * Streams rows from a non-relational source into a record sender as one unsplit read. Job keeps
 * the plugin job configuration and hands it back unchanged as the only slice. Task resolves a
 * datasource through the connection pool by a connection name, turns the configured "metaColumns"
 * entries into typed columns, and pushes every row of the query result to the sender before
 * flushing. Subclasses change only where the connection name comes from, by overriding
 * getConnName.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.ds.NRdbmsDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbstractNRdbmsReader {

    public abstract static class Job extends Reader.Job {

        protected Configuration originalConfig = null;

        public void init() {
            this.originalConfig = super.getPluginJobConf();
        }

        public void destroy() {
        }

        @Override
        public List<Configuration> split(int adviceNumber) {
            // adviceNumber is ignored: there is always exactly one slice, the job configuration
            // itself, so a single task reads all rows.
            return Collections.singletonList(originalConfig);
        }
    }

    public abstract static class Task extends Reader.Task<CommonRecordSender> {

        protected Configuration readerConfig;
        protected List<DialectMetaColumn> metaColumns;

        @Override
        public void init() {
            this.readerConfig = super.getPluginJobConf();
        }

        public void destroy() {
        }

        @Override
        public void startRead(CommonRecordSender recordSender) {
            Map<String, Object> conf = readerConfig.getMap("");

            String connName = getConnName();

            // The name comes from getConnName, so an override changes both the pool lookup here
            // and the client opened below.
            NRdbmsDatasource datasource = DPConnectionPool.getNRdbmsConnection(connName).getDatasource();
            // Each list entry is serialised to JSON and parsed back, which turns an untyped entry
            // such as a map into a DialectMetaColumn; the result stays in the protected field
            // after the read.
            metaColumns = readerConfig.getList("metaColumns").stream()
                    .map(c -> JsonUtil.parseToObject(JsonUtil.toJsonString(c), DialectMetaColumn.class))
                    .collect(Collectors.toList());
            // Try-with-resources closes the result set before the client, on success or failure,
            // including when sendToWriter throws.
            try (DPClient nrdbmsClient = datasource.getDPClient(connName);
                 DPResultSet<Column, Record> resultSet = nrdbmsClient.query(conf, datasource.getRecordHandler(),
                         metaColumns)) {
                while (resultSet.next()) {
                    recordSender.sendToWriter(resultSet.getRow());
                }
                // Flush runs only after the last row is sent, so any records still buffered reach
                // the writer; an IOException skips it.
                recordSender.flush();
            } catch (IOException ex) {
                // IOException is logged and rethrown, so a failed read fails the task.
                DPLogger.getLogger().error(ex.getMessage(), ex);
                throw new UncheckedIOException(ex);
            }
        }

        /**
         * Default key is "connName"; PluginFileReader reads "fileConnectionName" instead.
         */
        protected String getConnName() {
            return readerConfig.getString("connName");
        }
    }


}
