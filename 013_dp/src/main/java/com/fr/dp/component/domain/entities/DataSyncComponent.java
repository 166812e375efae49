/*
 * A data component with exactly two nodes, a reader feeding a writer, rebuilt from JSON by
 * DataSyncComponentDeserializer. Its node list and its single line are built fresh from the two
 * fields on each call. Rendering produces a new component with new node wrappers and logs the
 * parameters each node used. Checking validates the base info and the memory need before checking
 * the nodes. Encryption, decryption and focus points touch only the reader.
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

@JsonDeserialize(using = DataSyncComponentDeserializer.class)
public class DataSyncComponent extends DataComponent {

    /**
     * getDataFlowNodes, getLines, toEntity and rendering all dereference both fields without null
     * checks, so both must be set first.
     */
    private ICoordinateDataFlowNode reader;
    private ICoordinateDataFlowNode writer;

    public ICoordinateDataFlowNode getReader() {
        return reader;
    }

    public ICoordinateDataFlowNode getWriter() {
        return writer;
    }

    public void setReader(ICoordinateDataFlowNode reader) {
        this.reader = reader;
    }

    public void setWriter(ICoordinateDataFlowNode writer) {
        this.writer = writer;
    }

    @Override
    public Object toEntity() {
        // The reflected map's reader and writer entries are overwritten with their DTO forms.
        Map<String, Object> entity = JsonUtil.objectToMap(this);
        entity.put("reader", reader.toDto());
        entity.put("writer", writer.toDto());
        return entity;
    }

    @Override
    public List<DataFlowNode> getDataFlowNodes() {
        // Returns a new list each call, with the reader's content first and the writer's second.
        return Stream.of(reader, writer).map(ICoordinateDataFlowNode::getNodeContent).collect(Collectors.toList());
    }

    @Override
    public List<IDataFlowLine> getLines() {
        // A new line object from the reader content id to the writer content id is built on every
        // call.
        DataFlowLine dataFlowLine = new DataFlowLine();
        dataFlowLine.setFrom(reader.getNodeContent().getId());
        dataFlowLine.setTo(writer.getNodeContent().getId());
        return Collections.singletonList(dataFlowLine);
    }

    @Override
    public void decrypt(String decryptType) {
        // Only the reader's content is decrypted, and the writer is left as it is.
        reader.getNodeContent().decrypt(decryptType);
    }

    @Override
    public void encrypt(String encryptType) {
        reader.getNodeContent().encrypt(encryptType);
    }

    @Override
    public PreviewExecutor createPreviewExecutor(String chosenId, PreviewType previewType, int previewIndex, List<DPParam> params) {
        // The passed chosenId is ignored and replaced by the reader or writer id, according to the
        // preview type.
        chosenId = previewType.isReader() ? reader.getId() : writer.getId();
        return super.createPreviewExecutor(chosenId, previewType, previewIndex, params);
    }

    @Override
    public DataFlowNode getPreviewNode(String chosenId, PreviewType type) {
        return type.isReader() ? reader.getNodeContent() : writer.getNodeContent();
    }


    /**
     * 用参数分别渲染读、写节点，生成新的组件，并记录各节点用到的参数
     */
    @Override
    public Component executeRender(List<DPParam> params, List<TypeLogInfo> typeLogInfos) {
        // Only id and name are copied to the rendered component, so other base fields keep their
        // defaults.
        DataSyncComponent renderedComponent = new DataSyncComponent();
        renderedComponent.setId(id);
        renderedComponent.setName(name);
        try {
            // Each node gets its own UsedParam wrappers, so usage is recorded per node. For
            // example, a parameter used only by the reader appears in the reader's log but not in
            // the writer's.
            List<UsedParam> readParams = params.stream().map(UsedParam::new).collect(Collectors.toList());
            ICoordinateDataFlowNode reader = new CoordinateDataFlowNode();
            // The list is copied, but the UsedParam objects are shared, so any used value set on
            // them during rendering is seen by the filter below.
            reader.setNodeContent(getReader().getNodeContent().render(new ArrayList<>(readParams)));
            reader.setNodeType(getReader().getNodeType());
            renderedComponent.setReader(reader);
            //是否输出对应的参数日志
            List<UsedParam> readUsedParams = readParams.stream().filter(dpParam -> StringUtils.isNotEmpty(dpParam.getUsedValue())).collect(Collectors.toList());
            if (!readUsedParams.isEmpty()) {
                // A parameter log is added only when at least one parameter has a non-empty used
                // value.
                typeLogInfos.add(ExecuteLogUtils.formatParamLog(reader.getId(), readUsedParams));
            }
        } catch (Exception e) {
            // The failure is tagged with the unrendered reader's content id, which the executor
            // logs as the failing step.
            throw new StepErrorException(this.reader.getNodeContent().getId(), e);
        }
        try {
            List<UsedParam> writeParams = params.stream().map(UsedParam::new).collect(Collectors.toList());
            ICoordinateDataFlowNode writer = new CoordinateDataFlowNode();
            writer.setNodeContent(this.writer.getNodeContent().render(new ArrayList<>(writeParams)));
            writer.setNodeType(this.writer.getNodeType());
            renderedComponent.setWriter(writer);
            //是否输出对应的参数日志
            List<UsedParam> writeUsedParams = writeParams.stream().filter(dpParam -> StringUtils.isNotEmpty(dpParam.getUsedValue())).collect(Collectors.toList());
            if (!writeUsedParams.isEmpty()) {
                typeLogInfos.add(ExecuteLogUtils.formatParamLog(writer.getId(), writeUsedParams));
            }
            // Returned only when both the reader and the writer render without error.
            return renderedComponent;
        } catch (Exception e) {
            throw new StepErrorException(this.writer.getNodeContent().getId(), e);
        }
    }

    @Override
    public void executeCheck(BuildLog workBuildLog) {
        // Component-level log keyed by the work log's id and named after this component. It is
        // attached to the work log on both exit paths.
        BuildLog componentBuildLog = BuildLog.Builder.aBuildLog(workBuildLog.getId()).withNodeName(getName()).build();
        List<ValidityResult> results = new ArrayList<>();
        // Short-circuits, so the base check fails as soon as the id, the reader or the writer
        // fails DevCheckUtils.check.
        boolean componentCheck = DevCheckUtils.check(this.getId()) && DevCheckUtils.check(this.getReader()) && DevCheckUtils.check(this.getWriter());
        if (!componentCheck) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Component_BaseInfo")));
        }
        // The memory check runs even when the base info failed, so both problems are logged
        // together.
        results.addAll(checkMemory(MemoryUtils.getSyncMemory(workBuildLog.getId(), this.getId()), getName()));
        ComponentCheckUtils.currentLogError(results, componentBuildLog);
        // Invalid base info skips the node checks, which would otherwise dereference missing
        // nodes.
        if (!componentCheck) {
            ComponentCheckUtils.addComponentBuildLogToWork(componentBuildLog, workBuildLog);
            return;
        }

        ICoordinateDataFlowNode readerNode = this.getReader();
        ICoordinateDataFlowNode writerNode = this.getWriter();
        // Renames this component's own node contents so that the check messages use the reader and
        // writer names.
        readerNode.getNodeContent().setName(DPConstants.ComponentName.READER);
        writerNode.getNodeContent().setName(DPConstants.ComponentName.WRITER);
        checkNode(readerNode, componentBuildLog);
        checkNode(writerNode, componentBuildLog);
        ComponentCheckUtils.addComponentBuildLogToWork(componentBuildLog, workBuildLog);
    }

    @Override
    public Map<String, Object> createFocusPoint() {
        Map<String, Object> attribute = new HashMap<>();
        // Only the reader's focus point is included, under the key "reader".
        attribute.put("reader", reader.createFocusPoint());
        return attribute;
    }
}
