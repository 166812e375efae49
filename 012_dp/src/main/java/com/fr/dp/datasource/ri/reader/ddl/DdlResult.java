/*
 * Carries what one DDL statement produced: the schema change events, and for each changed table a
 * map of its post-change columns and charset.
 */
package com.fr.dp.datasource.ri.reader.ddl;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.record.SchemaChangeEventRecord;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DdlResult {
    /**
     * ddl产生的模式变化事件
     */
    private final List<SchemaChangeEventRecord> schemaChangeEventRecords;
    /**
     * 发生变化的表，记录变化后的字段和字符集
     */
    private final Map<DBTable, Map<String, Object>> changeTables;

    /**
     * Shared by every empty() call. Its backing collections are the immutable JDK empty ones, so
     * callers cannot add to them.
     */
    private static final DdlResult EMPTY = new DdlResult(Collections.emptyList(), Collections.emptyMap());

    public DdlResult(List<SchemaChangeEventRecord> schemaChangeEventRecords,
                     Map<DBTable, Map<String, Object>> changeTables) {
        this.schemaChangeEventRecords = schemaChangeEventRecords;
        this.changeTables = changeTables;
    }

    public List<SchemaChangeEventRecord> getSchemaChangeEventRecords() {
        return schemaChangeEventRecords;
    }

    public Map<DBTable, Map<String, Object>> getChangeTables() {
        return changeTables;
    }

    public static DdlResult empty() {
        return EMPTY;
    }
}
