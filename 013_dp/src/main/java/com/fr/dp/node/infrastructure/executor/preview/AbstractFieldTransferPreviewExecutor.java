/*
 * Base for executors that preview a node's field transfer. They build a DBFieldTransferBean from
 * upstream column lists keyed by string and return it unchanged as the response. The base only
 * keeps the node and fixes the preview type and its prerequisite.
 */
package com.fr.dp.node.infrastructure.executor.preview;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.field.DBFieldTransferBean;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.api.DataFlowNode;

import java.util.List;
import java.util.Map;

public abstract class AbstractFieldTransferPreviewExecutor<NODE extends DataFlowNode> extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, DBFieldTransferBean, DBFieldTransferBean> {
    protected final NODE node;

    public AbstractFieldTransferPreviewExecutor(NODE node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.FIELD_TRANSFER;
    }

    @Override
    public PreviewType getPreviousType() {
        //数据表映射预览依赖上游节点的字段预览
        return PreviewType.PREVIEW_FIELDS;
    }
}
