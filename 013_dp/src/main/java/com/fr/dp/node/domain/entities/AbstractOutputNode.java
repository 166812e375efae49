/*
 * Base for output nodes that holds the field transfer items and an output mode, which reads as
 * "ROW" whenever no mode is set. copyOutNode copies these fields onto a new node during rendering,
 * and the typed preview path supports only SOURCE_FIELDS, for which it builds a writer executor.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.infrastructure.executor.preview.writer.WriterSourceFieldsPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.StringUtils;

import java.util.List;

/**
 * 输出节点的抽象类
 */
public abstract class AbstractOutputNode extends OutputNode {
    /**
     * 字段转换项
     */
    protected List<FieldTransferBean> fieldTransferItems;

    /**
     * 输出方式，默认为 ROW
     */
    protected String mapType;

    public List<FieldTransferBean> getFieldTransferItems() {
        return fieldTransferItems;
    }

    public void setFieldTransferItems(List<FieldTransferBean> fieldTransferItems) {
        this.fieldTransferItems = fieldTransferItems;
    }

    public String getMapType() {
        // A null or empty mode reads as "ROW", so callers never see an empty value through this
        // getter.
        return StringUtils.isEmpty(mapType)? "ROW": mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    protected void copyOutNode(AbstractOutputNode from, AbstractOutputNode to) {
        copyDataFlowNode(from, to);
        // Because the getter is used, a source with no mode gives the target an explicit "ROW"
        // rather than an empty value. The transfer item list below is shared by reference.
        to.setMapType(from.getMapType());
        to.setFieldTransferItems(from.getFieldTransferItems());
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(
            PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        // Any type other than SOURCE_FIELDS throws UnsupportedOperationException.
        switch (type) {
            case SOURCE_FIELDS:
                return (PreviewCacheExecutor) new WriterSourceFieldsPreviewExecutor(this);
            default:
                throw new UnsupportedOperationException();
        }
    }

}
