/*
 * Holds a graph of nodes and the lines between them, with setters for builders. The expand methods
 * flatten one level of nesting: any node whose component is a ContainerComponent adds its inner
 * container's lines or nodes to a new list.
 */
package com.fr.dp.devwork.work.container;

import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;

import java.util.ArrayList;
import java.util.List;

public abstract class Container {

    private List<IComponentLine> lines = new ArrayList<>();

    private List<ICoordinateComponent> nodes = new ArrayList<>();

    public List<IComponentLine> getLines() {
        return lines;
    }

    public List<IComponentLine> expandLines() {
        List<IComponentLine> lines = new ArrayList<>(this.lines);
        for (ICoordinateComponent node : nodes) {
            if (node.getComponent() instanceof ContainerComponent) {
                // This calls getLines, not expandLines, so only one level is flattened and a
                // container nested two deep adds nothing. The result is a new list, so changing it
                // does not touch this.lines.
                lines.addAll(((ContainerComponent) node.getComponent()).getContainer().getLines());
            }
        }
        return lines;
    }

    public List<ICoordinateComponent> getNodes() {
        return nodes;
    }

    /**
     * 返回this.nodes，以及其中容器组件所含容器的节点
     *
     * @return 容器实际包含的节点
     */
    public List<ICoordinateComponent> expandNodes() {
        List<ICoordinateComponent> result = new ArrayList<>(this.nodes);
        for (ICoordinateComponent node : nodes) {
            if (node.getComponent() instanceof ContainerComponent) {
                result.addAll(((ContainerComponent) node.getComponent()).getContainer().getNodes());
            }
        }
        return result;
    }

    public void setLines(List<IComponentLine> lines) {
        this.lines = lines;
    }

    public void setNodes(List<ICoordinateComponent> nodes) {
        this.nodes = nodes;
    }
}
