/*
 * Produces the distinct values of each string-typed column from the rows of the preceding input
 * data preview. Columns are classified through PreviewTypeFunction, and every string column
 * collects its unique values into a set. Non-string columns come back as empty lists at the same
 * positions, so data stays aligned with the field list.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.PreviewSqlFieldBean;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.devwork.preview.SqlPreviewBean;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 非数字输入字段预览，即字符串字段
 */
public class DistinctDataPreviewExecutor extends AbstractPreviewExecutor<Map<String, PreviewData>, SqlPreviewBean, SqlPreviewBean> {

    @Override
    public PreviewType getType() {
        return PreviewType.DISTINCT_STRING_FIELD_DATA;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    @Override
    public SqlPreviewBean preview(Map<String, PreviewData> previousData) {
        // Takes the first entry of the preceding result map.
        PreviewData data = CollectionUtils.get(previousData, 0).getValue();
        List<Record> records = data.getRecords();
        return createPreviewDistinctDataBean(records, data.getColumns());
    }

    public SqlPreviewBean createPreviewDistinctDataBean(List<Record> records, List<DialectMetaColumn> dialectMetaColumns) {
        SqlPreviewBean previewBean = new SqlPreviewBean();
        LinkedList<SqlFieldBean> sqlFieldBeans = PreviewUtils.toPreviewSqlFieldBeans(dialectMetaColumns, new PreviewTypeFunction());
        // A field counts as a string only when it is a PreviewSqlFieldBean typed STRING; every
        // other bean counts as non-string.
        List<Boolean> isStringFieldList = sqlFieldBeans.stream().map(sqlFieldBean -> {
            if (sqlFieldBean instanceof PreviewSqlFieldBean) {
                return ((PreviewSqlFieldBean) sqlFieldBean).getPreviewType() == com.fr.dp.config.domain.entities.bean.PreviewType.STRING;
            } else {
                return false;
            }
        }).collect(Collectors.toList());
        previewBean.setData(recordsToPreview(records, isStringFieldList));
        // The field list is rebuilt from the same columns, so it lines up index for index with the
        // distinct-value lists.
        previewBean.setFields(PreviewUtils.toPreviewSqlFieldBeans(dialectMetaColumns, new PreviewTypeFunction()));
        return previewBean;
    }

    private List<List<Object>> recordsToPreview(List<Record> records, List<Boolean> isStringFieldList) {
        // One set per field, so list position i holds the values of column i.
        List<Set<String>> fieldDataSets = new ArrayList<>();
        for (int i = 0; i < isStringFieldList.size(); i++) {
            Set<String> fieldDataSet = new HashSet<>();
            fieldDataSets.add(fieldDataSet);
        }

        for (Record record : records) {
            for (int i = 0; i < record.getColumnNumber(); i++) {
                if (isStringFieldList.get(i)) {
                    // Null columns are stored as "", so null and empty string merge. For example,
                    // values "a", null, "a", "" reduce to {"a", ""}.
                    fieldDataSets.get(i).add(record.getColumn(i) == null ? "" : record.getColumn(i).asString());
                }
            }
        }
        List<List<Object>> distinctData = new ArrayList<>();
        for (Set<String> fieldDataSet : fieldDataSets) {
            // HashSet iteration order is unspecified, so the values are not in row order.
            List<Object> fieldData = new ArrayList<>(fieldDataSet);
            distinctData.add(fieldData);
        }
        return distinctData;
    }
}
