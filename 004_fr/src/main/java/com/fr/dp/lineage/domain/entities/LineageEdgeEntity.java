/*
 * Domain form of a lineage edge: the persisted record's id plus its source, target and graph ids.
 * The factory method of copies these four values out of a LineageEdgePO.
 */
package com.fr.dp.lineage.domain.entities;

import com.fr.dp.lineage.domain.repositories.po.LineageEdgePO;

/**
 * 血缘 边: a directed edge from the source node to the target node within one lineage graph.
 */
public class LineageEdgeEntity {

	private String id;

	private String sourceId;

	private String targetId;

	private String graphId;

	public LineageEdgeEntity() {
	}

	/**
	 * Leaves id null, as for an edge not yet stored.
	 */
	public LineageEdgeEntity(String sourceId, String targetId, String graphId) {
		this.sourceId = sourceId;
		this.targetId = targetId;
		this.graphId = graphId;
	}

	public static LineageEdgeEntity of(LineageEdgePO po) {
		LineageEdgeEntity entity = new LineageEdgeEntity(po.getSourceId(), po.getTargetId(), po.getGraphId());
		// The id is set separately because the three-argument constructor does not take it.
		entity.setId(po.getId());
		return entity;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getGraphId() {
		return graphId;
	}

	public void setGraphId(String graphId) {
		this.graphId = graphId;
	}
}
