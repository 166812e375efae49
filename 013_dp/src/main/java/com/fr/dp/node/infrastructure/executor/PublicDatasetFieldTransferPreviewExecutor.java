/*
 * Builds the origin-to-target field mapping for a public dataset write node from the field list
 * produced by the preceding PREVIEW_FIELDS step. The origin side is the upstream columns converted
 * to field beans. The target side is delegated to PublicDatasetTargetFieldPreviewExecutor with the
 * same input map, so both sides start from the same column list.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.field.DBFieldTransferBean;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.PublicDatasetWriteNode;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.Map;

public class PublicDatasetFieldTransferPreviewExecutor extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, DBFieldTransferBean, DBFieldTransferBean> {
    private final PublicDatasetWriteNode node;

    public PublicDatasetFieldTransferPreviewExecutor(PublicDatasetWriteNode node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.FIELD_TRANSFER;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.PREVIEW_FIELDS;
    }


    @Override
    public DBFieldTransferBean preview(Map<String, List<DialectMetaColumn>> previousColumns) throws Exception {
        // Only the first entry of the map is read, so the map must not be empty.
        List<DialectMetaColumn> columns = CollectionUtils.get(previousColumns, 0).getValue();
        DBFieldTransferBean resultBean = new DBFieldTransferBean();
        List<SqlFieldBean> sqlFieldBeans = PreviewUtils.toPreviewSqlFieldBeans(columns, new PreviewTypeFunction());
        resultBean.setOrigin(sqlFieldBeans);
        // A new target executor is built per call around the same node, so it resolves against the
        // same destination settings.
        List<SqlFieldBean> targetSqlFields = new PublicDatasetTargetFieldPreviewExecutor(node).preview(previousColumns);
        resultBean.setTarget(targetSqlFields);
        // The same target list object is set as both target and targetAll.
        resultBean.setTargetAll(targetSqlFields);
        return resultBean;
    }


}
