/*
 * Holds one lineage graph: its id plus the persisted edge and node records that belong to it. The
 * constructor stores the lists it is given and the getters return those same lists, so any change
 * made through one reference shows up in the other.
 */
package com.fr.dp.lineage.domain.entities;

import com.fr.dp.lineage.domain.repositories.po.LineageEdgePO;
import com.fr.dp.lineage.domain.repositories.po.LineageNodePO;

import java.util.List;

public class LineageGraphEntity {
	
	private final List<LineageEdgePO> edgeEntities;
	
	private final List<LineageNodePO> nodeEntities;
	
	private final String graphId;
	
	/**
	 * The parameter order (graph id, edges, nodes) differs from the field order.
	 */
	public LineageGraphEntity(String graphId, List<LineageEdgePO> edgeEntities, List<LineageNodePO> nodeEntities) {
		this.edgeEntities = edgeEntities;
		this.nodeEntities = nodeEntities;
		this.graphId = graphId;
	}
	
	public String getGraphId() {
		return graphId;
	}
	
	public List<LineageEdgePO> getEdgeEntities() {
		return edgeEntities;
	}
	
	public List<LineageNodePO> getNodeEntities() {
		return nodeEntities;
	}
}
