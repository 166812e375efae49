/*
 * Selector condition with no parameters that reports type NOT_MAX_TASK_NUM and holds no limit
 * value itself.
 */
package com.lorbenex.polars.cluster.node;

public class NodeNotMaxTaskNumSelectorCondition implements NodeSelectorCondition{
    @Override
    public NodeSelectorConditionType getConditionType() {
        return NodeSelectorConditionType.NOT_MAX_TASK_NUM;
    }
}
