/*
 * Performs a logical delete: instead of removing rows, it runs an update that writes a mark value
 * into a configured column for rows matched on the logical key. It reuses the inherited update
 * flow, first as a batch and then row by row, and reports results under the delete counters.
 */
package com.fr.dp.datasource.di.rdbms.writer;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RdbmsLogicalDeleter extends RdbmsUpdater {

    @Override
    public void calcSql() {
        String deleteMarkColumn = writerConfig.getString("deleteMarkColumn");
        // A mark column is required; without one, calcSql fails before any SQL is built.
        if (StringUtils.isEmpty(deleteMarkColumn)) {
            throw new RuntimeException("Mark column in logical delete is null");
        }
        Map<String, String> markValueMap = writerConfig.getMap("markValueMap", Collections.emptyMap(), String.class);
        // The value written is the one stored under the removed entry of markValueMap; it is null
        // when that entry is absent.
        String markValue = markValueMap.get("removed");
        boolean updateNull = writerConfig.getBool("updateNull", false);
        List<Integer> columnIndex = new ArrayList<>();
        for (int i = 0; i < metaColumns.size(); i++) {
            if (toLogicalPrimaryKey.contains(metaColumns.get(i).getName())) {
                columnIndex.add(i);
            }
        }
        // Replaces the inherited update column positions with the key positions, so only key
        // values are bound into the marking statement.
        updateColumnIndex.clear();
        updateColumnIndex.addAll(columnIndex);
        writeSql = dialect.deleteMarkTemplate(toLogicalPrimaryKey, getValueHolders(), tableFullName, deleteMarkColumn, markValue, updateNull);
        DPLogger.getLogger().info(String.format("Logical delete sql template: [%s]", writeSql));
    }

    @Override
    protected void collectBatchUpdate(List<Record> buffer, int[] result) {
        taskPluginCollector.collect("deleteSucceedRecords", SqlUtil.sumBatchResult(result));
        taskPluginCollector.collect("deleteSucceedBytes", buffer.stream().mapToLong(Record::getByteSize).sum());
    }

    @Override
    protected void collectOneUpdate(Record record, int size) {
        taskPluginCollector.collect("deleteSucceedRecords", SqlUtil.getDMLResult(size));
        taskPluginCollector.collect("deleteSucceedBytes", record.getByteSize());
    }
}
