package com.fr.dp.integration.core.statistics.communication;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.DirtyRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gathers the dirty records of one writer step, with the target table and its columns they are
 * reported against. pullDirtyRecords hands the gathered records over and starts anew.
 */
public class DirtyRecordCollector {

    private final String toTableName;

    private final List<DPMetaColumn> metaColumns;

    private List<DirtyRecord> dirtyRecords = new ArrayList<>();

    private DirtyRecordCollector(String toTableName, List<DPMetaColumn> metaColumns) {
        this.toTableName = toTableName;
        this.metaColumns = metaColumns;
    }

    public static DirtyRecordCollector of(String toTableName, List<? extends DPMetaColumn> metaColumns) {
        return new DirtyRecordCollector(toTableName, metaColumns == null ? Collections.emptyList() : new ArrayList<>(metaColumns));
    }

    public String getToTableName() {
        return toTableName;
    }

    public List<DPMetaColumn> getMetaColumns() {
        return metaColumns;
    }

    public synchronized void collect(DirtyRecord dirtyRecord) {
        dirtyRecords.add(dirtyRecord);
    }

    /**
     * The records gathered since the last call.
     */
    public synchronized List<DirtyRecord> pullDirtyRecords() {
        List<DirtyRecord> result = dirtyRecords;
        dirtyRecords = new ArrayList<>();
        return result;
    }
}
