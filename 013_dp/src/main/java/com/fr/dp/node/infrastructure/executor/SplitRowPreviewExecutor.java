/*
 * Previews a split-row node through the transformer base class and overrides only how the preview
 * id is computed.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.node.domain.entities.SplitRowNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.StringUtils;

import java.util.List;

public class SplitRowPreviewExecutor extends AbstractTransformerPreviewExecutor<SplitRowNode> {
    public SplitRowPreviewExecutor(SplitRowNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    @Override
    protected String calPreviewId() {
        // The id hashes only the type name, the split field name and the delimiter, so other node
        // settings do not change it.
        return StringUtils.calMD5(previewType.name() + getNode().getFieldName() + getNode().getDelimiter());
    }
}
