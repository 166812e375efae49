/*
 * Holds the shared setup and helpers for MongoDB writers. The constructor reads connection,
 * database, collection, batch size and compare columns from the writer configuration, and probes
 * once whether the database supports transactions. getSyncer maps a sync strategy to a concrete
 * writer, whose commit receives a client and a batch of records. Subclasses turn records into
 * field maps with wrapRecordsToMongoValue and report bulk-write counts through collectInfo.
 */
package com.fr.dp.datasource.di.writer.type;

import com.fr.dp.datasource.client.DPMongoClient;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPNRdbmsConnection;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.di.writer.result.MongoBulkWriteResult;
import com.fr.dp.datasource.dialect.field.type.MongoFieldType;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;
import com.mongodb.bulk.BulkWriteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractMongoSyncer {

    /**
     * Mongo's document identifier field. A target column with this name marks the key as physical
     * for conflict handling.
     */
    protected static final String PK_FILED_NAME = "_id";
    // target columns, in the same order as the record columns
    protected List<DialectMetaColumn> targetMetaColumns;
    protected TaskPluginCollector collector;
    // batch size in bytes
    protected int batchByteSize;
    // writer configuration
    protected Configuration writeConfig;
    // columns used to compare rows
    protected List<String> compareNames;
    // target data source
    protected DPDatasource datasource;
    // target database
    protected final String database;
    // target collection
    protected final String collection;
    // whether the target database supports transactions
    protected final boolean withTransaction;

    /**
     * Both datasource and connection come from the pool under the same connection name and the
     * mongodb type. The client opened for the transaction probe is closed by try-with-resources
     * before the constructor returns, so withTransaction is decided once per syncer and never
     * rechecked per batch.
     */
    public AbstractMongoSyncer(List<DialectMetaColumn> targetMetaColumns,
                               TaskPluginCollector collector, Configuration writeConfig) {
        String connName = writeConfig.getString("connectionName");
        this.datasource = ((DPNRdbmsConnection<DPMongoClient>) DPConnectionPool
                .getNRdbmsConnection(connName, "mongodb")).getDatasource();
        DPNRdbmsConnection<DPMongoClient> connection = (DPNRdbmsConnection<DPMongoClient>)
                DPConnectionPool.getNRdbmsConnection(connName, "mongodb");
        this.database = writeConfig.getString("database");
        this.collection = writeConfig.getString("collection");
        try (DPMongoClient mongoClient = connection.getDPClient()) {
            this.withTransaction = mongoClient.isTransactionSupported(database);
        }
        this.writeConfig = writeConfig;
        // Defaults to 32 MiB (33554432 bytes) when unset. collectInfo uses this value to estimate
        // byte counts.
        this.batchByteSize = writeConfig.getInt("batchByteSize", 32 * 1024 * 1024);
        this.targetMetaColumns = targetMetaColumns;
        this.collector = collector;
        compareNames = writeConfig.getList("compareColumn", String.class);
    }

    /**
     * Each listed strategy gets its own writer class; an unlisted value throws
     * IllegalArgumentException rather than returning null.
     */
    public static AbstractMongoSyncer getSyncer(SyncStrategy syncStrategy,
                                                List<DialectMetaColumn> targetMetaColumns,
                                                TaskPluginCollector collector, Configuration writeConfig) {
        switch (syncStrategy) {
            case TRUNCATE_AND_WRITE:
                return new MongoTruncateAndWriteSyncer(targetMetaColumns, collector, writeConfig);
            case FORCE_UPDATE:
                return new MongoUpdateSyncer(targetMetaColumns, collector, writeConfig);
            case APPEND_INSERT:
                return new MongoAppendSyncer(targetMetaColumns, collector, writeConfig);
            case IGNORE_SAME_KEY:
                return new MongoPkIgnoreSyncer(targetMetaColumns, collector, writeConfig);
            case COLLECT_ON_UNIQUE_VIOLATION:
                return new MongoPkCollectPkIgnoreSyncer(targetMetaColumns, collector, writeConfig);
            case MARK_WRITE:
                return new MongoMarkWriteSyncer(targetMetaColumns, collector, writeConfig);
            default:
                throw new IllegalArgumentException("Unsupported sync strategy: " + syncStrategy);
        }
    }

    public abstract void commit(DPMongoClient mongoClient, List<Record> records);

    /**
     * Converts records to column name / mongo value maps.
     *
     * @param records records to convert
     */
    protected List<Map<String, Object>> wrapRecordsToMongoValue(List<Record> records) {
        List<Map<String, Object>> values = new ArrayList<>();
        records.forEach(record -> {
            Map<String, Object> valueMap = new HashMap<>();
            // Column i of each record is read as target column i. Records must therefore carry at
            // least as many columns as targetMetaColumns, in the same order; extra record columns
            // are never read.
            for (int i = 0; i < targetMetaColumns.size(); i++) {
                Column column = record.getColumnByIndex(i);
                Object value = column.getRawData();
                DialectMetaColumn dialectMetaColumn = targetMetaColumns.get(i);
                // The converter is chosen from the target column's dialect type name, not from the
                // type of the source value.
                MongoFieldType fieldType = MongoFieldType.getMongoFieldTypeByDialectName(dialectMetaColumn.getDialectColumnTypeName());
                String columnName = dialectMetaColumn.getName();
                try {
                    Object mongoValue = fieldType.convert(value);
                    valueMap.put(columnName, mongoValue);
                } catch (Exception e) {
                    // A failed conversion aborts the whole batch by throwing, with the column name
                    // and target type in the message, instead of marking just that row as dirty.
                    throw new UnsupportedOperationException(String.format("column %s value cast to %s failed because %s", columnName, fieldType.getDialectName(), e.getMessage()));
                }
            }
            values.add(valueMap);
        });
        return values;
    }

    /**
     * Collects the counts and estimated bytes of a bulk write.
     *
     * @param result bulk write result
     */
    public void collectInfo(MongoBulkWriteResult result) {
        BulkWriteResult bulkWriteResult = result.getBulkWriteResult();
        // Upserted documents count as inserts, and matched documents, rather than modified ones,
        // count as updates.
        int insertedCount = bulkWriteResult.getInsertedCount() + bulkWriteResult.getUpserts().size();
        int modifiedCount = bulkWriteResult.getMatchedCount();
        int deletedCount = bulkWriteResult.getDeletedCount();
        int batchCount = insertedCount + modifiedCount + deletedCount;
        // Bytes are not measured; batchByteSize is split in proportion to each count, and the zero
        // checks ensure batchCount is only divided by when it is positive. Example: 3 inserted, 1
        // matched and 0 deleted with 33554432 give 3*33554432/4 = 25165824 insert bytes and
        // 8388608 update bytes. The long cast keeps count times batchByteSize from overflowing
        // int.
        long insertBytes = insertedCount == 0 ? 0 : (long) insertedCount * batchByteSize / batchCount;
        long modifyBytes = modifiedCount == 0 ? 0 : (long) modifiedCount * batchByteSize / batchCount;
        long deleteBytes = deletedCount == 0 ? 0 : (long) deletedCount * batchByteSize / batchCount;
        collector.collect("insertSucceedRecords", insertedCount);
        collector.collect("insertSucceedBytes", insertBytes);
        collector.collect("updateSucceedRecords", modifiedCount);
        collector.collect("updateSucceedBytes", modifyBytes);
        collector.collect("deleteSucceedRecords", deletedCount);
        collector.collect("deleteSucceedBytes", deleteBytes);
    }


}
