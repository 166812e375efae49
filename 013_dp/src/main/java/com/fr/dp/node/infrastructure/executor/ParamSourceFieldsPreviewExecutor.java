/*
 * Lists the incoming columns of a parameter node from an existing input data preview, pairing each
 * column name with the first non-null string value found for it.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.valueobject.ParamColumnPreviewBean;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ParamSourceFieldsPreviewExecutor extends AbstractPreviewExecutor<Map<String, PreviewData>, List<ParamColumnPreviewBean>, List<ParamColumnPreviewBean>> {

    public PreviewType getType() {
        return PreviewType.SOURCE_FIELDS;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    @Override
    public List<ParamColumnPreviewBean> preview(Map<String, PreviewData> previousData) {
        // Only the first entry of the previous preview map is read, in the map's iteration order.
        PreviewData data = CollectionUtils.get(previousData, 0).getValue();
        List<ParamColumnPreviewBean> result = data.getColumns().stream()
                .map(metaColumn -> new ParamColumnPreviewBean(metaColumn.getName(), null))
                .collect(Collectors.toList());
        int count = 0;
        List<Record> records = data.getRecords();
        for (Record row : records) {
            List<String> rowData = row.steamOf().map(Column::asString).collect(Collectors.toList());
            // Values are matched to columns by position. The scan stops once every column holds a
            // sample, and a column that is null in every row stays null.
            for (int colNum = 0; colNum < rowData.size(); colNum++) {
                if (result.get(colNum).getValue() == null && rowData.get(colNum) != null) {
                    result.get(colNum).setValue(rowData.get(colNum));
                    count++;
                }
                if (count == result.size()) {
                    return result;
                }
            }
        }
        return result;
    }
}
