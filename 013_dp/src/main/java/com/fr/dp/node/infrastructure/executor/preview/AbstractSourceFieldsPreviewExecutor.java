/*
 * Base for executors that hand upstream columns, keyed by string, to a node. preview passes the
 * upstream map through as the result. response converts each list of columns into SqlFieldBean
 * entries under the same key. The prerequisite preview is field preview of the preceding nodes.
 */
package com.fr.dp.node.infrastructure.executor.preview;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.api.DataFlowNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上游字段的提供者
 *
 */
public abstract class AbstractSourceFieldsPreviewExecutor<NODE extends DataFlowNode> extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, Map<String, List<DialectMetaColumn>>, Map<String, List<SqlFieldBean>>> {
    protected final NODE node;

    public AbstractSourceFieldsPreviewExecutor(NODE node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.SOURCE_FIELDS;
    }

    @Override
    public PreviewType getPreviousType() {
        // 上游预览需要依赖对应的前一个节点的字段预览
        return PreviewType.PREVIEW_FIELDS;
    }

    @Override
    public Map<String, List<DialectMetaColumn>> preview(Map<String, List<DialectMetaColumn>> previewData) throws Exception {
        // The same map instance is returned. Changes made to it later are also seen through the
        // upstream input.
        return previewData;
    }

    @Override
    public Map<String, List<SqlFieldBean>> response(Map<String, List<DialectMetaColumn>> result) {
        // A HashMap is used, so the key order of the input map is not kept. An empty input gives
        // an empty map.
        Map<String, List<SqlFieldBean>> bean = new HashMap<>();
        // A new PreviewTypeFunction is created for each key, and every list is converted the same
        // way.
        result.forEach((key, value) -> bean.put(key, PreviewUtils.toPreviewSqlFieldBeans(value, new PreviewTypeFunction())));
        return bean;
    }
}
