/*
 * Wraps a DataFlowPreviewExecutor and handles DISTRIBUTE_PREVIEW itself, splitting preview rows
 * among downstream nodes by their conditions. Every other preview type goes to the wrapped
 * executor. The preview id, the log text and setPreviewType are forwarded, so the wrapper and the
 * wrapped executor always see the same type.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.condition.entity.distribute.ConditionDistributeItem;
import com.fr.dp.condition.entity.item.AbstractConditionItem;
import com.fr.dp.datasource.condition.ConditionDistributeExecutorCreator;
import com.fr.dp.datasource.condition.distribute.RecordDistribute;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.devwork.preview.SqlPreviewBean;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DistributePreviewExecutor extends PreviewExecutor {
    private final DataFlowPreviewExecutor previewExecutor;

    private final List<ConditionDistributeItem> conditionDistributeItems;

    public DistributePreviewExecutor(DataFlowPreviewExecutor previewExecutor, List<ConditionDistributeItem> conditionDistributeItems) {
        this.previewExecutor = previewExecutor;
        this.conditionDistributeItems = conditionDistributeItems;
    }

    @Override
    protected Object previewAction() throws Exception {
        // Only DISTRIBUTE_PREVIEW is computed here; the default branch returns whatever the
        // wrapped executor's previewAction gives.
        switch (previewType) {
            case  DISTRIBUTE_PREVIEW:
                return getDistributePreview();
            default:
                return previewExecutor.previewAction();
        }
    }

    protected Map<String, SqlPreviewBean> getDistributePreview() throws IOException {
        try (DPResultSet<Column, Record> resultSet = previewExecutor.getPreviewResultSet()) {
            Map<String, List<Record>> resultRecord = new LinkedHashMap<>();
            // Builds one distributor per next-node id. When two items share an id the first is
            // kept, and LinkedHashMap keeps item order for the output.
            Map<String, RecordDistribute> map = conditionDistributeItems.stream().collect(Collectors.toMap(
                    AbstractConditionItem::getNextNodeId,
                    condition -> ConditionDistributeExecutorCreator.createMetaColumnDistribute(condition, resultSet.getMetaColumns()),
                    (oldValue, newValue) -> oldValue, LinkedHashMap::new));
            Set<Map.Entry<String, RecordDistribute>> entries = map.entrySet();
            while (resultSet.next()) {
                Record row = resultSet.getRow();
                for (Map.Entry<String, RecordDistribute> entry : entries) {
                    // A row is offered to every distributor, so it can reach several nodes; null
                    // means that distributor rejected it.
                    Record record = entry.getValue().distributeData(row);
                    if (record == null) {
                        continue;
                    }
                    resultRecord.computeIfAbsent(entry.getKey(),
                            key -> new ArrayList<>()).add(record);

                }

            }
            Map<String, SqlPreviewBean> result = new LinkedHashMap<>();
            for (Map.Entry<String, RecordDistribute> entry : entries) {
                // Every next node appears in the result, with an empty data list when no row
                // matched. Its columns come from distributeColumn.
                result.put(entry.getKey(), previewExecutor.createSqlPreviewBean(resultRecord.getOrDefault(entry.getKey(), new ArrayList<>()), entry.getValue().distributeColumn(resultSet.getMetaColumns())));
            }
            return result;
        }
    }

    @Override
    protected String calPreviewId() {
        return previewExecutor.calPreviewId();
    }

    @Override
    protected String previewLog() {
        return previewExecutor.previewLog();
    }

    @Override
    public void setPreviewType(PreviewType previewType){
        // Both fields are set so the switch in previewAction and the delegated id and log read the
        // same type.
        this.previewType = previewType;
        previewExecutor.setPreviewType(previewType);
    }
}
