/*
 * Writes records from a reader into a MongoDB collection in batches. Task.init reads the slice
 * configuration (target collection, column mapping, batch limits, sync strategy) and builds the
 * syncer. prepare then takes a pooled connection, creates the collection and, for
 * TRUNCATE_AND_WRITE, empties it. startWrite drains the receiver and hands each full batch to the
 * syncer. The calls must run in that order, because prepare needs the connection name from init
 * and startWrite needs the connection set by prepare. The Job adds nothing to its parent.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.client.DPMongoClient;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPNRdbmsConnection;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.di.writer.type.AbstractMongoSyncer;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.integration.core.statistics.communication.DirtyRecordCollector;
import com.fr.dp.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MongoWriter extends AbstractNRdbmsWriter {

    public static class Job extends AbstractNRdbmsWriter.Job {

    }

    public static class Task extends AbstractNRdbmsWriter.Task {
        /**
         * Set in prepare and reused by startWrite; each use opens a client from it and closes it
         * when the block ends.
         */
        private DPNRdbmsConnection<DPMongoClient> connection;
        private String connName;
        private String database;
        private String collection;
        private SyncStrategy syncStrategy;
        private int batchSize;
        private int batchByteSize;
        private List<DialectMetaColumn> targetMetaColumns;
        /**
         * Positions computed in init from the source and from-column lists; startWrite applies
         * them to every record before buffering it.
         */
        private int[] columnIndexes;
        private AbstractMongoSyncer syncer;

        @Override
        public void init() {
            super.init();
            this.connName = writerSliceConfig.getString("connectionName");
            this.database = writerSliceConfig.getString("database");
            this.collection = writerSliceConfig.getString("collection");
            final List<String> patchFromColumns = writerSliceConfig.getList("fromColumns", String.class);
            final List<String> patchSourceColumns = writerSliceConfig.getList("sourceColumns", String.class);
            this.targetMetaColumns = writerSliceConfig.getList("metaColumns")
                    .stream()
                    .map(column -> JsonUtil.parseToObject(JsonUtil.toJsonString(column), DialectMetaColumn.class))
                    .collect(Collectors.toList());
            this.syncStrategy = SyncStrategy.valueOf(writerSliceConfig.getString("syncStrategy"));

            this.columnIndexes = getColumnIndex(patchSourceColumns, patchFromColumns);
            // The defaults are 2048 records and 33554432 bytes (32 MiB) per batch; whichever limit
            // is reached first triggers a commit.
            this.batchSize = writerSliceConfig.getInt("batchSize", 2048);
            this.batchByteSize = writerSliceConfig.getInt("batchByteSize", 33554432);
            // The syncer is chosen from the sync strategy and decides how a batch is written; it
            // also receives the plugin collector and the whole slice configuration.
            this.syncer = AbstractMongoSyncer.getSyncer(syncStrategy, targetMetaColumns, getTaskPluginCollector(), writerSliceConfig);
            // Dirty records are collected against the collection name and its target columns.
            getTaskPluginCollector().registerDirtyRecordCollector(DirtyRecordCollector.of(collection, targetMetaColumns));
        }

        @Override
        public void prepare() {
            super.prepare();
            this.connection = DPConnectionPool.getNRdbmsConnection(connName, "mongodb");
            // The client is closed as soon as the collection is set up; startWrite opens its own.
            try (DPMongoClient mongoClient = connection.getDPClient()) {
                mongoClient.createCollection(database, collection, targetMetaColumns);
                // Truncation runs after creation, so the collection exists and is empty whether or
                // not it existed before.
                if (syncStrategy == SyncStrategy.TRUNCATE_AND_WRITE) {
                    mongoClient.deleteAll(database, collection);
                }
            }
        }

        @Override
        public void startWrite(RecordReceiver lineReceiver) {
            final List<Record> writeBuffer = new ArrayList<>(this.batchSize);
            try (DPMongoClient mongoClient = connection.getDPClient()) {
                Record record = lineReceiver.getFromReader();
                // An empty reader writes nothing, and try-with-resources still closes the client.
                if (record == null) {
                    return;
                }
                int bufferBytes = 0;
                do {
                    record.setColumnIndex(this.columnIndexes);
                    writeBuffer.add(record);

                    bufferBytes += record.getMemorySize();
                    // Example with the default limits and 20480-byte records: after 1638 records
                    // the buffer holds 33546240 bytes, which is below the byte limit. The 1639th
                    // record raises it to 33566720, so the batch commits at 1639 records, well
                    // before 2048.
                    if (writeBuffer.size() >= batchSize || bufferBytes >= batchByteSize) {
                        syncer.commit(mongoClient, writeBuffer);
                        // The byte counter resets together with the buffer, so each batch is
                        // measured from zero.
                        writeBuffer.clear();
                        bufferBytes = 0;
                    }
                } while ((record = lineReceiver.getFromReader()) != null);
                // Commits the partial batch that remains when the reader runs out.
                if (!writeBuffer.isEmpty()) {
                    syncer.commit(mongoClient, writeBuffer);
                    writeBuffer.clear();
                }
            } catch (Exception e) {
                // Any failure, whether from the receiver or the syncer, is raised as
                // WRITE_DATA_ERROR with the cause attached.
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
            } finally {
                // Clearing in finally also drops buffered records when a commit threw.
                writeBuffer.clear();
            }
        }
    }
}
