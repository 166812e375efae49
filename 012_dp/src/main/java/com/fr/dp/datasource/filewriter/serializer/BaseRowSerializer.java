/*
 * Default conversion of a column to text: a null column, null raw data or NULL type gives null,
 * BOOL gives asLong as text, and any other type gives asString.
 */
package com.fr.dp.datasource.filewriter.serializer;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;

/**
 * 抽象行序列化器
 */
abstract class BaseRowSerializer<T extends Record> implements RowSerializer<T> {

    protected String fieldConverter(Column col) {
        if (null == col || null == col.getRawData() || Column.Type.NULL == col.getType()) {
            return null;
        }
        if (col.getType() == Column.Type.BOOL) {
            return String.valueOf(col.asLong());
        } else {
            return col.asString();
        }
    }


}
