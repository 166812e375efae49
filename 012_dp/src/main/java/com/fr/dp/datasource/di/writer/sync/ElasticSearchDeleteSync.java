/*
 * Handles records marked for removal: it finds documents whose compare columns match the record
 * and either deletes them by id or sets their mark column to the delete mark. deleteMode 0 selects
 * physical deletion; any other value, including the -1 default that ElasticSearchMarkSync reads,
 * selects the mark update. Every matched id adds one to the batch counter. In delete mode,
 * lastCommit force-merges the index after the final commit.
 */
package com.fr.dp.datasource.di.writer.sync;

import com.fr.dp.datasource.client.DPElasticSearchClient;
import com.fr.dp.datasource.dialect.ElasticSearchField;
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

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ElasticSearchDeleteSync extends AbstractElasticSearchSync {
    private final int deleteMode;
    private final String deleteMark;
    /**
     * Index of the mark column, used for the three-argument search and as a position in
     * targetMetaColumns, so the source and target column lists must line up at this index.
     */
    private final int markColumnIndex;
    /**
     * Chooses the search that also takes markColumnIndex instead of the plain compare-column
     * search.
     */
    private final Boolean onlyUpdateNull;

    public ElasticSearchDeleteSync(List<DialectMetaColumn> targetMetaColumns, TaskPluginCollector collector, Configuration writeConfig,
                                   int deleteMode, String deleteMark, int markColumnIndex, Boolean onlyUpdateNull) {
        super(targetMetaColumns, collector, writeConfig);
        this.deleteMode = deleteMode;
        this.deleteMark = deleteMark;
        this.markColumnIndex = markColumnIndex;
        this.onlyUpdateNull = onlyUpdateNull;
    }

    @Override
    public void syncOne(DPElasticSearchClient client, Record record) {
        Optional<List<String>> idsWrapped = onlyUpdateNull ? client.searchRecord(record, compareColumnIndices, markColumnIndex)
                : client.searchRecord(record, compareColumnIndices);
        if (!idsWrapped.isPresent()) {
            collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(record, new DirtyDataErrorBean(
                            DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH,
                            DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH.getDesc(targetMetaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList()))),
                            FineDPException.asException(DBErrorCode.ILLEGAL_VALUE))
            );
            return;
        }
        List<String> ids = idsWrapped.get();
        if (deleteMode == 0) {
            // An empty id list queues nothing and leaves the counter unchanged.
            ids.forEach(s -> bulk.deleteOneById(s));
        } else {
            ids.forEach(s -> {
                DialectMetaColumn column = targetMetaColumns.get(markColumnIndex);
                // Builds a partial-update body of the form {"doc":{"<column>":<value>}}, where the
                // delete mark is converted to a JSON value by the field type that matches the
                // column's JDBC type.
                bulk.updateOneById(s, "{\"doc\":{\"" + column.getName() + "\":" +
                        ElasticSearchField.fromJDBCType(column.getColumnType()).convertToJsonValue(deleteMark) + "}}");
            });
        }
        // Counts documents rather than records: one record matching 3 documents adds 3.
        bulkSize += ids.size();
        if (bulkSize >= batchSize) {
            commit(client);
        }
    }

    @Override
    public void lastCommit(DPElasticSearchClient client) {
        super.lastCommit(client);
        if (deleteMode == 0) {
            // Runs only after the final commit, so it comes after every delete queued during the
            // run.
            client.forceMerge();
        }
    }
}
