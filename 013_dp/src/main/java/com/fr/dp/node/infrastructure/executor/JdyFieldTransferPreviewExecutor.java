/*
 * Builds a field-mapping preview for a writer node. The origin side lists the incoming columns,
 * the target side lists the writable fields fetched by JdyTargetFieldsPreviewExecutor, and the
 * same target list fills both the target and targetAll slots.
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
import com.fr.dp.node.domain.entities.JdyWriteNode;

import java.util.List;
import java.util.Map;

public class JdyFieldTransferPreviewExecutor extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, DBFieldTransferBean, DBFieldTransferBean> {

    private final JdyWriteNode node;

    public JdyFieldTransferPreviewExecutor(JdyWriteNode node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.TARGET_FIELDS;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.PREVIEW_FIELDS;
    }

    @Override
    public DBFieldTransferBean preview(Map<String, List<DialectMetaColumn>> previousColumns) {
        // Only the first value of the map supplies the origin columns; further entries are not
        // shown on the origin side.
        List<DialectMetaColumn> columns = CollectionUtils.getFirstValue(previousColumns);
        DBFieldTransferBean resultBean = new DBFieldTransferBean();
        List<SqlFieldBean> sqlFieldBeans = PreviewUtils.toPreviewSqlFieldBeans(columns, new PreviewTypeFunction());
        resultBean.setOrigin(sqlFieldBeans);
        // A new target executor is created on each call, so every preview fetches the form widgets
        // again.
        List<SqlFieldBean> targetSqlFields = new JdyTargetFieldsPreviewExecutor(node).preview(previousColumns);
        resultBean.setTarget(targetSqlFields);
        resultBean.setTargetAll(targetSqlFields);
        return resultBean;
    }
}
