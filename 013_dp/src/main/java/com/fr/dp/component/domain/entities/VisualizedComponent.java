/*
 * Holds a data flow graph of positioned nodes, the lines between them, text notes and a view
 * offset, and is read from JSON by VisualizedComponentDeserializer. Most operations walk the nodes
 * list and act on each node's content: encryption, id remapping, preview lookup and rendering.
 * executeRender builds a new graph whose nodes hold rendered content and records which parameters
 * each node used. executeCheck first validates the graph shape and its estimated memory, and
 * checks each node only if that passes. nodes and lines must be non-null for most methods, which
 * stream them directly.
 */
package com.fr.dp.component.domain.entities;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.component.infrastructure.check.ComponentCheckUtils;
import com.fr.dp.component.infrastructure.check.DevNodeLineChecker;
import com.fr.dp.component.infrastructure.disable.ComponentDisableHandler;
import com.fr.dp.component.infrastructure.utils.ExecuteLogUtils;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.devwork.work.component.api.DisabledInnerComponent;
import com.fr.dp.devwork.work.graph.GraphOffset;
import com.fr.dp.devwork.work.line.Line;
import com.fr.dp.devwork.work.note.Note;
import com.fr.dp.devwork.work.param.impl.UsedParam;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.core.util.MemoryUtils;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.node.domain.entities.CoordinateDataFlowNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.ICoordinateDataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.exception.StepErrorException;
import com.fr.dp.node.infrastructure.conf.DataFlowConfCreator;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.log.FineLoggerFactory;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 可视化组件
 *
 */
@JsonDeserialize(using = VisualizedComponentDeserializer.class)
public class VisualizedComponent extends DataComponent implements DisabledInnerComponent {

    /**
     * 注释
     */
    private List<Note> notes;

    /**
     * 流程线
     */
    private List<IDataFlowLine> lines;

    /**
     * 节点
     */
    private List<ICoordinateDataFlowNode> nodes;

    /**
     * 图坐标偏移量
     */
    private GraphOffset graph;

    @Override
    public List<IDataFlowLine> getLines() {

        return lines;
    }

    public void setLines(List<IDataFlowLine> lines) {

        this.lines = lines;
    }

    public List<ICoordinateDataFlowNode> getNodes() {

        return nodes;
    }

    public void setNodes(List<ICoordinateDataFlowNode> nodes) {

        this.nodes = nodes;
    }

    public List<Note> getNotes() {
        return notes;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    /**
     * A missing offset yields a new default GraphOffset on each call without storing it, so
     * changes to the returned object are not kept.
     */
    public GraphOffset getGraph() {

        return Objects.isNull(graph) ? new GraphOffset() : graph;
    }

    public void setGraph(GraphOffset graph) {
        this.graph = graph;
    }

    @Override
    public List<DataFlowNode> getDataFlowNodes() {

        // Strips the coordinate wrapper and keeps list order; callers match nodes by id on this
        // list.
        return nodes.stream().map(ICoordinateDataFlowNode::getNodeContent).collect(Collectors.toList());
    }

    @Override
    protected void checkNode(ICoordinateDataFlowNode dataFlowNode, BuildLog buildLog) {
        // When checkSupport returns false, the inherited node checks are skipped for that node.
        if (!checkSupport(dataFlowNode, buildLog)) {
            return;
        }
        super.checkNode(dataFlowNode, buildLog);
    }

    @Override
    public Object toEntity() {

        // Starts from the reflective map of all properties, then overwrites lines and nodes with
        // their DTO forms.
        Map<String, Object> entity = JsonUtil.objectToMap(this);
        entity.put("lines", lines.stream().map(Line::toDto).collect(Collectors.toList()));
        entity.put("nodes", nodes.stream().map(ICoordinateDataFlowNode::toDto).collect(Collectors.toList()));
        return entity;
    }

    @Override
    public void decrypt(String decryptType) {
        // Only node contents are decrypted; lines and notes are not touched here.
        nodes.forEach(node -> node.getNodeContent().decrypt(decryptType));
    }

    @Override
    public void encrypt(String encryptType) {
        nodes.forEach(node -> node.getNodeContent().encrypt(encryptType));
    }

    @Override
    public void changeId(Map<String, String> idMap) {
        // Lines get the same idMap as the node contents, so both are remapped in one pass.
        for (ICoordinateDataFlowNode flowNode : nodes) {
            flowNode.getNodeContent().changeId(idMap);
        }
        for (IDataFlowLine dataFlowLine : lines) {
            dataFlowLine.changeId(idMap);
        }
    }

    @Override
    public PreviewExecutor createPreviewExecutor(String chosenId, PreviewType previewType, int previewIndex, List<DPParam> params) {

        List<DataFlowNode> dataFlowNodes = getDataFlowNodes();
        // Throws a bare RuntimeException when no node has chosenId; the chosen node receives the
        // full node and line lists along with the parameters.
        DataFlowNode dataFlowNode = dataFlowNodes.stream().filter(n -> n.getId().equals(chosenId)).findFirst().orElseThrow(RuntimeException::new);
        List<IDataFlowLine> dataFlowLines = lines;
        return dataFlowNode.createPreviewExecutor(dataFlowNodes, dataFlowLines, params,
                previewIndex, name);
    }

    @Override
    public DataFlowNode getPreviewNode(String chosenId, PreviewType type) {

        return getDataFlowNodes().stream().filter(n -> n.getId().equals(chosenId)).findFirst().orElseThrow(RuntimeException::new);
    }

    @Override
    public Component executeRender(List<DPParam> params, List<TypeLogInfo> typeLogInfos) {
        VisualizedComponent renderedComponent = new VisualizedComponent();
        renderedComponent.setId(id);
        renderedComponent.setName(name);
        // Lines are shared with the original, not copied.
        renderedComponent.setLines(lines);
        List<ICoordinateDataFlowNode> dataFlowNodes = new ArrayList<>();
        nodes.forEach(n -> {
            try {
                // Rebuilt for each node, so usage from one node does not carry into the next.
                // render gets a copy of the list but the same UsedParam objects, so any used value
                // set during rendering shows in the filter below. With three parameters of which a
                // node uses one, one log entry with that parameter is added.
                List<UsedParam> paramList = params.stream().map(UsedParam::new).collect(Collectors.toList());

                ICoordinateDataFlowNode flowNode = new CoordinateDataFlowNode();
                // Only the node type and the rendered content are set on the new wrapper; no other
                // property of the original wrapper is carried over.
                flowNode.setNodeType(n.getNodeType());
                flowNode.setNodeContent(n.getNodeContent().render(new ArrayList<>(paramList)));
                dataFlowNodes.add(flowNode);

                List<UsedParam> usedParams = paramList.stream().filter(dpParam -> StringUtils.isNotEmpty(dpParam.getUsedValue()))
                        .collect(Collectors.toList());
                if (!usedParams.isEmpty()) {
                    typeLogInfos.add(ExecuteLogUtils.formatParamLog(usedParams));
                }

            } catch (Exception e) {
                // Any failure is rethrown tagged with the node content id, which stops the loop at
                // that node.
                throw new StepErrorException(n.getNodeContent().getId(), e);
            }
        });
        renderedComponent.setNodes(dataFlowNodes);
        return renderedComponent;
    }

    @Override
    public void executeCheck(BuildLog workBuildLog) {
        // Component-level log keyed by the work's id and named after this component, so node
        // errors are grouped under it.
        BuildLog componentBuildLog = BuildLog.Builder.aBuildLog(workBuildLog.getId()).withNodeName(getName()).build();
        List<ValidityResult> results = new ArrayList<>();
        List<DataFlowNode> dataFlowNodes = this.getDataFlowNodes();
        List<IDataFlowLine> lines = this.getLines();
        results.addAll(DevNodeLineChecker.check(dataFlowNodes, lines));
        //内存消耗
        long memory = MemoryUtils.calculateMemory(DataFlowConfCreator.createSimpleConf(workBuildLog.getId(),
                this.getId(), dataFlowNodes, lines));
        // Memory is estimated from a simple data flow config built from the same nodes and lines,
        // then judged by the inherited checkMemory.
        results.addAll(checkMemory(memory, this.getName()));
        //检查数据流是否错误
        if (CollectionUtils.isNotEmpty(results)) {
            // Graph or memory errors end the check here: they go to the component log, which is
            // marked on the work log, and per-node checks are skipped.
            ComponentCheckUtils.currentLogError(results, componentBuildLog);
            workBuildLog.subNodeMark(componentBuildLog);
            return;
        }
        for (ICoordinateDataFlowNode dataFlowNode : nodes) {
            checkNode(dataFlowNode, componentBuildLog);
        }
        ComponentCheckUtils.addComponentBuildLogToWork(componentBuildLog, workBuildLog);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> createFocusPoint() {
        Map<String, Object> attribute = new HashMap<>();
        // A null notes list counts as zero notes.
        attribute.put("noteNum", Optional.ofNullable(this.getNotes()).orElse(new ArrayList<Note>()).size());
        try {
            List<Map<String, Object>> calNodeMaps = this.getNodes().stream().map(node -> {
                Map<String, Object> focusPoint = node.createFocusPoint();
                // nodeId is set to this component's id on every node's focus map.
                focusPoint.put("nodeId", this.getId());
                return focusPoint;
            }).collect(Collectors.toList());
            attribute.put("calNodeMaps", calNodeMaps);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return attribute;
    }

    @Override
    public void handleDisableInnerNode() {
        ComponentDisableHandler.handlerDisabledDataflowNode(nodes, lines);
    }
}
