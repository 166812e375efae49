/*
 * Selector condition with no parameters reporting type NATIVE_ENGINE, used by
 * NodeSelector.createNativeEngineWorkerSelector.
 */
package com.lorbenex.polars.cluster.node;

public class NodeNativeEngineSelectorCondition implements NodeSelectorCondition{
    @Override
    public NodeSelectorConditionType getConditionType() {
        return NodeSelectorConditionType.NATIVE_ENGINE;
    }
}
