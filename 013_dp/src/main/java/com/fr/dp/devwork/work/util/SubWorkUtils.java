/*
 * Collects the ids of works referenced by task-reference components in a list of component DTOs.
 */
package com.fr.dp.devwork.work.util;

import com.fr.dp.devwork.work.component.CoordinateComponent;
import com.fr.dp.devwork.work.component.api.TaskReferenceComponent;
import com.fr.dp.devwork.work.component.dto.ComponentDto;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubWorkUtils {

    /**
     * Only TaskReferenceComponent instances add their target work id; the set drops repeats, and
     * an empty list gives an empty set.
     */
    public static Set<String> getChildrenWorks(List<ComponentDto> nodes){
        Set<String> children = new HashSet<>();
        for (ComponentDto dto : nodes) {
            CoordinateComponent component = CoordinateComponent.of(dto);
            if(component.getComponent() instanceof TaskReferenceComponent){
                children.add(((TaskReferenceComponent) component.getComponent()).getTargetWorkId());
            }
        }
        return children;
    }
}
