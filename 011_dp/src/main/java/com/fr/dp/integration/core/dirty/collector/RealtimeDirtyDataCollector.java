package com.fr.dp.integration.core.dirty.collector;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.Map;

/**
 * Keeps the row changes a real-time writer failed on, keyed by the rows' primary key values.
 */
public interface RealtimeDirtyDataCollector {

    /**
     * Stores a failed change. The pair holds the key values of the row before and after it.
     */
    void collectDirtyData(DBTable sourceTable, DataEventRecord dataEventRecord, Pair<List<String>, List<String>> beforeAndAfterKeys);

    /**
     * Drops the stored failures of the rows these changes were written for; returns how many.
     */
    int removeIfExist(DBTable sourceTable, List<DataEventRecord> eventRecords, List<String> targetPkColsInSourceTable);

    /**
     * Formerly registered the ids of the source tables; the ids now come with the collector.
     */
    @Deprecated
    default void registerSourceTableIDMapping(Map<DBTable, String> sourceTable2IdMap) {
    }

    default void destroy() {
    }
}
