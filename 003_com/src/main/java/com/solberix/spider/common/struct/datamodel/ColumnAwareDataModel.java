package com.solberix.spider.common.struct.datamodel;

import com.solberix.impl.datamodel.ObjectDataModel;
import com.solberix.spider.db.basic.FieldsSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of objects under a schema; the column count comes from the schema, so a model without rows
 * still has its columns.
 */
public class ColumnAwareDataModel extends ObjectDataModel {

    private final FieldsSchema schema;

    private ColumnAwareDataModel(FieldsSchema schema, Object[][] rows) {
        super(rows);
        this.schema = schema;
    }

    public static ColumnAwareDataModel empty(FieldsSchema schema) {
        return new ColumnAwareDataModel(schema, new Object[0][]);
    }

    @Override
    public int getColumnSize() {
        return schema.getColumnList().size();
    }

    /**
     * Collects rows, each with one value per column of the schema.
     */
    public static class Builder {

        private final FieldsSchema schema;
        private final List<Object[]> rows = new ArrayList<>();

        public Builder(FieldsSchema schema) {
            this.schema = schema;
        }

        public int getColumnSize() {
            return schema.getColumnList().size();
        }

        public Builder appendRow(Object[] row) {
            rows.add(row);
            return this;
        }

        public ColumnAwareDataModel build() {
            return new ColumnAwareDataModel(schema, rows.toArray(new Object[0][]));
        }
    }
}
