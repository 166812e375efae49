/*
 * Pairs a node type with its DataFlowNode content under an id and a name, and can turn itself into
 * a DTO and a focus-point map.
 */
package com.fr.dp.node.domain.entities.api;

import com.fr.dp.node.domain.entities.dto.DataFlowNodeDto;

import java.util.Map;

public interface ICoordinateDataFlowNode {

    DataFlowNodeType getNodeType();

    DataFlowNode getNodeContent();

    String getId();

    String getName();

    void setNodeType(DataFlowNodeType dataFlowNodeType);

    void setNodeContent(DataFlowNode dataFlowNode);

    DataFlowNodeDto toDto();

    Map<String, Object> createFocusPoint();
}
