/*
 * Splits one upstream data preview into per-branch previews. It asks the wrapped executor for the
 * full PreviewData and builds one RecordDistribute per condition item, keyed by the item's next
 * node id. Every row is passed through every distributor. Each branch's rows and columns are then
 * formatted with the wrapped executor's response. The branch map is not cached and keeps
 * condition-item order.
 */
package com.fr.dp.node.infrastructure.executor.preview.reader;

import com.fr.dp.condition.entity.distribute.ConditionDistributeItem;
import com.fr.dp.condition.entity.item.AbstractConditionItem;
import com.fr.dp.datasource.condition.ConditionDistributeExecutorCreator;
import com.fr.dp.datasource.condition.distribute.RecordDistribute;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.devwork.preview.SqlPreviewBean;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 分发也是一个节点,通过上游的节点进行数据分发
 */
public class DistributeDataPreviewExecutor extends AbstractPreviewExecutor<Map<String, PreviewData>, Map<String, SqlPreviewBean>, Map<String, SqlPreviewBean>> {
    /**
     * The wrapped executor supplies both the raw rows and the per-branch response format.
     */
    private final PreviewCacheExecutor<Map<String, PreviewData>, PreviewData, SqlPreviewBean> executor;
    /**
     * Each item defines one outgoing branch, identified by its next node id.
     */
    private final List<ConditionDistributeItem> conditionDistributeItems;

    public DistributeDataPreviewExecutor(PreviewCacheExecutor<Map<String, PreviewData>, PreviewData, SqlPreviewBean> executor,
                                         List<ConditionDistributeItem> conditionDistributeItems) {
        this.executor = executor;
        this.conditionDistributeItems = conditionDistributeItems;
    }

    public PreviewType getType() {
        return PreviewType.DISTRIBUTE_PREVIEW;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    @Override
    public boolean needCache() {
        return false;
    }

    @Override
    public Map<String, SqlPreviewBean> preview(Map<String, PreviewData> previewData) throws Exception {
        // The upstream map is handed straight to the wrapped executor, which produces the combined
        // rows and columns to split.
        PreviewData data = executor.preview(previewData);
        Map<String, List<Record>> resultRecord = new LinkedHashMap<>();
        // The merge function keeps the first item when two items share a next node id. The
        // LinkedHashMap keeps branch order equal to item order.
        Map<String, RecordDistribute> map = conditionDistributeItems.stream().collect(Collectors.toMap(AbstractConditionItem::getNextNodeId,
                conditionDistributeItem -> ConditionDistributeExecutorCreator.createMetaColumnDistribute(conditionDistributeItem, data.getColumns()), (oldValue, newValue) -> oldValue, LinkedHashMap::new));
        Set<Map.Entry<String, RecordDistribute>> entries = map.entrySet();
        List<Record> records = data.getRecords();
        // A row may be routed to several branches or to none, so branch row counts need not add up
        // to the input count.
        records.forEach(row -> entries.forEach(distributeEntry -> {
            Record record = distributeEntry.getValue().distributeData(row);
            // A null result means this distributor does not take the row, so nothing is added for
            // that branch.
            if (record == null) {
                return;
            }
            resultRecord.computeIfAbsent(distributeEntry.getKey(), r -> new ArrayList<>()).add(record);
        }));

        Map<String, SqlPreviewBean> result = new LinkedHashMap<>();
        for (Map.Entry<String, RecordDistribute> entry : entries) {
            // A branch that received no rows still gets an entry, with empty records. Its columns
            // come from that distributor's distributeColumn.
            result.put(entry.getKey(), executor.response(new PreviewData(resultRecord.getOrDefault(entry.getKey(), new ArrayList<>()), (entry.getValue()).distributeColumn(data.getColumns()))));
        }
        return result;
    }
}
