/*
 * Pairs a data flow node's content with an x and y position, a declared node type and a compare
 * id. Id and name come from the wrapped content, so the content must be set before they are read.
 * The static of method rebuilds such a wrapper from a DTO. It resolves the declared type, picks
 * the class used to deserialize the content, converts the content through JSON and wraps it when
 * distribution conditions are present. toDto goes the other way.
 */
package com.fr.dp.node.domain.entities;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.devwork.work.coordinate.Coordinate;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.DataFlowNodeType;
import com.fr.dp.node.domain.entities.api.DataFlowNodeTypes;
import com.fr.dp.node.domain.entities.api.ICoordinateDataFlowNode;
import com.fr.dp.node.domain.entities.dto.DataFlowNodeDto;
import com.fr.dp.node.exception.NodeErrorCode;
import com.fr.dp.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class CoordinateDataFlowNode extends Coordinate implements ICoordinateDataFlowNode {
    private String compareId;

    private DataFlowNodeType nodeType;

    private DataFlowNode nodeContent;

    public String getCompareId() {
        return compareId;
    }

    public void setCompareId(String compareId) {
        this.compareId = compareId;
    }

    @Override
    public DataFlowNodeType getNodeType() {
        return nodeType;
    }

    @Override
    public DataFlowNode getNodeContent() {
        return nodeContent;
    }

    @Override
    public void setNodeType(DataFlowNodeType nodeType) {
        this.nodeType = nodeType;
    }

    @Override
    public void setNodeContent(DataFlowNode nodeContent) {
        this.nodeContent = nodeContent;
    }

    @Override
    public String getId() {
        return nodeContent.getId();
    }

    @Override
    public String getName() {
        return nodeContent.getName();
    }

    @Override
    public DataFlowNodeDto toDto() {
        DataFlowNodeDto dto = new DataFlowNodeDto();
        dto.setX(getX());
        dto.setY(getY());
        // getNodeType must be set here. The content then writes its own fields into the same DTO
        // after the position and type.
        dto.setNodeType(getNodeType().id());
        dto.setCompareId(getCompareId());
        nodeContent.toDto(dto);
        return dto;
    }

    @Override
    public Map<String, Object> createFocusPoint() {
        Map<String, Object> body = new HashMap<>();
        body.put("calNodeId", getId());
        body.put("calNodeName", getName());
        body.put("calNodeType", getNodeType().id());
        // The content's focus point map is nested as a JSON string, not as a map.
        body.put("attribute", JsonUtil.toJsonString(nodeContent.createFocusPoint()));
        return body;
    }

    public static ICoordinateDataFlowNode of(DataFlowNodeDto entity) {
        try {
            CoordinateDataFlowNode node = new CoordinateDataFlowNode();

            DataFlowNodeType nodeType = DataFlowNodeTypes.getInstance().getType(entity.getNodeType());
            // The declared type is stored on the wrapper, but the content is deserialized with the
            // compatible type. The two differ when the content carries its own registered type
            // key.
            DataFlowNodeType compatibleType = getCompatibleType(entity, nodeType);

            node.setCompareId(entity.getCompareId());
            node.setNodeType(nodeType);
            node.setNodeContent(getDataFlowNode(entity, compatibleType));
            node.setX(entity.getX());
            node.setY(entity.getY());
            return node;
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Deserialize data flow node error", e);
            throw FineDPException.asException(NodeErrorCode.DESERIALIZE_NODE_ERROR, "Can't deserialize data flow node", e);
        }
    }

    private static DataFlowNodeType getCompatibleType(DataFlowNodeDto entity, DataFlowNodeType nodeType) {
        // Falls back to the declared type in four cases: the content is not a map, it has no type
        // entry, it names an unregistered type, or reading it throws.
        try {
            Map<String, Object> nodeContent = (Map) entity.getNodeContent();
            String type = (String) nodeContent.get("type");
            if (type == null) {
                return nodeType;
            }
            DataFlowNodeType flowNodeType = DataFlowNodeTypes.getInstance().getType(type);
            if (flowNodeType == null) {
                return nodeType;
            }
            return flowNodeType;
        } catch (Exception ex) {
            return nodeType;
        }
    }

    public static DataFlowNode getDataFlowNode(DataFlowNodeDto entity, DataFlowNodeType type) {
        // Serializing and reparsing converts the raw content into an instance of the type's class.
        // The cast requires that class to extend AbstractDataFlowNode.
        AbstractDataFlowNode component = (AbstractDataFlowNode) JsonUtil.parseToObject(JsonUtil.toJsonString(entity.getNodeContent()), type.clazz());

        // A non-empty distribute item list wraps the parsed node in DistributeDateFlowNode; a null
        // or empty list returns the node directly.
        if (CollectionUtils.isNotEmpty(entity.getConditionDistributeItems())) {
            return new DistributeDateFlowNode(component, entity.getConditionDistributeItems());
        }
        return component;
    }
}
