/*
 * Builds everything needed to preview one node of a data component, and lazily creates the
 * executor that runs it. The static of method turns a PreviewEntityRequest into a plan: it
 * resolves the component, gathers request and global parameters, reads the preview type and chosen
 * node from the preview options, and finds the nodes feeding that node. getExecutor renders the
 * node with those parameters on first use and caches the executor; the other members read values
 * fixed at construction.
 */
package com.fr.dp.devwork.work.preview.plan;

import com.fr.dp.component.domain.entities.DataComponent;
import com.fr.dp.devwork.param.util.DevGlobalParamUtil;
import com.fr.dp.devwork.param.util.DevParamRenderUtil;
import com.fr.dp.devwork.preview.PreviewEntityRequest;
import com.fr.dp.devwork.work.component.CoordinateComponent;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.devwork.work.line.Line;
import com.fr.dp.devwork.work.param.impl.ExecutorParam;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.JsonUtil;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 预览计划，一个预览包含多个计算节点，需要传入当前预览的前序算子id等构建
 */
public class PreviewPlan {
    private final String planName;
    private final List<DataFlowNode> nodes;
    private final List<IDataFlowLine> lines;
    private final List<String> previousNodeIds;
    private final List<DPParam> dpParams;
    /**
     * The node chosen for preview; config holds its JSON as taken before any parameter rendering.
     */
    private final DataFlowNode previewNode;
    private final PreviewType type;
    private final String config;
    private final int previewIndex;
    /**
     * Stays null until the first getExecutor call, then keeps the executor built then.
     */
    private PreviewCacheExecutor<Object, Object, Object> executor;

    public static PreviewPlan of(PreviewEntityRequest entity) {
        Component originComponent = CoordinateComponent.of(entity.getNode()).getComponent();
        // Only a DataComponent supplies the preview node, nodes and lines used below, so any other
        // component kind is rejected first.
        if (!(originComponent instanceof DataComponent)) {
            throw new UnsupportedOperationException("only DataComponent can preview");
        }
        DataComponent component = (DataComponent) originComponent;
        List<DPParam> dpParams = DevParamRenderUtil.getDPParams(entity.getParamEntity(), JsonUtil.toJsonString(entity.getNode()));
        // Global parameters are computed for the current time and appended after the request
        // parameters, wrapped as ExecutorParam; this mutates the list returned by getDPParams.
        dpParams.addAll(DevGlobalParamUtil.getGlobalParams(System.currentTimeMillis(), JsonUtil.toJsonString(entity.getNode())).stream()
                .map(ExecutorParam::new).collect(Collectors.toList()));
        Object compatiblePreviewType = entity.getPreviewOptions().get("previewType");
        //兼容传入enum或字符串两种形式
        PreviewType previewType = compatiblePreviewType instanceof PreviewType ? (PreviewType) compatiblePreviewType : PreviewType.valueOf((String) compatiblePreviewType);
        DPLogger.getLogger().info("[DP] Trigger preview action, component is [{}], preview type is [{}].", component.getName(), previewType);
        String nodeId = (String) entity.getPreviewOptions().get("chosenNodeId");
        DataFlowNode node = component.getPreviewNode(nodeId, previewType);
        List<DataFlowNode> nodes = component.getDataFlowNodes();
        List<IDataFlowLine> lines = component.getLines();
        // Direct upstream ids: lines A->C and B->C with preview node C give [A, B]; a node with no
        // incoming line gives an empty list.
        List<String> previousNodeIds = lines.stream().filter(line -> Objects.equals(line.getTo(), node.getId())).map(Line::getFrom).collect(Collectors.toList());
        // 预览索引
        int previewIndex = ((Integer) entity.getPreviewOptions().getOrDefault("previewIndex", -1)).intValue();
        return new PreviewPlan(component.getName(), nodes, lines, previousNodeIds, dpParams, node, previewType,previewIndex, JsonUtil.toJsonString(node));
    }

    public PreviewPlan(String planName, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<String> previousNodeIds, List<DPParam> dpParams, DataFlowNode previewNode, PreviewType type, String config) {
        this(planName, nodes, lines, previousNodeIds, dpParams, previewNode, type, -1, config);
    }
    public PreviewPlan(String planName, List<DataFlowNode> nodes, List<IDataFlowLine> lines,
                       List<String> previousNodeIds, List<DPParam> dpParams, DataFlowNode previewNode, PreviewType type,int previewIndex, String config) {
        this.planName = planName;
        this.nodes = nodes;
        this.lines = lines;
        this.previousNodeIds = previousNodeIds;
        this.dpParams = dpParams;
        this.previewNode = previewNode;
        this.type = type;
        this.config = config;
        this.previewIndex = previewIndex;
    }

    public PreviewCacheExecutor<Object, Object, Object> getExecutor() {
        if (executor == null) {
            try {
                // Any exception from rendering, or from creating the executor on the rendered
                // node, falls through to the unrendered node.
                DataFlowNode renderedNode = this.previewNode.render(this.dpParams);
                executor = renderedNode.createPreviewExecutor(this.type, this.nodes, this.lines, this.dpParams,previewIndex);
            } catch (Exception e) {
                // 参数渲染失败时，用原始未解析的节点创建执行器
                executor = this.previewNode.createPreviewExecutor(this.type, this.nodes, this.lines, this.dpParams,previewIndex);
            }
        }
        return executor;
    }

    public String getPlanName() {
        return planName;
    }

    public List<DataFlowNode> getNodes() {
        return nodes;
    }

    public List<IDataFlowLine> getLines() {
        return lines;
    }

    public List<String> getPreviousNodeIds() {
        return previousNodeIds;
    }

    public DataFlowNode getPreviewNode() {
        return previewNode;
    }

    public String getPreviewId(){
        return previewNode.getId();
    }

    public List<DPParam> getDpParams() {
        return dpParams;
    }

    public PreviewType getType() {
        return type;
    }

    public int getPreviewIndex() {
        return previewIndex;
    }

    public String getConfig() {
        return config;
    }
}
