/*
 * Selector condition whose type is always All and which holds no other data.
 */
package com.lorbenex.polars.cluster.node;

public class NodeAllSelectorCondition implements NodeSelectorCondition {
	@Override
	public NodeSelectorConditionType getConditionType() {
		return NodeSelectorConditionType.All;
	}
}
