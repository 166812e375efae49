/*
 * Previews an unpivot node with no behavior of its own; the node, node list, lines, params and
 * component name go straight to the transformer base class.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.node.domain.entities.UnpivotNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;

import java.util.List;

public class UnpivotPreviewExecutor extends AbstractTransformerPreviewExecutor<UnpivotNode> {
    public UnpivotPreviewExecutor(UnpivotNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }
}
