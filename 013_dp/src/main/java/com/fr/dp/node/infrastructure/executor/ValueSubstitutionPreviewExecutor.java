/*
 * Previews a value-substitution node by passing the node, node list, lines, params and component
 * name unchanged to the transformer base class, which supplies all of its preview behavior.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entity.ValueSubstitutionNode;
import com.fr.dp.param.DPParam;

import java.util.List;

public class ValueSubstitutionPreviewExecutor extends AbstractTransformerPreviewExecutor<ValueSubstitutionNode> {
    public ValueSubstitutionPreviewExecutor(ValueSubstitutionNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }
}
