/*
 * Transformer node that replaces values according to groups of substitution rules. check asks each
 * rule group to append validity results, then turns them into error logs under this node's name.
 * build registers a value substitution transformer keyed by the node id with the same rule groups.
 * Preview uses a dedicated executor.
 */
package com.fr.dp.node.domain.entity;

import com.fr.dp.etl.common.valuesubstitution.ValueSubstitutionRuleGroup;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.ValueSubstitutionBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.TransformerNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.ValueSubstitutionPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 值替换节点
 */
public class ValueSubstitutionNode extends TransformerNode {
    /**
     * Ordered rule groups, passed unchanged both to validation and to the built transformer.
     */
    private List<ValueSubstitutionRuleGroup> substitutions;

    @Override
    public void check(String componentId, List<DataFlowNode> nodeList, List<IDataFlowLine> lineList, BuildLog nodeBuildLog) {
        // Results from all groups are gathered into one list, so every group's problems are
        // reported together.
        List<ValidityResult> resultList = new ArrayList<>();
        substitutions.forEach(group -> group.check(resultList));
        // Errors are logged under the node name; componentId, nodeList and lineList are not used
        // here.
        NodeCheckUtils.buildErrorLogOfSubNode(resultList, getName(), nodeBuildLog);
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodeList, List<IDataFlowLine> lineList, ConfigurationBuilder builder) {
        // The transformer is keyed by this node's id, and the same group list reference is handed
        // to the builder.
        builder.addNode(new ValueSubstitutionBuilder().newTransformer(id)
                .rSubstitutions(substitutions)
                .build());
    }

    @Override
    public PreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lineList, List<DPParam> paramList, int previewIndex, String componentName) {
        // previewIndex is not passed on; the executor receives this node, the graph, the
        // parameters and the component name.
        return new ValueSubstitutionPreviewExecutor(this, nodeList, lineList, paramList, componentName);
    }

    public List<ValueSubstitutionRuleGroup> getSubstitutions() {
        return substitutions;
    }

    public void setSubstitutions(List<ValueSubstitutionRuleGroup> substitutions) {
        this.substitutions = substitutions;
    }
}
