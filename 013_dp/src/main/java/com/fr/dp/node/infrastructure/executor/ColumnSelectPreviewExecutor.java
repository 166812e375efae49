/*
 * Preview executor for column-selection nodes that adds nothing of its own. The constructor passes
 * the node, the flow's nodes and lines, the parameters and the component name to the generic
 * transformer preview executor, which does all the work.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.node.domain.entities.ColumnSelectNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;

import java.util.List;

public class ColumnSelectPreviewExecutor extends AbstractTransformerPreviewExecutor<ColumnSelectNode> {

    public ColumnSelectPreviewExecutor(ColumnSelectNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params,
                                       String componentName) {
        super(node, nodeList, lines, params, componentName);
    }
}
