/*
 * Work file model that extends ContainerEntity with an id, name, params, notes and canvas graph
 * offset; nodes and lines go through the inherited setNodes and setLines. It is built from a
 * DataDevWorkFileDTO or rebuilt from a WorkFileDO plus a name, and WorkFileDO.of turns it back, so
 * the DO and the entity carry the same content apart from the name.
 */
package com.fr.dp.devwork.work.domain.entities;

import com.fr.dp.devwork.work.container.ContainerEntity;
import com.fr.dp.devwork.work.domain.dataobject.WorkFileDO;
import com.fr.dp.devwork.work.graph.GraphOffset;
import com.fr.dp.devwork.work.interfaces.dto.DataDevWorkFileDTO;
import com.fr.dp.devwork.work.note.Note;
import com.fr.dp.devwork.work.param.ParamEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WorkFileEntity extends ContainerEntity {

    String id;

    String name;

    /**
     * The empty list survives only on the no-argument constructor path, because both of()
     * factories replace it with the source's list, which may be null.
     */
    List<ParamEntity> params = new ArrayList<ParamEntity>();

    List<Note> notes;

    GraphOffset graph;

    public WorkFileEntity() {
    }

    public static WorkFileEntity of(DataDevWorkFileDTO workFileDTO){
        WorkFileEntity entity = new WorkFileEntity();
        entity.id = workFileDTO.getId();
        entity.name = workFileDTO.getName();
        entity.graph = workFileDTO.getGraph();
        entity.notes = workFileDTO.getNotes();
        entity.setNodes(workFileDTO.getNodes());
        entity.setLines(workFileDTO.getLines());
        entity.params = workFileDTO.getParams();
        return entity;
    }

    public static WorkFileEntity of(WorkFileDO workFileDO, String name){
        WorkFileEntity entity = new WorkFileEntity();
        entity.id = workFileDO.getId();
        entity.graph = workFileDO.getGraph();
        // The name comes from the argument because WorkFileDO keeps none.
        entity.name = name;
        entity.notes = workFileDO.getNotes();
        entity.setNodes(workFileDO.getNodes());
        entity.setLines(workFileDO.getLines());
        entity.params = workFileDO.getParams();
        return entity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ParamEntity> getParams() {
        return params;
    }

    public void setParams(List<ParamEntity> params) {
        this.params = params;
    }

    public List<Note> getNotes() {
        return notes;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public GraphOffset getGraph() {
        // A null graph yields a fresh GraphOffset on each call without storing it, so changes made
        // to that returned object are lost.
        return Objects.isNull(graph) ? new GraphOffset() : graph;
    }

    public void setGraph(GraphOffset graph) {
        this.graph = graph;
    }

}
