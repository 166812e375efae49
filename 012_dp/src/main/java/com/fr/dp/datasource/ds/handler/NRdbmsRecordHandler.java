package com.fr.dp.datasource.ds.handler;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;

import java.util.List;

/**
 * Turns the rows of non-relational sources (documents, messages, API results, files) into
 * records.
 */
public interface NRdbmsRecordHandler extends RecordHandler {

    /**
     * Adds one column per meta column to the record, converted to the meta column's type.
     */
    void wrapperRecord(Record record, List<Object> row, List<? extends DPMetaColumn> metaColumns);
}
