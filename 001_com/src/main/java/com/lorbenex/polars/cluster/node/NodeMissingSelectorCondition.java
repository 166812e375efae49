/*
 * Selector condition with no parameters that only reports the Missing condition type.
 */
package com.lorbenex.polars.cluster.node;

public class NodeMissingSelectorCondition implements NodeSelectorCondition {
    @Override
    public NodeSelectorConditionType getConditionType() {
        return NodeSelectorConditionType.Missing;
    }
}
