/*
 * Base class for components that own a set of data-flow nodes joined by lines, where subclasses
 * supply the nodes and the lines. The shared methods send node checks, preview creation, id
 * remapping and job-snapshot building through those two lists. Rendering for execution must go
 * through the two-argument executeRender, which also collects parameter logs, because the
 * one-argument form only throws. Memory checks compare the size a task needs with the largest
 * allocation the resource monitor reports for the data-development partition.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.ResourcePartition;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.ICoordinateDataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.dp.util.Configuration;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 具有自己节点的类型的基类
 **/

public abstract class DataComponent extends AbstractComponent {


    /**
     * The node list is left out when the component is written to JSON.
     */
    @JsonIgnore
    public abstract List<DataFlowNode> getDataFlowNodes();

    public abstract List<IDataFlowLine> getLines();


    /**
     * 第一次渲染
     */
    public abstract Component executeRender(List<DPParam> params, List<TypeLogInfo> typeLogInfos);

    /**
     * Always throws, so callers must use the overload that also takes a TypeLogInfo list.
     */
    @Override
    public Component executeRender(List<DPParam> params) {
        throw new UnsupportedOperationException();
    }


    /**
     * Preview rendering ignores the parameters and returns this same component unrendered.
     */
    @Override
    public Component previewRender(List<DPParam> params) {
        return this;
    }


    protected void checkNode(ICoordinateDataFlowNode dataFlowNode, BuildLog buildLog) {
        // The node's own check gets the component id and the full node and line lists, so it can
        // validate itself against the rest of the graph.
        dataFlowNode.getNodeContent().check(getId(), getDataFlowNodes(), getLines(), buildLog);
    }

    /**
     * An unsupported node type does not propagate: its exception message is written to buildLog as
     * a sub-node failure under the node's name, and false is returned.
     */
    protected boolean checkSupport(ICoordinateDataFlowNode dataFlowNode, BuildLog buildLog) {
        try {
            dataFlowNode.getNodeType().checkSupport();
            return true;
        } catch (Exception ex) {
            buildLog.subNodeFail(dataFlowNode.getNodeContent().getName(), ex.getMessage());
            return false;
        }
    }

    /**
     * Returns an empty list when the memory fits and exactly one failed result otherwise. For
     * example, with capacity 1000 a need of 1200 yields one failure and a warning log, while a
     * need of exactly 1000 passes because the comparison is strict.
     */
    protected List<ValidityResult> checkMemory(long memory, String name) {
        List<ValidityResult> results = new ArrayList<>();
        long memoryMaxAllocateCapacity = ResourcesMonitor.get().getResourceSpace().getMemoryMaxAllocateCapacity(ResourcePartition.DP_DATA_DEVELOP);
        if (memory > memoryMaxAllocateCapacity) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Component_Memory", name)));
            DPLogger.getLogger().warn(String.format("task [%s] check memory failed ! need [%s], max memory is [%s]", name, memory, memoryMaxAllocateCapacity));
        } else {
            DPLogger.getLogger().info(String.format("task [%s] check memory success ! need [%s], max memory is [%s]", name, memory, memoryMaxAllocateCapacity));
        }
        return results;
    }

    @Override
    public PreviewExecutor createPreviewExecutor(String chosenId, PreviewType previewType, int previewIndex, List<DPParam> params) {
        List<DataFlowNode> dataFlowNodes = getDataFlowNodes();
        // Matches on the node content id. If several nodes share an id the first one wins, and a
        // missing id throws a bare RuntimeException.
        DataFlowNode dataFlowNode = dataFlowNodes.stream().filter(n -> n.getId().equals(chosenId)).findFirst().orElseThrow(RuntimeException::new);
        return dataFlowNode.createPreviewExecutor(dataFlowNodes, getLines(), params, previewIndex, getName());
    }

    public abstract DataFlowNode getPreviewNode(String chosenId, PreviewType previewType);



    @Override
    public void replaceId(Map<String, String> idMapper) {
        super.replaceId(idMapper);
        // The base class remaps the component-level ids first, then each node remaps its own.
        getDataFlowNodes().forEach(dataFlowNode -> dataFlowNode.replaceId(idMapper));
    }



    @Override
    public JobSnapshot buildJobSnapshot(Configuration workConfiguration) {
        JobSnapshot jobSnapshot = super.buildJobSnapshot(workConfiguration);
        // Adds the isDataComponent=true flag on top of the configuration that the base snapshot
        // already carries.
        jobSnapshot.getConfiguration().set("isDataComponent", true);
        return jobSnapshot;
    }
}
