/*
 * View of a positioned work node: its type, id, name, wrapped component, default parameters, dto
 * form and tag map, with a replaceable wrapped component.
 */
package com.fr.dp.devwork.work.component.api;

import com.fr.dp.devwork.work.component.dto.ComponentDto;

import java.util.List;
import java.util.Map;

public interface ICoordinateComponent {
    ComponentType getType();

    String getId();

    String getName();

    Component getComponent();

    void setComponent(Component component);

    List<Map<String, Object>> getDefaultParams();

    ComponentDto toDto();

    /**
     * 创建标签
     */
    Map<String, Object> createFocusPoint();
}
