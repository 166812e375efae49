/*
 * Mirrors the content of a work file for the interface layer: its id, name, parameters, notes,
 * canvas offset, graph nodes and connecting lines. It is filled either through the seven-argument
 * constructor or the setters, or built from a WorkFileEntity by from, which reads the same seven
 * values from the entity.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.graph.GraphOffset;
import com.fr.dp.devwork.work.line.dto.LineDto;
import com.fr.dp.devwork.work.note.Note;
import com.fr.dp.devwork.work.param.ParamEntity;

import java.util.List;

public class DataDevWorkFileDTO {

    private String id;

    private String name;

    // 参数
    private List<ParamEntity> params;

    // 注释
    private List<Note> notes;

    // 画布偏移量坐标
    private GraphOffset graph;

    // 图节点
    private List<ComponentDto> nodes;

    // 连接线
    private List<LineDto> lines;

    public DataDevWorkFileDTO() {
    }

    /**
     * Parameters follow the order id, name, params, notes, graph, nodes, lines, and each value is
     * stored as given, with no null check.
     */
    public DataDevWorkFileDTO(String id, String name, List<ParamEntity> params, List<Note> notes, GraphOffset graph, List<ComponentDto> nodes, List<LineDto> lines) {
        this.id = id;
        this.name = name;
        this.params = params;
        this.notes = notes;
        this.graph = graph;
        this.nodes = nodes;
        this.lines = lines;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ParamEntity> getParams() {
        return params;
    }

    public List<Note> getNotes() {
        return notes;
    }

    public GraphOffset getGraph() {
        return graph;
    }

    public List<ComponentDto> getNodes() {
        return nodes;
    }

    public List<LineDto> getLines() {
        return lines;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(List<ParamEntity> params) {
        this.params = params;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public void setGraph(GraphOffset graph) {
        this.graph = graph;
    }

    public void setNodes(List<ComponentDto> nodes) {
        this.nodes = nodes;
    }

    public void setLines(List<LineDto> lines) {
        this.lines = lines;
    }

    /**
     * Copies each of the seven fields from the entity's getter into the matching setter; no copy
     * is made here, so the DTO holds whatever objects the getters return. A null entity throws
     * NullPointerException at the first getter call, before any field is set.
     */
    public static DataDevWorkFileDTO from(WorkFileEntity entity) {
        DataDevWorkFileDTO workFileDTO = new DataDevWorkFileDTO();
        workFileDTO.setId(entity.getId());
        workFileDTO.setGraph(entity.getGraph());
        workFileDTO.setLines(entity.getLines());
        workFileDTO.setName(entity.getName());
        workFileDTO.setNodes(entity.getNodes());
        workFileDTO.setNotes(entity.getNotes());
        workFileDTO.setParams(entity.getParams());
        return workFileDTO;
    }
}
