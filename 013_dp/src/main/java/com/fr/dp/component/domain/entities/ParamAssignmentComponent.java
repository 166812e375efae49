/*
 * Represents a parameter-assignment step made of two data-flow nodes, a reader and an output,
 * joined by one line from reader to output. Rendering makes a new component and renders each node
 * separately against the parameters. It logs which parameters each node used and wraps any failure
 * in a StepErrorException tagged with that node's id. Checking validates the base info and memory,
 * then each node, collecting results in a per-component build log that is attached to the work
 * log. Preview and focus-point calls pick a node by reader or output rather than by id.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.infrastructure.check.ComponentCheckUtils;
import com.fr.dp.component.infrastructure.utils.ExecuteLogUtils;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.devwork.work.param.impl.UsedParam;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.core.util.MemoryUtils;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.node.domain.entities.CoordinateDataFlowNode;
import com.fr.dp.node.domain.entities.DataFlowLine;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.ICoordinateDataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.exception.StepErrorException;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.DPConstants;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@JsonDeserialize(using = ParamAssigmentComponentDeserializer.class)
public class ParamAssignmentComponent extends DataComponent {


    /**
     * 读
     */
    private ICoordinateDataFlowNode reader;

    /**
     * 写
     */
    private ICoordinateDataFlowNode output;

    public ICoordinateDataFlowNode getReader() {
        return reader;
    }

    public ICoordinateDataFlowNode getOutput() {
        return output;
    }

    public void setReader(ICoordinateDataFlowNode reader) {
        this.reader = reader;
    }

    public void setOutput(ICoordinateDataFlowNode output) {
        this.output = output;
    }


    @Override
    public Object toEntity() {
        // Starts from the bean map of this object and replaces the reader and output entries with
        // their DTO form, the shape the custom deserializer reads back.
        Map<String, Object> entity = JsonUtil.objectToMap(this);
        entity.put("reader", reader.toDto());
        entity.put("output", output.toDto());
        return entity;
    }

    @Override
    public List<DataFlowNode> getDataFlowNodes() {
        return Stream.of(reader, output).map(ICoordinateDataFlowNode::getNodeContent).collect(Collectors.toList());
    }

    @Override
    public List<IDataFlowLine> getLines() {
        // This single line from reader to output is the only edge in the step's flow, so
        // getDataFlowNodes lists just those two nodes, reader first.
        DataFlowLine dataFlowLine = new DataFlowLine();
        dataFlowLine.setFrom(reader.getNodeContent().getId());
        dataFlowLine.setTo(output.getNodeContent().getId());
        return Collections.singletonList(dataFlowLine);
    }

    @Override
    public void decrypt(String decryptType) {
        // Acts on the reader node's content alone, and encrypt below does the same.
        reader.getNodeContent().decrypt(decryptType);
    }

    @Override
    public void encrypt(String encryptType) {
        reader.getNodeContent().encrypt(encryptType);
    }

    @Override
    public PreviewExecutor createPreviewExecutor(String chosenId, PreviewType previewType, int previewIndex, List<DPParam> params) {
        // The chosenId passed in is replaced: a reader preview uses the reader's id, and any other
        // preview type uses the output's id.
        chosenId = previewType.isReader() ? reader.getId() : output.getId();
        return super.createPreviewExecutor(chosenId, previewType, previewIndex, params);
    }

    @Override
    public DataFlowNode getPreviewNode(String chosenId, PreviewType type) {
        // The chosenId argument is not used; the node is picked only by preview type.
        return type.isReader() ? reader.getNodeContent() : output.getNodeContent();
    }


    @Override
    public Component executeRender(List<DPParam> params, List<TypeLogInfo> typeLogInfos) {
        // Id, name and execute logic are copied; note and disabled keep the new object's defaults.
        ParamAssignmentComponent renderedComponent = new ParamAssignmentComponent();
        renderedComponent.setId(id);
        renderedComponent.setName(name);
        renderedComponent.setExecuteLogic(executeLogic);

        try {
            // Each DPParam is wrapped in a fresh UsedParam for this node alone, so the output
            // node's log below is not mixed with what the reader used.
            List<UsedParam> readParams = params.stream().map(UsedParam::new).collect(Collectors.toList());
            ICoordinateDataFlowNode reader = new CoordinateDataFlowNode();
            // The copied list holds the same UsedParam objects, so any used value recorded on them
            // during render is seen by the filter below.
            reader.setNodeContent(this.reader.getNodeContent().render(new ArrayList<>(readParams)));
            reader.setNodeType(this.reader.getNodeType());
            renderedComponent.setReader(reader);
            // Only parameters with a non-empty used value are logged, and nothing is logged when
            // none was used.
            List<UsedParam> readUsedParams = readParams.stream().filter(dpParam -> StringUtils.isNotEmpty(dpParam.getUsedValue())).collect(Collectors.toList());
            if (!readUsedParams.isEmpty()) {
                typeLogInfos.add(ExecuteLogUtils.formatParamLog(reader.getId(), readUsedParams));
            }
        } catch (Exception e) {
            // Any failure while rendering or logging the reader is reported against the original
            // reader node's id; the output block repeats these steps with its own list and its own
            // node id.
            throw new StepErrorException(this.reader.getNodeContent().getId(), e);
        }


        try {
            List<UsedParam> outputParams = params.stream().map(UsedParam::new).collect(Collectors.toList());
            ICoordinateDataFlowNode output = new CoordinateDataFlowNode();
            output.setNodeContent(this.output.getNodeContent().render(new ArrayList<>(outputParams)));
            output.setNodeType(this.output.getNodeType());
            renderedComponent.setOutput(output);
            List<UsedParam> outputUsedParams = outputParams.stream().filter(dpParam -> StringUtils.isNotEmpty(dpParam.getUsedValue())).collect(Collectors.toList());
            if (!outputUsedParams.isEmpty()) {
                typeLogInfos.add(ExecuteLogUtils.formatParamLog(output.getId(), outputUsedParams));
            }
        } catch (Exception e) {
            throw new StepErrorException(this.output.getNodeContent().getId(), e);
        }
        return renderedComponent;
    }


    @Override
    public void executeCheck(BuildLog workBuildLog) {
        // Node results go into this component-level log, named after the component and keyed by
        // the work log's id.
        BuildLog componentBuildLog = BuildLog.Builder.aBuildLog(workBuildLog.getId()).withNodeName(getName()).build();
        List<ValidityResult> results = new ArrayList<>();
        // 先检查组件的名称ID和输入输出的参数信息
        boolean componentCheck = DevCheckUtils.check(getId()) && DevCheckUtils.check(getReader()) && DevCheckUtils.check(getOutput());
        // The checks short-circuit, so a missing id skips the reader and output checks; any
        // failure adds one base-info error.
        if (!componentCheck) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Component_BaseInfo")));
        }
        // The memory check runs even when the base check failed, so its results are logged either
        // way.
        results.addAll(checkMemory(MemoryUtils.getParamAssignMemory(workBuildLog.getId(), getId()), getName()));
        ComponentCheckUtils.currentLogError(results, componentBuildLog);
        // Stops before the node checks, which call getNodeContent on both nodes; the component log
        // is still attached to the work log first.
        if (!componentCheck) {
            ComponentCheckUtils.addComponentBuildLogToWork(componentBuildLog, workBuildLog);
            return;
        }
        ICoordinateDataFlowNode readerNode = getReader();
        ICoordinateDataFlowNode writerNode = getOutput();
        // The node contents are renamed to the fixed reader and parameter-output names before
        // checkNode, overwriting whatever names they held.
        readerNode.getNodeContent().setName(DPConstants.ComponentName.READER);
        writerNode.getNodeContent().setName(DPConstants.ComponentName.PARAM_OUT);
        checkNode(readerNode, componentBuildLog);
        checkNode(writerNode, componentBuildLog);
        // The component log is attached to the work log after both nodes are checked.
        ComponentCheckUtils.addComponentBuildLogToWork(componentBuildLog, workBuildLog);
    }

    @Override
    public Map<String, Object> createFocusPoint() {
        // Only the reader's focus point is included, under the key reader.
        Map<String, Object> attribute = new HashMap<>();
        attribute.put("reader", reader.createFocusPoint());
        return attribute;
    }
}
