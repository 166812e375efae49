/*
 * Selector condition of type Any with no fields, so its fixed toString describes every instance.
 */
package com.lorbenex.polars.cluster.node;

public class NodeAnySelectorCondition implements NodeSelectorCondition {
	@Override
	public NodeSelectorConditionType getConditionType() {
		return NodeSelectorConditionType.Any;
	}

	@Override
	public String toString() {
		return "NodeAnySelectorCondition{}";
	}
}
