/*
 * Selector condition with no parameters whose type is DATA_LAKE, used by
 * NodeSelector.createDataLakeWorkerSelector.
 */
package com.lorbenex.polars.cluster.node;

public class NodeDataLakeSelectorCondition implements NodeSelectorCondition {
    @Override
    public NodeSelectorConditionType getConditionType() {
        return NodeSelectorConditionType.DATA_LAKE;
    }
}
