/*
 * Appends each batch of records to a MongoDB collection as new documents, first in one bulk write.
 * If that fails, it writes row by row so that only the rows that cannot be written end up as dirty
 * records. Counts for successful writes go to the collector, either from the bulk result or one
 * row at a time.
 */
package com.fr.dp.datasource.di.writer.type;

import com.fr.dp.datasource.client.DPMongoClient;
import com.fr.dp.datasource.di.writer.result.MongoBulkWriteResult;
import com.fr.dp.datasource.di.writer.result.MongoSingleWriteResult;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;
import com.mongodb.MongoBulkWriteException;
import com.mongodb.MongoException;
import com.mongodb.bulk.BulkWriteError;
import com.mongodb.client.model.InsertOneModel;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bson.Document;

/**
 * Mongo syncer for the append insert strategy.
 */
public class MongoAppendSyncer extends AbstractMongoSyncer {

    public MongoAppendSyncer(List<DialectMetaColumn> targetMetaColumns, TaskPluginCollector collector, Configuration writerConfig) {
        super(targetMetaColumns, collector, writerConfig);
    }

    @Override
    public void commit(DPMongoClient mongoClient, List<Record> records) {
        List<Map<String, Object>> values = wrapRecordsToMongoValue(records);
        List<InsertOneModel<Document>> insertOneModels = values.stream().map(
                line -> {
                    Document document = new Document();
                    line.forEach(document::append);
                    return document;
                }).map(InsertOneModel::new).collect(Collectors.toList());
        final MongoBulkWriteResult mongoBulkWriteResult = mongoClient.commitBatch(database, collection, withTransaction, (List) insertOneModels);
        boolean commitSuccess = mongoBulkWriteResult.isSuccess();
        if (commitSuccess) {
            collectInfo(mongoBulkWriteResult);
        } else {
            // with a transaction the whole batch was rolled back, so every row is retried one by one
            List<InsertOneModel<Document>> toInsertModels = insertOneModels;
            // Without a transaction, the rows the bulk call wrote stay in place, so their counts
            // are collected here and each BulkWriteError index, a position in insertOneModels,
            // picks a model to retry. With a transaction, every model is retried.
            if (!withTransaction) {
                // only the failed rows need to be retried
                collectInfo(mongoBulkWriteResult);
                MongoBulkWriteException exception = mongoBulkWriteResult.getBulkWriteException();
                toInsertModels = exception.getWriteErrors().stream().map(BulkWriteError::getIndex).map(insertOneModels::get)
                        .collect(Collectors.toList());
            }
            // Each model is retried as its own insert, so one failure does not stop the rest. A
            // success counts one record plus that record's byte size.
            toInsertModels.forEach(model -> {
                final MongoSingleWriteResult result = mongoClient.insertSingle(database, collection, model);
                if (result.isSuccess()) {
                    collector.collect("insertSucceedRecords", 1L);
                    // indexOf maps the model back to its record because insertOneModels was built
                    // from records in the same order.
                    collector.collect("insertSucceedBytes", records.get(insertOneModels.indexOf(model)).getByteSize());
                } else {
                    MongoException exception = result.getException();
                    Record dirtyRecord = records.get(insertOneModels.indexOf(model));
                    // A failed retry becomes a dirty record tagged with the error type the data
                    // source derives from the exception. Duplicate keys get no special case here
                    // and are reported like any other failure.
                    collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(dirtyRecord,
                            new DirtyDataErrorBean(datasource.getErrorType(exception).getErrorType()), exception));
                }
            });
        }
    }
}
