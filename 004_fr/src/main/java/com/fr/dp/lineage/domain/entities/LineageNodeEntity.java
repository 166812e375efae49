/*
 * Represents a lineage node in domain form and converts it to and from the persisted node record.
 * The record stores the resource as JSON text. of() parses that text into a LineageResource, and
 * toNodePO() writes it back as JSON. The id, graph id, resource id and group id are copied one to
 * one in both directions. isSameGraph compares graph ids so callers can tell whether two nodes sit
 * in the same graph.
 */
package com.fr.dp.lineage.domain.entities;

import com.fr.dp.lineage.domain.repositories.po.LineageNodePO;
import com.fr.dp.lineage.domain.valueobject.LineageResource;
import com.fr.dp.lineage.util.serializer.LineageResourceDeserializer;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * 血缘 节点
 */
public class LineageNodeEntity {

	/** 节点 id */
	private String id;

	/** 图 id */
	private String graphId;

	/** 资源 id */
	private String resourceId;

	/** 组 Id */
	private String groupId;

	/** 资源 */
	@JsonDeserialize(using = LineageResourceDeserializer.class)
	private LineageResource resourceInfo;

	/**
	 * Used by of(), which fills the fields directly. A no-arg constructor also lets Jackson create
	 * the object before it fills the fields.
	 */
	public LineageNodeEntity() {

	}

	/**
	 * Leaves id and graphId null. They must be set separately, or the node will not match any
	 * graph in isSameGraph.
	 */
	public LineageNodeEntity(String resourceId, LineageResource resource) {
		this.resourceId = resourceId;
		this.resourceInfo = resource;
	}

	public LineageNodeEntity(String resourceId, LineageResource resource, String groupId) {
		this(resourceId, resource);
		this.groupId = groupId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGraphId() {
		return graphId;
	}

	public void setGraphId(String graphId) {
		this.graphId = graphId;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public LineageResource getResourceInfo() {
		return resourceInfo;
	}

	public void setResourceInfo(LineageResource resourceInfo) {
		this.resourceInfo = resourceInfo;
	}

	/**
	 * A null argument returns false instead of throwing. Otherwise the result depends only on the
	 * two graph ids, not on node ids or resources.
	 */
	public boolean isSameGraph(LineageNodeEntity entity) {
		if (entity == null) {
			return false;
		}

		return StringUtils.equals(this.getGraphId(), entity.getGraphId());
	}

	/**
	 * A null record gives a null entity, so callers must check the result before use.
	 */
	public static LineageNodeEntity of(LineageNodePO nodePO) {
		if (nodePO == null) {
			return null;
		}

		LineageNodeEntity entity = new LineageNodeEntity();
		entity.id = nodePO.getId();
		entity.graphId = nodePO.getGraphId();
		entity.resourceId = nodePO.getResourceId();
		entity.groupId = nodePO.getGroupId();
		entity.resourceInfo = JsonUtil.parseToObject(nodePO.getResourceInfo(), LineageResource.class);

		return entity;
	}

	/**
	 * Mirrors of(): each plain field is copied as is, and the resource object is turned back into
	 * the JSON text that of() parses.
	 */
	public LineageNodePO toNodePO() {
		LineageNodePO po = new LineageNodePO();
		po.setId(getId());
		po.setGraphId(getGraphId());
		po.setResourceId(getResourceId());
		po.setGroupId(getGroupId());
		po.setResourceInfo(JsonUtil.toJsonString(getResourceInfo()));

		return po;
	}
}
