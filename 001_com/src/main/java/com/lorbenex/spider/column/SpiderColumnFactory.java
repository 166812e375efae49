/*
 * Picks the data-type visitor from the table type and returns the builder that visitor gives for
 * the field's data type. DIC_RELATION, RELATION and DIC_TABLE each have their own creator, and any
 * other value uses the base DataColumnCreator. A new creator is made on each call.
 */
package com.lorbenex.spider.column;

import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.input.table.SpiderTableType;

public class SpiderColumnFactory {

    public static DataColumnBuilder createDataColumn(final FieldType fieldType, final SpiderTableType spiderTableType, LoadContext loadCache) {
        // A null table type makes this switch throw NullPointerException.
        switch (spiderTableType) {
            case DIC_RELATION:
                return fieldType.getDataType().accept(new TableDicRelatedDataColumnCreator(), loadCache);
            case RELATION:
                return fieldType.getDataType().accept(new RelatedDataColumnCreator(), loadCache);
            case DIC_TABLE:
                return fieldType.getDataType().accept(new TableDicDataColumnCreator(), loadCache);
            default:
                return fieldType.getDataType().accept(new DataColumnCreator(), loadCache);
        }
    }

}
