/*
 * Serializable form of a loop component: plain fields, the loop type as text and the container as
 * a LoopContainerEntity. toComponent rebuilds the LoopComponent, converting the type name to the
 * enum and the container entity through LoopContainerBuilder.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.infrastructure.container.LoopContainerBuilder;
import com.fr.dp.condition.entity.DPConditionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Mirrors LoopComponent field for field, except that the loop type is a String and the container
 * is an entity.
 */
public class LoopComponentEntity {
    private String id;
    private String name;
    private String note;
    private int maxLoop;

    private boolean continueWithError;

    /**
     * Starts as an empty list, so an entity with no parameters still gives toComponent a non-null
     * list.
     */
    private List<Map<String, String>> nodeParams = new ArrayList<>();

    /**
     * Must be a LoopType constant name, DO_WHILE or FOREACH, for toComponent to succeed.
     */
    private String loopType;

    private String executeLogic;

    private String conditionString;

    private DPConditionEntity conditionEntity;

    private LoopContainerEntity loopContainerEntity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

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

    public String getLoopType() {
        return loopType;
    }

    public void setLoopType(String loopType) {
        this.loopType = loopType;
    }

    public String getExecuteLogic() {
        return executeLogic;
    }

    public void setExecuteLogic(String executeLogic) {
        this.executeLogic = executeLogic;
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

    public LoopContainerEntity getLoopContainerEntity() {
        return loopContainerEntity;
    }

    public void setLoopContainerEntity(LoopContainerEntity loopContainerEntity) {
        this.loopContainerEntity = loopContainerEntity;
    }

    public boolean isContinueWithError() {
        return continueWithError;
    }

    public void setContinueWithError(boolean continueWithError) {
        this.continueWithError = continueWithError;
    }

    /**
     * The node parameter list and condition entity are handed over as the same references, not
     * copies.
     */
    public LoopComponent toComponent() {
        LoopComponent loopComponent = new LoopComponent();
        loopComponent.setId(this.getId());
        loopComponent.setName(this.getName());
        loopComponent.setNote(this.getNote());
        loopComponent.setMaxLoop(this.getMaxLoop());
        loopComponent.setNodeParams(this.getNodeParams());
        // The String overload runs LoopType.valueOf, so a null or unknown type name throws here.
        loopComponent.setLoopType(this.getLoopType());
        loopComponent.setExecuteLogic(this.getExecuteLogic());
        loopComponent.setConditionString(this.getConditionString());
        loopComponent.setConditionEntity(this.getConditionEntity());
        loopComponent.setContinueWithError(this.isContinueWithError());
        // LoopContainerBuilder rebuilds the runtime container from the stored entity.
        loopComponent.setLoopContainer(new LoopContainerBuilder(this.getLoopContainerEntity()).build());
        return loopComponent;
    }
}
