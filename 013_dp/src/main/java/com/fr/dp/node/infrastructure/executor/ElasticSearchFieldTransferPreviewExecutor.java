/*
 * Builds the field-mapping preview for an Elasticsearch write node. The source columns from the
 * PREVIEW_FIELDS result become the origin fields. The target fields come from a new
 * ElasticSearchTargetFieldsPreviewExecutor run on the same input and are set both as the target
 * and as targetAll.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.field.DBFieldTransferBean;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.ElasticSearchWriteNode;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.Map;

/**
 * 字段转换预览
 */
public class ElasticSearchFieldTransferPreviewExecutor extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, DBFieldTransferBean, DBFieldTransferBean> {
    /**
     * Handed to the target-fields executor on each preview call.
     */
    private final ElasticSearchWriteNode node;

    public ElasticSearchFieldTransferPreviewExecutor(ElasticSearchWriteNode node) {
        this.node = node;
    }

    @Override
    public PreviewType getType() {
        return PreviewType.FIELD_TRANSFER;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.PREVIEW_FIELDS;
    }

    /**
     * 字段转换预览
     *
     * @param previousColumns 上一个操作(获取源字段)的结果
     * @return 预览结果
     * @throws Exception 异常
     */
    @Override
    public DBFieldTransferBean preview(Map<String, List<DialectMetaColumn>> previousColumns)throws Exception {
        // Takes the first entry of the preceding column map as the source columns.
        List<DialectMetaColumn> columns = CollectionUtils.get(previousColumns, 0).getValue();
        DBFieldTransferBean resultBean = new DBFieldTransferBean();
        List<SqlFieldBean> sqlFieldBeans = PreviewUtils.toPreviewSqlFieldBeans(columns, new PreviewTypeFunction());
        resultBean.setOrigin(sqlFieldBeans);
        // A fresh executor is built on every call and receives the whole preceding map, not only
        // the extracted columns.
        List<SqlFieldBean> targetSqlFields = new ElasticSearchTargetFieldsPreviewExecutor(node).preview(previousColumns);
        resultBean.setTarget(targetSqlFields);
        resultBean.setTargetAll(targetSqlFields);
        return resultBean;
    }

}
