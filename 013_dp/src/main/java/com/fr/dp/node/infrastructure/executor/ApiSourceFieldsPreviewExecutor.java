/*
 * Reports, for the first upstream preview, whether it holds at most one row and which column names
 * it has.
 */
package com.fr.dp.node.infrastructure.executor;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ApiSourceFieldsPreviewExecutor extends AbstractPreviewExecutor<Map<String, PreviewData>, Map<String, Object>, Map<String, Object>> {

    public PreviewType getType() {
        return PreviewType.SOURCE_FIELD_VALUES_CHECK;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    /**
     * Only the first value from CollectionUtils.getFirstValue is read, and any other inputs are
     * ignored. singleRow is true for zero or one record and false for two or more; field lists the
     * column names in order.
     */
    @Override
    public Map<String, Object> preview(Map<String, PreviewData> previousData) throws Exception {
        Map<String, Object> result = new HashMap<>();
        //取第一个输入的数据
        PreviewData data = CollectionUtils.getFirstValue(previousData);
        List<Record> records = data.getRecords();
        List<DialectMetaColumn> columns = data.getColumns();
        result.put("singleRow", records.size() <= 1);
        result.put("field", columns.stream().map(DPMetaColumn::getName).collect(Collectors.toList()));
        return result;
    }
}
