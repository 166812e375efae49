/*
 * Preview executor for a filter data node. It only forwards the node, the flow's nodes and lines,
 * the params and the component name to AbstractTransformerPreviewExecutor, which supplies all of
 * its preview behaviour.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.node.domain.entities.FilterDataNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;

import java.util.List;

public class FilterDataPreviewExecutor extends AbstractTransformerPreviewExecutor<FilterDataNode> {
    public FilterDataPreviewExecutor(FilterDataNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }
}
