/*
 * Writes records into an Elasticsearch index. When indexMode is 1, the Job creates the index up
 * front from the configured metaColumns. Each Task reads its slice settings and builds a syncer
 * and a dirty-record collector in init. It then fetches a pooled connection in prepare, deleting
 * the index first under TRUNCATE_AND_WRITE. In startWrite it streams each record through the
 * syncer and finishes with one final commit. The Task's calls must run in the order init, prepare,
 * startWrite: startWrite needs the connection from prepare, and prepare needs the names and
 * columns read in init.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.client.DPElasticSearchClient;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPNRdbmsConnection;
import com.fr.dp.datasource.connection.ElasticSearchConnection;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.di.writer.sync.AbstractElasticSearchSync;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.integration.core.statistics.communication.DirtyRecordCollector;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;

import java.util.List;
import java.util.stream.Collectors;

public class ElasticSearchWriter extends AbstractNRdbmsWriter {

    public static class Job extends AbstractNRdbmsWriter.Job {

        @Override
        public void init() {
            super.init();
            Configuration conf = getPluginJobConf();
            //当索引方式为自定义时新增自定义索引
            if (conf.getInt("indexMode") == 1) {
                // The connection comes from the shared pool by connectionName. Only the client
                // below is closed by try-with-resources; the pooled connection is not closed here.
                ElasticSearchConnection conn = (ElasticSearchConnection) DPConnectionPool.getNRdbmsConnection(conf.getString("connectionName"), "elasticsearch");
                // Each metaColumns entry is serialized to JSON and parsed back as a
                // DialectMetaColumn, which turns the raw config value into a typed column
                // description.
                try (DPElasticSearchClient client = conn.getDPClient().withIndex(conf.getString("index"))
                        .withMetaColumns(conf.getList("metaColumns")
                                .stream().map(c -> JsonUtil.parseToObject(JsonUtil.toJsonString(c), DialectMetaColumn.class)).collect(Collectors.toList()))) {
                    client.createIndex();
                }
            }
        }
    }

    public static class Task extends AbstractNRdbmsWriter.Task {

        private DPNRdbmsConnection<DPElasticSearchClient> connection;
        private String connName;
        private List<DialectMetaColumn> targetMetaColumns;
        private SyncStrategy syncStrategy;
        private String index;
        private AbstractElasticSearchSync sync;
        /**
         * Positions derived from sourceColumns and fromColumns. They are applied to every record
         * through setColumnIndex before it is synced.
         */
        private int[] columnIndexes;

        @Override
        public void init() {
            super.init();
            connName = writerSliceConfig.getString("connectionName");
            index = writerSliceConfig.getString("index");
            // Enum valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException when syncStrategy is missing, so a bad setting fails here in
            // init.
            syncStrategy = SyncStrategy.valueOf(writerSliceConfig.getString("syncStrategy"));
            targetMetaColumns = writerSliceConfig.getList("metaColumns")
                    .stream().map(c -> JsonUtil.parseToObject(JsonUtil.toJsonString(c), DialectMetaColumn.class)).collect(Collectors.toList());
            List<String> fromColumns = writerSliceConfig.getList("fromColumns", String.class);
            List<String> sourceColumns = writerSliceConfig.getList("sourceColumns", String.class);
            columnIndexes = AbstractNRdbmsWriter.getColumnIndex(sourceColumns, fromColumns);
            // The syncer is chosen by the strategy and keeps its own state across the syncOne
            // calls and the final lastCommit of one task.
            sync = AbstractElasticSearchSync.getSyncer(syncStrategy, targetMetaColumns, getTaskPluginCollector(), writerSliceConfig);
            // Dirty records are collected under the index name with the target columns, so
            // rejected rows can be reported against this index.
            getTaskPluginCollector().registerDirtyRecordCollector(DirtyRecordCollector.of(index, targetMetaColumns));
        }

        @Override
        public void prepare() {
            super.prepare();
            // The pool returns an untyped connection, which is cast to one that hands out
            // Elasticsearch clients. startWrite reuses this field.
            connection = (DPNRdbmsConnection<DPElasticSearchClient>) DPConnectionPool.getNRdbmsConnection(connName, "elasticsearch");
            try (DPElasticSearchClient client = connection.getDPClient()
                    .withMetaColumns(targetMetaColumns)
                    .withIndex(index)) {
                // Only TRUNCATE_AND_WRITE deletes the existing index before writing. Other
                // strategies leave it untouched here.
                if (syncStrategy == SyncStrategy.TRUNCATE_AND_WRITE) {
                    client.deleteIndex();
                }
            }
        }

        @Override
        public void startWrite(RecordReceiver lineReceiver) {
            try (DPElasticSearchClient client = connection.getDPClient()
                    .withMetaColumns(targetMetaColumns)
                    .withIndex(index)) {
                Record record;
                // If the first read returns null, the input is empty: both syncing and lastCommit
                // are skipped, and nothing is sent to the index.
                if ((record = lineReceiver.getFromReader()) != null) {

                    do {
                        record.setColumnIndex(columnIndexes);
                        sync.syncOne(client, record);
                    } while ((record = lineReceiver.getFromReader()) != null);

                    // lastCommit runs exactly once, after the reader is exhausted, so the syncer
                    // can finish whatever its syncOne calls left open.
                    sync.lastCommit(client);
                }
            } catch (Exception e) {
                // Any failure, including one raised while closing the client, is rethrown as
                // WRITE_DATA_ERROR with the original as cause.
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
            }
        }
    }

}
