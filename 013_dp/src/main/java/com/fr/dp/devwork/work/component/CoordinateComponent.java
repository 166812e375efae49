/*
 * Wraps a deserialised component together with its type, canvas position, compare id and default
 * parameters, and converts between that and a ComponentDto. of resolves the type from the dto's
 * type id, lets that type rebuild the component from the JSON form of the dto value, and copies
 * the remaining fields. toDto writes the same fields back, taking the value from the component's
 * toEntity. Id and name are read through the wrapped component, so it must be set before they or
 * createFocusPoint are used.
 */
package com.fr.dp.devwork.work.component;

import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.devwork.work.component.api.ComponentType;
import com.fr.dp.devwork.work.component.api.ComponentTypes;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.devwork.work.coordinate.Coordinate;
import com.fr.dp.devwork.work.exception.DataDevSpiErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 带有坐标信息的节点
 */
public class CoordinateComponent extends Coordinate implements ICoordinateComponent {
    private String compareId;
    private ComponentType type;
    private Component component;
    private List<Map<String, Object>> defaultParams;

    public String getCompareId() {
        return compareId;
    }

    public void setCompareId(String compareId) {
        this.compareId = compareId;
    }

    @Override
    public ComponentType getType() {
        return type;
    }

    @Override
    public String getId() {
        return component.getId();
    }

    @Override
    public String getName() {
        return component.getName();
    }

    @Override
    public Component getComponent() {
        return component;
    }

    @Override
    public List<Map<String, Object>> getDefaultParams() {
        return this.defaultParams;
    }

    @Override
    public void setComponent(Component component) {
        this.component = component;
    }

    public void setDefaultParams(List<Map<String, Object>> defaultParams) {
        this.defaultParams = defaultParams;
    }

    public void setType(ComponentType type) {
        this.type = type;
    }

    /**
     * Builds the tag map from the node's id, name and type id, with the component's own tag map
     * under "attribute"; a PluginComponent contributes an empty map there.
     */
    @Override
    public Map<String, Object> createFocusPoint() {
        Map<String, Object> map = new HashMap<>();
        map.put("nodeId", getId());
        map.put("nodeName", getName());
        map.put("nodeType", getType().id());
        map.put("attribute", component.createFocusPoint());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static CoordinateComponent of(ComponentDto nodeEntity) {
        try {
            CoordinateComponent node = new CoordinateComponent();
            // An unknown type id falls back to the "UNDEFINED_NODE" type instead of failing at
            // this step.
            ComponentType nodeType = ComponentTypes.getInstance().getType(nodeEntity.getType());
            // The value is turned back into JSON because the type's deserialize takes a JSON
            // string, whatever object form the dto carried.
            Component component = nodeType.deserialize(JsonUtil.toJsonString(nodeEntity.getValue()));
            node.setDefaultParams(nodeEntity.getDefaultParams());
            node.setCompareId(nodeEntity.getCompareId());
            node.setType(nodeType);
            node.setComponent(component);
            node.setX(nodeEntity.getX());
            node.setY(nodeEntity.getY());
            return node;
        } catch (Exception e) {
            // Any failure, including one inside deserialize, is logged and rethrown as a
            // FineDPException with the deserialise error code, keeping the original exception as
            // its cause.
            DPLogger.getLogger().error("[DP] Deserialize Node error", e);
            throw FineDPException.asException(DataDevSpiErrorCode.DESERIALIZE_COMPONENT_ERROR, "Can't deserialize Node", e);
        }
    }

    @Override
    public ComponentDto toDto() {
        return ComponentDto.Builder.aNodeEntity()
                .withCompareId(getCompareId())
                .withType(getType().id())
                .withX(getX())
                .withY(getY())
                .withDefaultParams(getDefaultParams())
                .withValue(getComponent().toEntity())
                .build();
    }
}
