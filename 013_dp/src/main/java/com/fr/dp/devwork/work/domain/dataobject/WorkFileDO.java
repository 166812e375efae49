/*
 * Read-only snapshot of a work file's content (params, notes, canvas graph offset, nodes and
 * lines) taken from a WorkFileEntity by of(). The constructor is private and there are no setters,
 * so of() is the only way to build one. The file name is not kept, which is why WorkFileEntity.of
 * takes the name as a separate argument when it rebuilds an entity.
 */
package com.fr.dp.devwork.work.domain.dataobject;

import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.graph.GraphOffset;
import com.fr.dp.devwork.work.line.dto.LineDto;
import com.fr.dp.devwork.work.note.Note;
import com.fr.dp.devwork.work.param.ParamEntity;

import java.util.List;

public class WorkFileDO {

    private String id;

    private List<ParamEntity> params;

    private List<Note> notes;

    private GraphOffset graph;

    private List<ComponentDto> nodes;

    private List<LineDto> lines;

    private WorkFileDO() {

    }

    public static WorkFileDO of(WorkFileEntity entity) {
        WorkFileDO workFileDO = new WorkFileDO();
        workFileDO.id = entity.getId();
        workFileDO.notes = entity.getNotes();
        // WorkFileEntity.getGraph substitutes a new GraphOffset for a null graph, so this field is
        // non-null after of().
        workFileDO.graph = entity.getGraph();
        workFileDO.params = entity.getParams();
        workFileDO.nodes = entity.getNodes();
        workFileDO.lines = entity.getLines();
        return workFileDO;
    }

    public String getId() {
        return id;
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
}
