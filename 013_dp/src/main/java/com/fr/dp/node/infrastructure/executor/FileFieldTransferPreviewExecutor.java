/*
 * Builds the field-transfer preview for a file node from the PREVIEW_FIELDS column map. The origin
 * side is the column list converted to preview field beans. The target side is what
 * FileTargetFieldsPreviewExecutor produces from the same map.
 */
package com.fr.dp.node.infrastructure.executor;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.field.DBFieldTransferBean;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;

import java.util.List;
import java.util.Map;

public class FileFieldTransferPreviewExecutor extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, DBFieldTransferBean, DBFieldTransferBean> {

    public PreviewType getType() {
        return PreviewType.FIELD_TRANSFER;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.PREVIEW_FIELDS;
    }

    @Override
    public DBFieldTransferBean preview(Map<String, List<DialectMetaColumn>> previousColumns) {
        List<DialectMetaColumn> columns = CollectionUtils.getFirstValue(previousColumns);
        DBFieldTransferBean resultBean = new DBFieldTransferBean();
        List<SqlFieldBean> sqlFieldBeans = PreviewUtils.toPreviewSqlFieldBeans(columns, new PreviewTypeFunction());
        resultBean.setOrigin(sqlFieldBeans);
        // A fresh target executor runs on the same input. Both sides therefore have one entry per
        // column in the same order, and every target is typed string. The same list is passed to
        // both setTarget and setTargetAll.
        List<SqlFieldBean> targetSqlFields = new FileTargetFieldsPreviewExecutor().preview(previousColumns);
        resultBean.setTarget(targetSqlFields);
        resultBean.setTargetAll(targetSqlFields);
        return resultBean;
    }
}
