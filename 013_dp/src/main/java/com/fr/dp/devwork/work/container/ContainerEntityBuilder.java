/*
 * Converts a runtime Container back into a storable ContainerEntity, the reverse of
 * ContainerBuilder. The subclass creates the empty entity, and every node and line is mapped
 * through its toDto method. Only the container's direct nodes and lines are converted, not the
 * expanded ones from nested containers.
 */
package com.fr.dp.devwork.work.container;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.devwork.work.line.Line;
import com.fr.dp.devwork.work.line.dto.LineDto;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class ContainerEntityBuilder<T extends ContainerEntity, E extends Container> {

    private final E container;

    public ContainerEntityBuilder(E container) {
        this.container = container;
    }

    public E getContainer() {
        return container;
    }

    public T build() {
        // 构建原始节点集合
        List<ComponentDto> nodeEntities = buildNodeEntity(container.getNodes());
        // 构建原始的线集合
        List<LineDto> lineEntities = buildLineEntity(container.getLines());
        T containerEntity = createContainerEntity();
        containerEntity.setLines(lineEntities);
        containerEntity.setNodes(nodeEntities);
        return containerEntity;
    }

    protected abstract T createContainerEntity();

    private List<ComponentDto> buildNodeEntity(List<ICoordinateComponent> nodes) {
        // An empty node list gives a new empty list, so the entity always receives a list for its
        // nodes.
        if (CollectionUtils.isEmpty(nodes)) {
            return new ArrayList<>();
        }
        return nodes.stream().map(ICoordinateComponent::toDto).collect(Collectors.toList());
    }

    private List<LineDto> buildLineEntity(List<IComponentLine> lines) {
        if (CollectionUtils.isEmpty(lines)) {
            return new ArrayList<>();
        }
        // Line::toDto is applied to each IComponentLine, so every line is converted with no
        // filtering by line type.
        return lines.stream().map(Line::toDto).collect(Collectors.toList());
    }
}
