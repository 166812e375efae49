/*
 * Writes record batches into a MongoDB collection while deciding what to do with rows whose key
 * already exists, either dropping them or reporting them as dirty records according to a strategy
 * fixed per syncer. commit converts records to field maps through the base class, then picks one
 * of two inserters. When a target column is named _id, it bulk-inserts and lets the database's
 * duplicate-key error expose conflicts. Otherwise it looks each row up by the configured compare
 * columns before inserting it. Both inserters pair records and values by position, and both report
 * success counts and dirty records through the collector.
 */
package com.fr.dp.datasource.di.writer.type;

import com.fr.dp.datasource.client.DPMongoClient;
import com.fr.dp.datasource.di.writer.result.MongoBulkWriteResult;
import com.fr.dp.datasource.di.writer.result.MongoSingleWriteResult;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;
import com.mongodb.MongoBulkWriteException;
import com.mongodb.MongoException;
import com.mongodb.MongoWriteException;
import com.mongodb.bulk.BulkWriteError;
import com.mongodb.client.model.InsertOneModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bson.Document;

/**
 * Mongo syncer that handles rows whose key already exists in the target collection.
 */
public abstract class AbstractMongoPkConflictSyncer extends AbstractMongoSyncer {

    /**
     * Fixed at construction. It only decides the fate of rows judged to be key conflicts; every
     * other write failure is collected as a dirty record whatever its value.
     */
    protected final PKConflictStrategy pkConflictStrategy;


    public AbstractMongoPkConflictSyncer(List<DialectMetaColumn> targetMetaColumns, TaskPluginCollector collector, Configuration writeConfig,
                                         PKConflictStrategy pkConflictStrategy) {
        super(targetMetaColumns, collector, writeConfig);
        this.pkConflictStrategy = pkConflictStrategy;
    }


    protected enum PKConflictStrategy {
        /**
         * Skip rows whose key already exists
         */
        IGNORE,
        /**
         * Collect rows whose key already exists as dirty records
         */
        COLLECT;
    }


    @Override
    public void commit(DPMongoClient mongoClient, List<Record> records) {
        // A target column named _id means the key is Mongo's own document identifier, so conflicts
        // surface as write errors. With no such column, conflicts must be found by querying on the
        // compare columns.
        boolean physicalPK = targetMetaColumns.stream().map(DPMetaColumn::getName).anyMatch(PK_FILED_NAME::equals);
        IgnorePKInserter inserter = physicalPK ? new PhysicalPKInserter() : new LogicalPKInserter();
        // Conversion happens before any write, so one value that fails to convert throws and
        // nothing from this batch is written.
        inserter.commit(mongoClient, database, collection, records, wrapRecordsToMongoValue(records));
    }


    /**
     * Implementations receive records and values as parallel lists: index i of values is the
     * converted form of index i of records. They use that pairing to find the record behind a
     * failed or succeeded write.
     */
    private abstract static class IgnorePKInserter {
        public abstract void commit(DPMongoClient mongoClient, String database, String collection,
                                    List<Record> records, List<Map<String, Object>> values);
    }


    /**
     * Inserts the batch in one bulk call and falls back to row-by-row inserts only when that call
     * fails. On each single insert, the duplicate-key error code tells key conflicts apart from
     * other failures.
     */
    private class PhysicalPKInserter extends IgnorePKInserter {

        @Override
        public void commit(DPMongoClient mongoClient, String database, String collection,
                           List<Record> records, List<Map<String, Object>> values) {
            List<InsertOneModel<Document>> insertOneModels = values.stream().map(
                    value -> {
                        Document document = new Document();
                        value.forEach(document::append);
                        return document;
                    }).map(InsertOneModel::new).collect(Collectors.toList());
            final MongoBulkWriteResult mongoBulkWriteResult = mongoClient.commitBatch(database, collection, withTransaction, (List) insertOneModels);
            boolean commitSuccess = mongoBulkWriteResult.isSuccess();
            if (!commitSuccess) {
                // with a transaction the whole batch was rolled back, so every row is retried one by one
                List<InsertOneModel<Document>> toInsertModels = insertOneModels;
                // Without a transaction the successful part of the bulk write stays, so its counts
                // are collected now. Each BulkWriteError index, a position in insertOneModels,
                // selects a row to retry; for example, errors at indexes 2 and 5 retry just those
                // two models.
                if (!withTransaction) {
                    // only the failed rows need to be retried
                    collectInfo(mongoBulkWriteResult);
                    MongoBulkWriteException exception = mongoBulkWriteResult.getBulkWriteException();
                    toInsertModels = exception.getWriteErrors().stream().map(BulkWriteError::getIndex).map(insertOneModels::get)
                            .collect(Collectors.toList());
                }
                // Each retry is an independent single insert, so one failure does not stop the
                // rest. A success counts one record and that record's byte size.
                toInsertModels.forEach(model -> {
                    final MongoSingleWriteResult mongoSingleWriteResult = mongoClient.insertSingle(database, collection, model);
                    if (!mongoSingleWriteResult.isSuccess()) {
                        MongoException exception = mongoSingleWriteResult.getException();
                        // 11000: duplicate key error
                        if (exception instanceof MongoWriteException && ((MongoWriteException) exception).getError().getCode() == 11000) {
                            Record dirtyRecord;
                            switch (pkConflictStrategy) {
                                case COLLECT:
                                    // indexOf on the full model list maps the retried model back
                                    // to its position, and so to its record, because records,
                                    // values and insertOneModels were built in the same order.
                                    dirtyRecord = records.get(insertOneModels.indexOf(model));
                                    collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(dirtyRecord,
                                            new DirtyDataErrorBean(DirtyDataErrorType.UNIQUE_VIOLATION,
                                                    DirtyDataErrorType.UNIQUE_VIOLATION.getDesc(compareNames)),
                                            FineDPException.asException(DBErrorCode.COMPARE_VIOLATION_EXCEPTION)));
                                    break;
                                // Under IGNORE the conflicting row is neither counted as inserted
                                // nor reported.
                                case IGNORE:
                                default:
                                    break;
                            }
                        } else {
                            // Any failure other than a duplicate key is reported as dirty whatever
                            // the strategy, tagged with the error type the data source derives
                            // from the exception.
                            Record dirtyRecord;
                            dirtyRecord = records.get(insertOneModels.indexOf(model));
                            collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(dirtyRecord,
                                    new DirtyDataErrorBean(datasource.getErrorType(exception).getErrorType()), exception));
                        }
                    } else {
                        collector.collect("insertSucceedRecords", 1L);
                        collector.collect("insertSucceedBytes", records.get(insertOneModels.indexOf(model)).getByteSize());
                    }
                });
            } else {
                // The whole bulk write succeeded, so counts come from the bulk result rather than
                // from per-row tallies.
                collectInfo(mongoBulkWriteResult);
            }
        }
    }


    /**
     * Checks each row for an existing document before inserting it, which costs one lookup and one
     * insert per row. Without an _id column there is no unique key for the database to reject
     * duplicates on.
     */
    private class LogicalPKInserter extends IgnorePKInserter {

        @Override
        public void commit(DPMongoClient mongoClient, String database, String collection,
                           List<Record> records, List<Map<String, Object>> values) {
            IntStream.range(0, values.size()).forEach(i -> {
                Map<String, Object> line = values.get(i);
                // filter on the compare columns to find an existing row with the same key
                AtomicReference<Document> pkFilter = new AtomicReference<>(new Document());
                line.entrySet().stream()
                        .filter(entry -> compareNames.contains(entry.getKey()))
                        .forEach(entry -> pkFilter.get().append(entry.getKey(),
                                entry.getValue()));
                // A true result is treated as a conflict and the row is not inserted; false sends
                // the row to a single insert.
                boolean isRepeat = mongoClient.querySingle(database, collection, pkFilter.get());
                if (!isRepeat) {
                    Document document = new Document();
                    line.forEach(document::append);
                    final MongoSingleWriteResult result = mongoClient.insertSingle(database, collection, new InsertOneModel(document));
                    if (result.isSuccess()) {
                        collector.collect("insertSucceedRecords", 1L);
                        collector.collect("insertSucceedBytes", records.get(i).getByteSize());
                    } else {
                        Record dirtyRecord = records.get(i);
                        MongoException exception = result.getException();
                        collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(dirtyRecord,
                                new DirtyDataErrorBean(datasource.getErrorType(exception).getErrorType()), exception));
                    }
                } else {
                    // COLLECT reports the row as a unique violation naming the compare columns.
                    // IGNORE and any other value drop the row without counting it.
                    switch (pkConflictStrategy) {
                        case COLLECT:
                            Record dirtyRecord = records.get(i);
                            collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(dirtyRecord,
                                    new DirtyDataErrorBean(DirtyDataErrorType.UNIQUE_VIOLATION,
                                            DirtyDataErrorType.UNIQUE_VIOLATION.getDesc(compareNames)),
                                    FineDPException.asException(DBErrorCode.COMPARE_VIOLATION_EXCEPTION)));
                            break;
                        case IGNORE:
                        default:
                    }
                }
            });
        }
    }
}
