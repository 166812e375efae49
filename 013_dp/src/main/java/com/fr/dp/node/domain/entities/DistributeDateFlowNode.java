/*
 * Wraps another data-flow node and adds conditional distribution to several downstream nodes.
 * Identity, binding, encryption, id replacement and most configuration calls go straight to the
 * wrapped node, so this wrapper reports the wrapped node's id and name. The extra state is a list
 * of distribute items, each naming one next node. build and buildSimpleConfig first let the
 * wrapped node configure itself, then register the items as JSON strings keyed by next-node id
 * under this node's id. check and checkRelationship validate the items against the flow's writer
 * nodes and successors, and distribute previews wrap the wrapped node's input preview.
 */
package com.fr.dp.node.domain.entities;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.condition.entity.distribute.ColumnDistributeItem;
import com.fr.dp.condition.entity.distribute.ConditionDistributeItem;
import com.fr.dp.condition.entity.distribute.DistributeColumnType;
import com.fr.dp.condition.entity.item.AbstractConditionItem;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.AbstractNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.dto.DataFlowNodeDto;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.DistributePreviewExecutor;
import com.fr.dp.node.infrastructure.executor.preview.reader.DistributeDataPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.validaty.ValidityResult;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class DistributeDateFlowNode extends DataFlowNode implements InputPreviewEntityProvider {

    /**
     * Node that does the actual reading or transforming; every id and name call is forwarded here,
     * so the wrapper and this node share one id.
     */
    private AbstractDataFlowNode dataFlowNode;
    /**
     * One entry per downstream target, matched to nodes through getNextNodeId; the checks below
     * expect at least two.
     */
    private List<ConditionDistributeItem> conditionItems;

    public DistributeDateFlowNode(AbstractDataFlowNode dataFlowNode, List<ConditionDistributeItem> conditionItems) {
        // The disabled flag is copied from the wrapped node once, at construction.
        setDisabled(dataFlowNode.isDisabled());
        this.dataFlowNode = dataFlowNode;
        this.conditionItems = conditionItems;
    }

    public AbstractDataFlowNode getDataFlowNode() {
        return dataFlowNode;
    }

    @Override
    public String getId() {
        return dataFlowNode.getId();
    }

    @Override
    public String getName() {
        return dataFlowNode.getName();
    }

    @Override
    public void setId(String id) {
        dataFlowNode.setId(id);
    }

    @Override
    public void setName(String name) {
        dataFlowNode.setName(name);
    }

    @Override
    public void bind(String componentId, String componentName) {
        dataFlowNode.bind(componentId, componentName);
    }

    @Override
    public void buildSimpleConfig(ConfigurationBuilder build) {
        dataFlowNode.buildSimpleConfig(build);
        // 数据分发节点，每个子节点都设置一遍
        Map<String, String> distributeItems = conditionItems.stream().collect(Collectors.toMap(AbstractConditionItem::getNextNodeId, JsonUtil::toJsonString));
        build.setDistribute(getId(), distributeItems);
    }

    @Override
    public PluginType pluginType() {
        return dataFlowNode.pluginType();
    }

    @Override
    public void changeId(Map<String, String> idMap) {
        for (AbstractConditionItem conditionItem : conditionItems) {
            // Ids absent from idMap are kept unchanged, so a partial mapping only renames the
            // targets it lists.
            conditionItem.setNextNodeId(idMap.getOrDefault(conditionItem.getNextNodeId(), conditionItem.getNextNodeId()));
        }
        dataFlowNode.changeId(idMap);
    }

    @Override
    public void replaceId(Map<String, String> idMapper) {
        // Only the wrapped node is updated here; the items' next-node ids are left as they are,
        // unlike in changeId.
        dataFlowNode.replaceId(idMapper);
    }

    @Override
    public void decrypt(String decryptType) {
        dataFlowNode.decrypt(decryptType);
    }

    @Override
    public void encrypt(String encryptType) {
        dataFlowNode.encrypt(encryptType);
    }

    @Override
    public DistributeDateFlowNode render(List<DPParam> params) {
        // Produces a fresh wrapper from the rendered wrapped node and each item rendered with the
        // same params.
        AbstractDataFlowNode render = dataFlowNode.render(params);
        List<ConditionDistributeItem> renderCondition = conditionItems.stream().map(conditionItem -> conditionItem.renderParam(params)).collect(Collectors.toList());
        return new DistributeDateFlowNode(render, renderCondition);
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        dataFlowNode.build(componentId, nodes, lines, builder);
        // With no items the builder gets no distribute entry for this node at all.
        if (CollectionUtils.isNotEmpty(conditionItems)) {
            Map<String, String> distributeItems = conditionItems.stream()
                    .filter(item -> nodes.stream().anyMatch(node -> Objects.equals(node.getId(), item.getNextNodeId())))
                    .collect(Collectors.toMap(AbstractConditionItem::getNextNodeId, JsonUtil::toJsonString));
            builder.setDistribute(getId(), distributeItems);
        }
    }

    @Override
    public PreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params,
                                                 int previewIndex, String componentName) {
        // The cast requires the wrapped node to return a DataFlowPreviewExecutor; any other
        // executor type raises ClassCastException.
        DataFlowPreviewExecutor previewExecutor = (DataFlowPreviewExecutor) dataFlowNode.createPreviewExecutor(nodeList, lines, params, previewIndex, componentName);
        return new DistributePreviewExecutor(previewExecutor, conditionItems);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        switch (type) {
            case DISTRIBUTE_PREVIEW:
                // A distribute preview reads the wrapped node's input-data preview and applies the
                // items on top of it; every other type is answered by the wrapped node alone.
                return (PreviewCacheExecutor) new DistributeDataPreviewExecutor(dataFlowNode.createPreviewExecutor(PreviewType.INPUT_DATA_PREVIEW, nodes, lines, params, previewIndex), conditionItems);
            default:
                return dataFlowNode.createPreviewExecutor(type, nodes, lines, params, previewIndex);
        }
    }

    @Override
    public Map<String, Object> inputReadPreviewEntity() {
        // Falls back to an empty map when the wrapped node cannot supply an input preview entity.
        if (dataFlowNode instanceof InputPreviewEntityProvider) {
            return ((InputPreviewEntityProvider) dataFlowNode).inputReadPreviewEntity();
        } else {
            return Collections.emptyMap();
        }
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        // The wrapped node logs its own errors first; the distribute errors are then logged under
        // "<name>-<localized distribute label>".
        dataFlowNode.check(componentId, nodes, lines, nodeBuildLog);
        List<ValidityResult> result = new ArrayList<>();
        distributeCheck(nodes, result);
        NodeCheckUtils.buildErrorLogOfSubNode(result, String.format("%s-%s", this.getName(), InterProviderFactory.getProvider().getLocText("FDL_DataDev_Distribute_Config")), nodeBuildLog);
    }

    /**
     * Adds one error per broken rule without stopping: fewer than two items, a writer node that no
     * item targets, and each item with no columns chosen. With items for writers w1 and w2 while
     * the flow also holds writer w3, the different-next-id error is added; items aimed at
     * non-writer nodes raise nothing.
     */
    public void distributeCheck(List<DataFlowNode> nodes, List<ValidityResult> results) {
        if (conditionItems.size() <= 1) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Component_One_Writer_Distribute")));
        }
        Set<String> nextIds = conditionItems.stream().map(AbstractConditionItem::getNextNodeId).collect(Collectors.toSet());
        Set<String> writerIds = nodes.stream().filter(this::isWriter).map(AbstractNode::getId).collect(Collectors.toSet());
        // The test runs one way only: extra next ids are allowed, missing writer ids are not.
        if (!nextIds.containsAll(writerIds)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Component_Distribute_Different_Next_Id")));
        }
        for (ConditionDistributeItem conditionItem : conditionItems) {
            if (isEmptyDistributeColumns(conditionItem.getColumnDistribute())) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Distribute_Column_Empty", conditionItem.getNextNodeName())));
            }
        }
    }

    private boolean isEmptyDistributeColumns(ColumnDistributeItem columnDistribute) {
        // Type ALL needs no column list; any other type counts as empty when its column list is
        // empty.
        return columnDistribute.getType() != DistributeColumnType.ALL && CollectionUtils.isEmpty(columnDistribute.getColumns());
    }

    private boolean isWriter(DataFlowNode node) {
        return node.pluginType() == PluginType.WRITER;
    }

    @Override
    public void toDto(DataFlowNodeDto dto) {
        // Stores the wrapped node as the dto content and the items separately.
        dto.setNodeContent(dataFlowNode);
        dto.setConditionDistributeItems(conditionItems);
    }

    @Override
    public void checkRelationship(List<DataFlowNode> preNodes, List<DataFlowNode> nextNodes, List<ValidityResult> results) {
        int preSize = preNodes.size();
        int nextSize = nextNodes.size();
        // The wrapped node judges the predecessor count; this method only judges successors.
        dataFlowNode.checkPreRelationship(preSize, results);
        // No successor is an error and ends the check.
        if (nextSize < 1) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Distribute_Next_Relationship_Error", this.getName())));
            return;
        }
        // With exactly one successor an item must target it and distribute all columns; two or
        // more successors pass here without further checks.
        if (nextSize == 1) {
            DataFlowNode node = nextNodes.get(0);
            Optional<ConditionDistributeItem> distributeItem = conditionItems.stream()
                    .filter(conditionItem -> conditionItem.getNextNodeId().equals(node.getId())).findFirst();
            if (distributeItem.isPresent()) {
                if (distributeItem.get().getColumnDistribute().getType() != DistributeColumnType.ALL) {
                    results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Distribute_Next_Node_Content_Error", this.getName())));
                }
            } else {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Distribute_Next_Relationship_Error", this.getName())));
            }
        }
    }

    @Override
    public boolean forceSparkCompute() {
        // Distribution is always computed on Spark, whatever the wrapped node is.
        return true;
    }
}
