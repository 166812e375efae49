/*
 * Upserts by logical key. Each record is looked up in Elasticsearch by the compare columns; every
 * matching document is updated with the record's values, and a record with no match is inserted as
 * a new document. Updates and inserts share the bulk request and one counter, and a commit follows
 * when the counter reaches batchSize. Records rejected by the search or by conversion are reported
 * as dirty COLUMN_TYPE_NOT_MATCH records.
 */
package com.fr.dp.datasource.di.writer.sync;

import com.fr.dp.datasource.client.DPElasticSearchClient;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.util.ElasticSearchHttpUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ElasticSearchForceUpdateSync extends AbstractElasticSearchSync {

    public ElasticSearchForceUpdateSync(List<DialectMetaColumn> targetMetaColumns,
                                        TaskPluginCollector collector,
                                        Configuration writeConfig) {
        super(targetMetaColumns, collector, writeConfig);
    }

    @Override
    public void syncOne(DPElasticSearchClient client, Record record) {
        // The same key search the collect and delete syncers use; an empty Optional drops the
        // record as dirty.
        Optional<List<String>> idsWrapper = client.searchRecord(record, compareColumnIndices);
        if (!idsWrapper.isPresent()) {
            collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(record, new DirtyDataErrorBean(
                            DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH,
                            DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH.getDesc(targetMetaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList()))),
                            FineDPException.asException(DBErrorCode.ILLEGAL_VALUE))
            );
            return;
        }
        List<String> ids = idsWrapper.get();
        // Every matching document is updated, so compare columns that are not unique in the index
        // spread one record over many documents.
        if (!ids.isEmpty()) {
            for (String id : ids) {
                // The body is rebuilt for each id; a record that fails conversion is reported
                // as dirty once and no document is updated.
                Optional<String> body = ElasticSearchHttpUtil.toUpdateBody(record, targetMetaColumns);
                if (body.isPresent()) {
                    bulk.updateOneById(id, body.get());
                    continue;
                }
                collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(record, new DirtyDataErrorBean(
                                DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH,
                                DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH.getDesc(targetMetaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList()))),
                                FineDPException.asException(DBErrorCode.ILLEGAL_VALUE))
                );
                // Leaving before the counter means a rejected record cannot trigger a commit.
                return;
            }
        } else {
             // No document has this key, so the record is inserted instead; insertOne reports it
             // as dirty if conversion fails.
             if (!insertOne(record)) {
                 return;
             }
        }
        // Adds one per record even when several documents were updated.
        bulkSize++;
        if (bulkSize >= batchSize) {
            commit(client);
        }
    }
}
