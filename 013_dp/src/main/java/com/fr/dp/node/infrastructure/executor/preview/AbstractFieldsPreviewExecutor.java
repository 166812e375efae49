/*
 * Base for executors that preview a node's column list. The result is a list of DialectMetaColumn,
 * which response turns into SqlFieldBean entries. Both its own type and the prerequisite are field
 * preview. Results are cached and sized per column.
 */
package com.fr.dp.node.infrastructure.executor.preview;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.api.DataFlowNode;

import java.util.List;
import java.util.Map;

public abstract class AbstractFieldsPreviewExecutor<NODE extends DataFlowNode> extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, List<DialectMetaColumn>, List<SqlFieldBean>> {

    public PreviewType getType() {
        return PreviewType.PREVIEW_FIELDS;
    }

    @Override
    public PreviewType getPreviousType() {
        //非输入节点和字段预览依赖前一个节点的字段预览
        return PreviewType.PREVIEW_FIELDS;
    }

    @Override
    public List<SqlFieldBean> response(List<DialectMetaColumn> result) {
        // Column conversion goes through getPreviewTypeFunction, so a subclass can change how
        // column types are shown without touching response.
        return PreviewUtils.toPreviewSqlFieldBeans(result, getPreviewTypeFunction());
    }

    /**
     * A new function is built on every call. Override it to map column types differently.
     */
    public PreviewTypeFunction getPreviewTypeFunction() {
        return new PreviewTypeFunction();
    }

    @Override
    public long calCacheSize(List<DialectMetaColumn> result) {
        // Each column is counted as a flat 512 bytes regardless of its content, so an empty list
        // gives 0.
        return 512L * result.size();
    }

    @Override
    public boolean needCache() {
        return true;
    }
}
