/*
 * Routes each record of a batch by the string value in its mark column. Records equal to the
 * configured added value go to an append-insert syncer, those equal to the changed value go to a
 * force-update syncer, and those equal to the removed value go to a deleter chosen by deleteMode.
 * The three groups are committed in that order against the same client. Deletes are either
 * physical, removing every document that matches the record's compare fields, or logical, setting
 * a delete mark field on one matching document. Records whose mark matches none of the three
 * values are not written.
 */
package com.fr.dp.datasource.di.writer.type;

import com.fr.dp.datasource.client.DPMongoClient;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.di.writer.result.MongoBulkWriteResult;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;
import com.mongodb.MongoBulkWriteException;
import com.mongodb.bulk.BulkWriteError;
import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.model.DeleteManyModel;
import com.mongodb.client.model.UpdateOneModel;
import com.mongodb.client.model.Updates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.conversions.Bson;

public class MongoMarkWriteSyncer extends AbstractMongoSyncer {

    /**
     * Delegate built with the APPEND_INSERT strategy from the same columns, collector and config;
     * it receives only added-marked records.
     */
    private final AbstractMongoSyncer insertSyncer;

    /**
     * Delegate built with the FORCE_UPDATE strategy; it receives only changed-marked records.
     */
    private final AbstractMongoSyncer updateSyncer;

    /**
     * Mark values are read from markValueMap under the keys added, changed and removed; a missing
     * key leaves the field null, and that group then always comes out empty.
     */
    private final String insertMark;

    private final String updateMark;

    private final String deleteMark;

    /**
     * 0 selects physical deletion and 1 logical deletion; any other value, including the -1
     * default, leaves delete-marked records unwritten.
     */
    private final int deleteMode;

    /**
     * Position of markColumn inside fromColumns, used to read the mark from each record; it is -1
     * when markColumn is not listed there.
     */
    private final int markColumnIndex;

    /**
     * Field that LogicalDeleter sets to the removed mark value.
     */
    private final String deleteMarkColumn;

    /**
     * Read from the updateNull key; when true, LogicalDeleter adds a null condition on the delete
     * mark field to its filter.
     */
    private final boolean onlyUpdateNull;

    public MongoMarkWriteSyncer(List<DialectMetaColumn> targetMetaColumns, TaskPluginCollector collector, Configuration writerConfig) {
        super(targetMetaColumns, collector, writerConfig);
        this.insertSyncer = AbstractMongoSyncer.getSyncer(SyncStrategy.APPEND_INSERT, targetMetaColumns, collector, writerConfig);
        this.updateSyncer = AbstractMongoSyncer.getSyncer(SyncStrategy.FORCE_UPDATE, targetMetaColumns, collector, writerConfig);
        this.targetMetaColumns = targetMetaColumns;
        this.collector = collector;
        Map<String, String> markValueMap = writerConfig.getMap("markValueMap", Collections.emptyMap(), String.class);
        insertMark = markValueMap.get("added");
        updateMark = markValueMap.get("changed");
        deleteMark = markValueMap.get("removed");
        deleteMode = writerConfig.getInt("deleteMode", -1);
        writerConfig.getList("sourceColumns", String.class);
        List<String> fromColumns = writerConfig.getList("fromColumns", String.class);
        String markColumn = writerConfig.getString("markColumn");
        deleteMarkColumn = writerConfig.getString("deleteMarkColumn");
        markColumnIndex = fromColumns.indexOf(markColumn);
        onlyUpdateNull = writerConfig.getBool("updateNull", false);
    }

    @Override
    public void commit(DPMongoClient mongoClient, List<Record> records) {
        // Example: with markValueMap {added: I, changed: U, removed: D}, a record whose mark
        // column reads U lands only in updateRecords, and one reading X lands in none of the three
        // lists.
        List<Record> insertRecords = records.stream().filter(r -> insertMark != null && insertMark.equals(r.getColumn(markColumnIndex).asString())).collect(Collectors.toList());
        List<Record> updateRecords = records.stream().filter(r -> updateMark != null && updateMark.equals(r.getColumn(markColumnIndex).asString())).collect(Collectors.toList());
        List<Record> deleteRecords = records.stream().filter(r -> deleteMark != null && deleteMark.equals(r.getColumn(markColumnIndex).asString())).collect(Collectors.toList());

        // Empty groups are skipped, so delegates and deleters are never called with an empty
        // batch.
        if (!insertRecords.isEmpty()) {
            insertSyncer.commit(mongoClient, insertRecords);
        }

        if (!updateRecords.isEmpty()) {
            updateSyncer.commit(mongoClient, updateRecords);
        }

        if (!deleteRecords.isEmpty()) {
            if (deleteMode == 0) {
                new PhysicalDeleter().commit(database, collection, mongoClient, deleteRecords);
            } else if (deleteMode == 1) {
                new LogicalDeleter().commit(database, collection, mongoClient, deleteRecords);
            }
        }
    }

    private class PhysicalDeleter {
        public void commit(String database, String collection, DPMongoClient mongoClient, List<Record> records) {
            // One model is built per wrapped line, in order, so a bulk error index is used
            // directly as a position in records.
            List<Map<String, Object>> lines = wrapRecordsToMongoValue(records);
            List<DeleteManyModel<Document>> deleteManyModels = lines.stream()
                    .map(line -> {
                        Document deleteFilter = new Document();
                        line.forEach((k, v) -> {
                            // Only compare-column fields form the filter; for example,
                            // compareNames {code} and a line {code: 7, name: a} give the filter
                            // {code: 7}, and every document with code 7 is removed.
                            if (compareNames.contains(k)) {
                                deleteFilter.append(k, v);
                            }
                        });
                        return new DeleteManyModel<Document>(deleteFilter);
                    }).collect(Collectors.toList());
            MongoBulkWriteResult result = mongoClient.commitBatch(database, collection, withTransaction, deleteManyModels);

            if (result.isSuccess()) {
                BulkWriteResult bulkWriteResult = result.getBulkWriteResult();
                // Counts the documents the server actually removed, which can differ from the
                // record count, while the byte total covers every delete-marked record.
                collector.collect("deleteSucceedRecords", bulkWriteResult.getDeletedCount());
                collector.collect("deleteSucceedBytes", records.stream().mapToLong(Record::getByteSize).sum());
            } else {
                // Each write error becomes a dirty record for the record at the error's index, all
                // tagged with the error type of the one shared exception.
                MongoBulkWriteException exception = result.getBulkWriteException();
                List<BulkWriteError> errors = exception.getWriteErrors();
                errors.forEach(error -> collector
                        .collectDirtyRecord(DirtyRecord
                                .asDirtyRecord(records.get(error.getIndex()),
                                        datasource.getErrorType(exception), exception)));
            }
        }
    }

    private class LogicalDeleter {
        public void commit(String database, String collection, DPMongoClient mongoClient, List<Record> records) {
            List<Map<String, Object>> lines = wrapRecordsToMongoValue(records);
            List<UpdateOneModel<Document>> updateOneModels = lines.stream()
                    .map(line -> {
                        AtomicReference<Document> pkFilter = new AtomicReference<>(new Document());
                        Document updateDocument = new Document();
                        List<Bson> updates = new ArrayList<>();
                        line.forEach((name, mongoValue) -> {
                            // Compare fields go into the filter and stop there, so a field that is
                            // both a compare field and the delete mark column is only filtered on,
                            // never set.
                            if (compareNames.contains(name)) {
                                pkFilter.get().append(name, mongoValue);
                                return;
                            }
                            // The record's own value for this column is replaced by the removed
                            // mark; every other non-compare field is dropped, so the update sets
                            // at most this one field, and only when the column is present in the
                            // line.
                            if (Objects.equals(name, deleteMarkColumn)) {
                                mongoValue = deleteMark;
                                // only mark documents whose mark column is still null
                                if (onlyUpdateNull) {
                                    pkFilter.get().append(name, null);
                                }
                                updateDocument.append(name, mongoValue);
                                updates.add(Updates.set(name, mongoValue));
                            }
                        });
                        // No upsert option is given, so a filter that matches no document changes
                        // nothing.
                        return new UpdateOneModel<Document>(pkFilter.get(), Updates.combine(updates));
                    }).collect(Collectors.toList());

            MongoBulkWriteResult result = mongoClient.commitBatch(database, collection, withTransaction, updateOneModels);

            if (result.isSuccess()) {
                BulkWriteResult bulkWriteResult = result.getBulkWriteResult();
                // Reported under the update counters; documents that already hold the mark value
                // are not counted as modified.
                collector.collect("updateSucceedRecords", bulkWriteResult.getModifiedCount());
                collector.collect("updateSucceedBytes", records.stream().mapToLong(Record::getByteSize).sum());
            } else {
                MongoBulkWriteException exception = result.getBulkWriteException();
                List<BulkWriteError> errors = exception.getWriteErrors();
                errors.forEach(error -> collector
                        .collectDirtyRecord(DirtyRecord
                                .asDirtyRecord(records.get(error.getIndex()),
                                        datasource.getErrorType(exception), exception)));
            }
        }
    }
}
