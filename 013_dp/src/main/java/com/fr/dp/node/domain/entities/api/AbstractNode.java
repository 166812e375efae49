package com.fr.dp.node.domain.entities.api;

import com.fr.dp.bind.BindService;
import com.fr.dp.datasource.di.PluginType;
import com.fr.third.org.apache.commons.lang3.RandomStringUtils;

import java.util.Map;

/**
 * Id, name, note and disabled flag of a node inside a task, and its binding to that task.
 */
public abstract class AbstractNode implements Node {

    protected String id;

    protected String name;

    protected boolean disabled;

    private String note;

    /**
     * Binds this node's step to the task holding it, under the node's name and step type, for the
     * run logs and statistics.
     */
    @Override
    public void bind(String componentId, String componentName) {
        BindService.STEP_TASK.bind(id, componentId);
        BindService.STEP_NAME.bind(id, name);
        // the statistics of a step are named "<task>/<step>", so a task's steps group together
        BindService.STEP_NAME.bind(id + "statistic", componentName + "/" + name);
        String stepType = stepType();
        if (stepType != null) {
            BindService.STEP_TYPE.bind(id, stepType);
        }
    }

    /**
     * The step type bound for a data flow node: input, transform, python_transform or output.
     */
    private String stepType() {
        if (!(this instanceof DataFlowNode)) {
            return null;
        }
        PluginType pluginType = ((DataFlowNode) this).pluginType();
        if (pluginType == null) {
            return null;
        }
        switch (pluginType) {
            case READER:
                return "input";
            case TRANSFORMER:
                return "transform";
            case PYTHON:
                return "python_transform";
            case WRITER:
                return "output";
            default:
                return null;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gives this node a fresh id and records old to new in idMapping, so references to the old id
     * can later be remapped.
     */
    @Override
    public void replaceId(Map<String, String> idMapping) {
        String oldId = getId();
        String newId = RandomStringUtils.randomAlphanumeric(16).toLowerCase();
        setId(newId);
        idMapping.put(oldId, newId);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Copies the id, name, note and disabled flag of one node onto another.
     */
    protected void copyNode(AbstractNode from, AbstractNode to) {
        to.setId(from.getId());
        to.setName(from.getName());
        to.setNote(from.getNote());
        to.setDisabled(from.isDisabled());
    }
}
