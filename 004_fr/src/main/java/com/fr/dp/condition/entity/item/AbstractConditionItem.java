/*
 * Holds the routing data of one condition item and turns it into a parameter-rendered copy. That
 * data is the description, the id and name of the node it leads to, a readable expression string
 * and the condition entity. renderParam asks the subclass for a blank instance through create(),
 * copies the plain fields into it and renders only the condition entity. Subclasses that add
 * fields therefore override renderParam, call super first and then copy their own fields.
 */
package com.fr.dp.condition.entity.item;

import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.param.DPParam;

import java.util.List;

/**
 * 条件项
 */
public abstract class AbstractConditionItem<T extends AbstractConditionItem> {
    /**
     * 下一步问题描述
     */
    private String description;
    /**
     * 下一个节点的id
     */
    private String nextNodeId;

    /**
     * 下一个节点名称，方便排查
     */
    private String nextNodeName;

    /**
     * 问答树的条件表达式，方便排查问题
     */
    private String conditionString;

    /**
     * 条件实体
     */
    private DPConditionEntity conditionEntity;


    public void setDescription(String description) {
        this.description = description;
    }

    public void setNextNodeId(String nextNodeId) {
        this.nextNodeId = nextNodeId;
    }

    public void setNextNodeName(String nextNodeName) {
        this.nextNodeName = nextNodeName;
    }

    public void setConditionString(String conditionString) {
        this.conditionString = conditionString;
    }

    public void setConditionEntity(DPConditionEntity conditionEntity) {
        this.conditionEntity = conditionEntity;
    }

    public String getDescription() {
        return description;
    }

    public String getNextNodeId() {
        return nextNodeId;
    }

    public String getNextNodeName() {
        return nextNodeName;
    }

    public String getConditionString() {
        return conditionString;
    }

    public DPConditionEntity getConditionEntity() {
        return conditionEntity;
    }

    /**
     * Builds a new item and leaves this one untouched. The strings are copied as references. When
     * there is no condition entity, the copy's entity stays null instead of being rendered.
     */
    public T renderParam(List<DPParam> params) {
        T dpConditionItem = create();
        dpConditionItem.setDescription(this.getDescription());
        dpConditionItem.setNextNodeId(this.getNextNodeId());
        dpConditionItem.setNextNodeName(this.getNextNodeName());
        dpConditionItem.setConditionString(this.getConditionString());
        if (this.getConditionEntity() != null) {
            dpConditionItem.setConditionEntity(this.getConditionEntity().renderParam(params));
        }
        return dpConditionItem;
    }

    /**
     * Must return a new instance of T, because renderParam fills whatever it returns.
     */
    protected abstract T create();
}
