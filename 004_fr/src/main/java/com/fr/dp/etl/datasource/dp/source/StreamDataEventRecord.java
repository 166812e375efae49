package com.fr.dp.etl.datasource.dp.source;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.integration.core.record.DataEventRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A change event read by a stream job's source, together with the columns of its source table
 * in table order. Consumers rebuild plain records from the before and after images by looking
 * each of these columns up by name.
 */
public class StreamDataEventRecord extends DataEventRecord {

    private static final long serialVersionUID = 1L;

    private List<DPMetaColumn> dpMetaColumns = new ArrayList<>();

    public StreamDataEventRecord() {
    }

    public StreamDataEventRecord(List<DPMetaColumn> dpMetaColumns) {
        this.dpMetaColumns = dpMetaColumns;
    }

    public List<DPMetaColumn> getDpMetaColumns() {
        return dpMetaColumns;
    }

    public void setDpMetaColumns(List<DPMetaColumn> dpMetaColumns) {
        this.dpMetaColumns = dpMetaColumns;
    }
}
