/*
 * Wraps JSON as an in-memory list result set, either as rows expanded from JsonData with its
 * derived columns, or as one given record in one given column.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.ds.JsonData;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;

import java.util.Collections;

/**
 * Json对象的结果集
 *
 */

public class JsonResultSet extends ListResultSet {

    public JsonResultSet(JsonData jsonData) {
        super(jsonData.expandData(), jsonData.getMetaColumn());
    }

    public JsonResultSet(Record jsonRecord, DialectMetaColumn column) {
        super(Collections.singletonList(jsonRecord), Collections.singletonList(column));
    }

}
