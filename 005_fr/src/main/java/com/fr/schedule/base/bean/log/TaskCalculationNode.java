package com.fr.schedule.base.bean.log;

import java.util.ArrayList;
import java.util.List;

/**
 * A node with children: a user's calculation (its steps and its parameter groups), or one
 * parameter group of it.
 */
public class TaskCalculationNode extends BaseNode {

    private static final long serialVersionUID = 1L;

    private List<BaseNode> baseNodes = new ArrayList<BaseNode>();

    private List<TaskCalculationNode> paramNodes = new ArrayList<TaskCalculationNode>();

    /**
     * The flattened children, filled only by {@link #format()}.
     */
    private List<BaseNode> children;

    public TaskCalculationNode() {
    }

    public TaskCalculationNode(String name) {
        super(name);
    }

    public List<BaseNode> getBaseNodes() {
        return baseNodes;
    }

    public void setBaseNodes(List<BaseNode> baseNodes) {
        this.baseNodes = baseNodes;
    }

    public List<TaskCalculationNode> getParamNodes() {
        return paramNodes;
    }

    public void setParamNodes(List<TaskCalculationNode> paramNodes) {
        this.paramNodes = paramNodes;
    }

    public List<BaseNode> getChildren() {
        return children;
    }

    public void setChildren(List<BaseNode> children) {
        this.children = children;
    }

    /**
     * @return this node for display: parameter groups (formatted the same way) first, then the
     * steps, as one list of children
     */
    public BaseNode format() {
        List<BaseNode> list = new ArrayList<BaseNode>();
        for (TaskCalculationNode paramNode : paramNodes) {
            list.add(paramNode.format());
        }
        list.addAll(baseNodes);
        this.children = list;
        return this;
    }
}
