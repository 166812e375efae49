/*
 * Answers TARGET_FIELDS for a file node from the PREVIEW_FIELDS column map. Each column is
 * converted to a preview field bean and then mapped to a target field whose dialect type name is
 * forced to string.
 */
package com.fr.dp.node.infrastructure.executor;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.config.domain.entities.bean.PreviewSqlFieldBean;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FileTargetFieldsPreviewExecutor extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, List<SqlFieldBean>, List<SqlFieldBean>> {
    public PreviewType getType() {
        return PreviewType.TARGET_FIELDS;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.PREVIEW_FIELDS;
    }

    @Override
    public List<SqlFieldBean> preview(Map<String, List<DialectMetaColumn>> previousColumns) {
        List<DialectMetaColumn> columns = CollectionUtils.getFirstValue(previousColumns);
        List<SqlFieldBean> originFields = PreviewUtils.toPreviewSqlFieldBeans(columns, new PreviewTypeFunction());
        return originFields.stream()
                .map(originField -> {
                    // Each origin field is wrapped in a new PreviewSqlFieldBean and its dialect
                    // type name is overwritten with string. For example, an int column and a date
                    // column both come out as string. Count and order match the origin list.
                    PreviewSqlFieldBean targetField = new PreviewSqlFieldBean(originField, new PreviewTypeFunction());
                    targetField.setDialectTypeName("string");
                    return targetField;
                })
                .collect(Collectors.toList());
    }
}
