/*
 * Builds the source-to-target field mapping preview for a MongoDB write node from the upstream
 * field lists of the PREVIEW_FIELDS step. The origin fields are the first upstream column list,
 * converted with the default type function. The target fields come from running a
 * MongoTargetFieldPreviewExecutor on the same map.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.field.DBFieldTransferBean;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.MongoWriteNode;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.Map;

public class MongoFieldTransferPreviewExecutor extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>,
        DBFieldTransferBean, DBFieldTransferBean> {

    private final MongoWriteNode node;

    public MongoFieldTransferPreviewExecutor(MongoWriteNode node) {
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
    public DBFieldTransferBean preview(Map<String, List<DialectMetaColumn>> previousColumns) {
        List<DialectMetaColumn> columns = CollectionUtils.get(previousColumns, 0).getValue();
        DBFieldTransferBean resultBean = new DBFieldTransferBean();
        List<SqlFieldBean> sqlFieldBeans = PreviewUtils.toPreviewSqlFieldBeans(columns, new PreviewTypeFunction());
        resultBean.setOrigin(sqlFieldBeans);
        // The same target list is set as both target and targetAll. Any RuntimeException the
        // target executor throws on a connection or read failure propagates from here.
        List<SqlFieldBean> targetSqlFields = new MongoTargetFieldPreviewExecutor(node).preview(previousColumns);
        resultBean.setTarget(targetSqlFields);
        resultBean.setTargetAll(targetSqlFields);
        return resultBean;
    }
}
