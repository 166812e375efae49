/*
 * Pairs a DataModel with the TableSchema that describes it. This is the element type of the source
 * tables passed to AccelerationService.query.
 */
package com.solberix.direct.impl.direct.service;

import com.solberix.api.model.DataModel;

public class TableSource {
    private DataModel data;
    private TableSchema schema;

    public TableSource(DataModel data, TableSchema schema) {
        this.data = data;
        this.schema = schema;
    }

    public DataModel getData() {
        return data;
    }

    public TableSchema getSchema() {
        return schema;
    }
}
