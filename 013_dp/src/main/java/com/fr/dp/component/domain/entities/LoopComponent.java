/*
 * Loop container component that runs a set of inner nodes either as a do-while with an end
 * condition or as a foreach over parameter maps. It converts to LoopComponentEntity for
 * serialization and is rebuilt from it by LoopComponentDeserializer, so fields added here must be
 * carried through both conversions. executeCheck validates the loop itself and then the inner
 * nodes, and the container also supplies snapshots, disabled-node handling and the flattened list
 * of components.
 */
package com.fr.dp.component.domain.entities;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.component.infrastructure.check.ComponentCheckUtils;
import com.fr.dp.component.infrastructure.container.LoopContainerEntityBuilder;
import com.fr.dp.component.infrastructure.disable.ComponentDisableHandler;
import com.fr.dp.component.infrastructure.executor.builder.LoopSnapshotBuilder;
import com.fr.dp.component.infrastructure.executor.checker.LoopContainerCheckers;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.container.Container;
import com.fr.dp.devwork.work.container.ContainerComponent;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.param.DPParam;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Deserialization goes through LoopComponentEntity rather than field binding, so the container is
 * rebuilt by LoopContainerBuilder.
 */
@JsonDeserialize(using = LoopComponentDeserializer.class)
public class LoopComponent extends AbstractComponent implements ContainerComponent {
    /**
     * 最大循环次数
     */
    private int maxLoop;

    /**
     * 遍历参数
     */
    private List<Map<String, String>> nodeParams = new ArrayList<>();

    /**
     * 循环类型
     */
    private LoopType loopType;

    /**
     * Condition text kept alongside conditionEntity; loopCheck looks only at conditionEntity.
     */
    private String conditionString;

    /**
     * Required when the loop type is DO_WHILE, otherwise loopCheck reports an empty end condition.
     */
    private DPConditionEntity conditionEntity;

    private boolean continueWithError;

    /**
     * Holds the inner nodes and lines; most methods below dereference it without a null check.
     */
    private LoopContainer loopContainer;

    public int getMaxLoop() {
        return maxLoop;
    }

    public void setMaxLoop(int maxLoop) {
        this.maxLoop = maxLoop;
    }

    public List<Map<String, String>> getNodeParams() {
        return nodeParams;
    }

    public void setNodeParams(List<Map<String, String>> nodeParams) {
        this.nodeParams = nodeParams;
    }

    public LoopType getLoopType() {
        return loopType;
    }

    public void setLoopType(LoopType loopType) {
        this.loopType = loopType;
    }

    /**
     * LoopType.valueOf needs an exact constant name such as FOREACH; other text throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public void setLoopType(String loopType) {
        this.loopType = LoopType.valueOf(loopType);
    }

    public String getConditionString() {
        return conditionString;
    }

    public void setConditionString(String conditionString) {
        this.conditionString = conditionString;
    }

    public DPConditionEntity getConditionEntity() {
        return conditionEntity;
    }

    public void setConditionEntity(DPConditionEntity conditionEntity) {
        this.conditionEntity = conditionEntity;
    }

    public LoopContainer getLoopContainer() {
        return loopContainer;
    }

    public void setLoopContainer(LoopContainer loopContainer) {
        this.loopContainer = loopContainer;
    }

    @Override
    public Container getContainer() {
        return getLoopContainer();
    }

    public enum LoopType {
        DO_WHILE,
        FOREACH
    }

    /**
     * loopType must be set, because its name() is taken for the entity; the container is converted
     * by LoopContainerEntityBuilder.
     */
    @Override
    public Object toEntity() {
        LoopComponentEntity loopComponentEntity = new LoopComponentEntity();
        loopComponentEntity.setId(this.getId());
        loopComponentEntity.setName(this.getName());
        loopComponentEntity.setNote(this.getNote());
        loopComponentEntity.setMaxLoop(this.getMaxLoop());
        loopComponentEntity.setContinueWithError(this.isContinueWithError());
        loopComponentEntity.setNodeParams(this.getNodeParams());
        loopComponentEntity.setLoopType(this.getLoopType().name());
        loopComponentEntity.setConditionString(this.getConditionString());
        loopComponentEntity.setConditionEntity(this.getConditionEntity());
        loopComponentEntity.setLoopContainerEntity(new LoopContainerEntityBuilder(this.getLoopContainer()).build());
        return loopComponentEntity;
    }

    /**
     * Remaps node parameter ids the same way as the call-task component: ids found in idMap are
     * replaced and all others are kept.
     */
    @Override
    public void changeId(Map<String, String> idMap) {
        for (Map<String, String> nodeParam : nodeParams) {
            if (nodeParam.containsKey("id")) {
                nodeParam.put("id", idMap.getOrDefault(nodeParam.get("id"), nodeParam.get("id")));
            }
        }
    }

    @Override
    public Component executeRender(List<DPParam> params) {
        return this;
    }

    /**
     * Loop-level errors are logged under this component's name before the inner nodes are checked,
     * so inner node errors follow it in the log.
     */
    @Override
    public void executeCheck(BuildLog workBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        // 检查节点ID的合法性
        DevCheckUtils.idCheck(getId(), results);
        // 检查容器内的节点（ContainerComponent）
        containerNodesCheck(results);
        // The checker receives this component as an attribute map rather than the object itself.
        Map<String, Object> loopComponentAttributeMap = JsonUtil.objectToMap(this);
        LoopContainerCheckers.getInstance()
                .getChecker("LoopContainerCheckerClassID")
                .check(results, loopComponentAttributeMap);
        loopCheck(results);
        ComponentCheckUtils.buildErrorLogOfComponent(results, getName(), workBuildLog);
        // 检查容器中的内节点
        DevCheckUtils.checkComponents(workBuildLog, getLoopContainer().getNodes());
    }

    /**
     * Both checks always run, so an empty container reports only the first error, and a container
     * holding a call-task or nested loop node reports the second.
     */
    private void containerNodesCheck(List<ValidityResult> results) {
        if (CollectionUtils.isEmpty(getLoopContainer().getNodes())) {
            results.add(ValidityResult.ofFalse(
                    DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Container_Empty")));
        }
        // Collects type names of inner nodes whose type answers false to canInLoop, de-duplicated
        // by the set and joined with commas into the message.
        Set<String> collect = getLoopContainer().getNodes().stream().filter(component -> !component.getType().canInLoop())
                .map(node -> node.getType().name()).collect(Collectors.toSet());
        if (!collect.isEmpty()) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Container_Forbid_Node",
                    String.join(",", collect))));
        }
    }

    /**
     * DO_WHILE needs an end condition; any other loop type, including a null one, needs at least
     * one parameter map to traverse.
     */
    private void loopCheck(List<ValidityResult> results) {
        if (getLoopType() == LoopComponent.LoopType.DO_WHILE) {
            if (getConditionEntity() == null) {
                results.add(ValidityResult.ofFalse(
                        DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_End_Condition_Empty")));
            }
        } else {
            if (CollectionUtils.isEmpty(getNodeParams())) {
                results.add(ValidityResult.ofFalse(DevCheckUtils
                        .getLocal("Dec-Plugin_Prep_Executor_Traversal_Empty")));
            }
        }
    }

    /**
     * Snapshot building is handed to LoopSnapshotBuilder for this work id and configuration.
     */
    @Override
    public WorkSnapshot buildContainerSnapshot(String workId, Configuration configuration) {
        return new LoopSnapshotBuilder(this, workId, configuration).build();
    }

    /**
     * Passes both the inner nodes and lines, so disabled inner nodes are handled together with
     * their connecting lines.
     */
    @Override
    public void handleDisableInnerNode() {
        ComponentDisableHandler.handleDisabledNode(loopContainer.getNodes(), loopContainer.getLines());
    }

    /**
     * Lists the ids of the inner nodes under insideNode.
     */
    @Override
    public Map<String, Object> createFocusPoint() {
        Map<String, Object> attribute = new HashMap<>();
        List<String> collect = getLoopContainer().getNodes().stream().map(ICoordinateComponent::getId).collect(Collectors.toList());
        attribute.put("insideNode", collect);
        return attribute;
    }

    /**
     * Inner components come first in container order and this loop is appended last; JsonIgnore
     * keeps this derived list out of JSON output.
     */
    @Override
    @JsonIgnore
    public List<com.fr.dp.devwork.work.component.api.Component> getFlatComponents() {
        List<com.fr.dp.devwork.work.component.api.Component> collect = getLoopContainer().getNodes().stream().map(ICoordinateComponent::getComponent).collect(Collectors.toList());
        collect.add(this);
        return collect;
    }

    public boolean isContinueWithError() {
        return continueWithError;
    }

    public void setContinueWithError(boolean continueWithError) {
        this.continueWithError = continueWithError;
    }
}
