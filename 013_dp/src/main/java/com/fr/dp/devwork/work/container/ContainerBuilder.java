/*
 * Turns a stored ContainerEntity into a runtime Container. The subclass supplies the empty
 * container, each ComponentDto becomes a CoordinateComponent node, and each kept line DTO becomes
 * a ComponentLine.
 */
package com.fr.dp.devwork.work.container;

import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.fr.dp.devwork.work.component.ComponentLine;
import com.fr.dp.devwork.work.component.CoordinateComponent;
import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.devwork.work.line.dto.LineDto;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class ContainerBuilder<T extends Container, E extends ContainerEntity> {

    private final E containerEntity;


    public ContainerBuilder(E containerEntity) {
        this.containerEntity = containerEntity;
    }

    public E getContainerEntity() {
        return containerEntity;
    }

    public T build() {
        T container = createContainer();
        // Both lists are built fresh from the entity, and nodes are set before lines.
        container.setNodes(buildNodes(containerEntity.getNodes()));
        container.setLines(buildLines(containerEntity.getLines()));
        return container;
    }

    protected abstract T createContainer();

    public List<ICoordinateComponent> buildNodes(List<ComponentDto> entities) {
        List<ICoordinateComponent> result = new ArrayList<>();
        for (ComponentDto componentDto : entities) {
            result.add(CoordinateComponent.of(componentDto));
        }
        return result;
    }

    public List<IComponentLine> buildLines(List<LineDto> lineEntities) {
        // An empty line list, as judged by CollectionUtils.isEmpty, yields a new empty list rather
        // than the input.
        if (CollectionUtils.isEmpty(lineEntities)) {
            return new ArrayList<>();
        }
        return lineEntities.stream()
                .filter(lineEntity -> CompareUtils.isEqual(lineEntity.getLineType(), "DEFAULT"))
                .map(ComponentLine::of)
                .collect(Collectors.toList());
    }
}
