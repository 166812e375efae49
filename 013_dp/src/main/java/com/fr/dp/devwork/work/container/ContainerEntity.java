package com.fr.dp.devwork.work.container;

import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.devwork.work.line.dto.LineDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored form of a container of components (a work or a loop): its nodes and the lines between
 * them.
 */
public class ContainerEntity {

    private List<ComponentDto> nodes = new ArrayList<>();

    private List<LineDto> lines = new ArrayList<>();

    public List<ComponentDto> getNodes() {
        return nodes;
    }

    public void setNodes(List<ComponentDto> nodes) {
        this.nodes = nodes;
    }

    public List<LineDto> getLines() {
        return lines;
    }

    public void setLines(List<LineDto> lines) {
        this.lines = lines;
    }
}
