/*
 * Writes each record as an upsert keyed by its compare fields, first as one bulk batch and then,
 * if the batch fails, one model at a time. Each wrapped line splits into a filter of compare
 * fields and a $set of every other field. Without a transaction, the batch result is collected and
 * only the models named in its write errors are retried; with a transaction, every model is
 * retried. Single retries that fail become dirty records.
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
import com.mongodb.client.model.UpdateOneModel;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.client.model.Updates;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.conversions.Bson;

/**
 * description: 不存在新增(强制更新)
 */
public class MongoUpdateSyncer extends AbstractMongoSyncer {

    public MongoUpdateSyncer(List<DialectMetaColumn> targetMetaColumns, TaskPluginCollector collector, Configuration writerConfig) {
        super(targetMetaColumns, collector, writerConfig);
    }

    @Override
    public void commit(DPMongoClient mongoClient, List<Record> records) {
        List<Map<String, Object>> values = wrapRecordsToMongoValue(records);
        // Example: compareNames {_id} and a line {_id: 5, name: a} give the filter {_id: 5} and an
        // update that sets name to a.
        List<UpdateOneModel<Document>> updateOneModels = values.stream().map((record -> {
            AtomicReference<Document> pkFilter = new AtomicReference<>(new Document());
            Document updateDocument = new Document();
            List<Bson> updates = new ArrayList<>();
            record.forEach((name, mongoValue) -> {
                if (compareNames.contains(name)) {
                    pkFilter.get().append(name, mongoValue);
                } else {
                    updateDocument.append(name, mongoValue);
                    updates.add(Updates.set(name, mongoValue));
                }
            });
            // upsert(true) makes the server insert a new document built from the filter and the
            // update when no document matches.
            return new UpdateOneModel<Document>(pkFilter.get(), Updates.combine(updates), new UpdateOptions().upsert(true));
        })).collect(Collectors.toList());

        MongoBulkWriteResult mongoBulkWriteResult = mongoClient.commitBatch(database, collection, withTransaction, updateOneModels);
        if (!mongoBulkWriteResult.isSuccess()) {
            // With a transaction, the list stays the full batch, and every model is replayed
            // singly.
            List<UpdateOneModel<Document>> toUpdateModels = updateOneModels;
            if (!withTransaction) {
                // 不开事务批量，记录错误和成功数，只重试出错的记录
                collectInfo(mongoBulkWriteResult);

                MongoBulkWriteException exception = mongoBulkWriteResult.getBulkWriteException();

                // Error indexes point into updateOneModels, which holds one model per wrapped
                // record in the same order.
                toUpdateModels = exception.getWriteErrors().stream()
                        .map(e -> updateOneModels.get(e.getIndex())).collect(Collectors.toList());
            }
            toUpdateModels.forEach(model -> {
                MongoSingleWriteResult result = mongoClient.updateSingle(database, collection, model);
                if (result.isSuccess()) {
                    // Each retried success is counted under the insert counters, one record at a
                    // time, whether the server inserted or updated.
                    collector.collect("insertSucceedRecords", 1L);
                    // The record is found by the model's position in the full model list, which
                    // matches its position in records.
                    collector.collect("insertSucceedBytes", records.get(updateOneModels.indexOf(model)).getByteSize());
                } else {
                    // A failed single write carries its own exception, and the error type of that
                    // exception is wrapped in a DirtyDataErrorBean.
                    Record dirtyRecord = records.get(updateOneModels.indexOf(model));
                    MongoException singleException = result.getException();
                    collector.collectDirtyRecord(DirtyRecord
                            .asDirtyRecord(dirtyRecord,
                                    new DirtyDataErrorBean(datasource.getErrorType(singleException).getErrorType()), singleException));
                }
            });
        } else {
            collectInfo(mongoBulkWriteResult);
        }

    }
}
