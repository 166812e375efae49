/*
 * A transformer node that keeps the rows matching a DPConditionEntity. render returns a copy whose
 * condition has its parameters substituted. check reports a missing condition. build serializes
 * the whole condition to JSON and gives it to a FilterDataBuilder transformer keyed by the node
 * id. Previews of this node run through FilterDataPreviewExecutor.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.FilterDataBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.FilterDataPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;

public class FilterDataNode extends TransformerNode {

    /**
     * May be null until configured. check reports that case, but render calls renderParam on it
     * without a guard, so it must be set before render is called.
     */
    private DPConditionEntity conditionEntity;

    public DPConditionEntity getConditionEntity() {
        return conditionEntity;
    }

    public void setConditionEntity(DPConditionEntity conditionEntity) {
        this.conditionEntity = conditionEntity;
    }

    /**
     * Returns a new node; the original keeps its unrendered condition.
     */
    @Override
    public FilterDataNode render(List<DPParam> params) {
        FilterDataNode renderedNode = new FilterDataNode();
        copyDataFlowNode(this, renderedNode);
        renderedNode.setConditionEntity(conditionEntity.renderParam(params));
        return renderedNode;
    }

    /**
     * The condition reaches the transformer only as a JSON string, so any field the entity
     * serializes becomes part of the filter configuration.
     */
    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        builder.addNode(new FilterDataBuilder().newTransformer(id)
                .rCondition(JsonUtil.toJsonString(conditionEntity)).build());
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String componentName) {
        return new FilterDataPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    /**
     * Only checks that a condition is present; its contents are not validated here.
     */
    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), results);
        DPConditionEntity conditionEntity = getConditionEntity();
        if (conditionEntity == null) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Data_Filter_Condition_Empty")));
        }
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

}
