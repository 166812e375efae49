/*
 * Selector condition with no parameters that reports type MIN_TASK_NUM and holds no count of its
 * own.
 */
package com.lorbenex.polars.cluster.node;

public class NodeMinTaskNumSelectorCondition implements NodeSelectorCondition {
    @Override
    public NodeSelectorConditionType getConditionType() {
        return NodeSelectorConditionType.MIN_TASK_NUM;
    }
}
