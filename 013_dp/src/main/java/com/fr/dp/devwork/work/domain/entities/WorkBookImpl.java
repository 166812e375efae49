/*
 * Adds an id, a name, a parameter list, canvas notes and a graph offset to the node and line
 * handling that Container provides. The DPWorkBook methods are the overridden accessors, and the
 * notes and graph are extra state kept on the canvas.
 */
package com.fr.dp.devwork.work.domain.entities;

import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.container.Container;
import com.fr.dp.devwork.work.graph.GraphOffset;
import com.fr.dp.devwork.work.note.Note;
import com.fr.dp.param.DPParam;

import java.util.ArrayList;
import java.util.List;

/**
 * A work of data development: its components and the lines between them, its parameters, and
 * the notes and display settings of its canvas.
 */
public class WorkBookImpl extends Container implements DPWorkBook {

    private String id;

    private String name;

    /**
     * Starts as an empty mutable list, so callers can add to it directly. setParamList can still
     * set it to null.
     */
    private List<DPParam> paramList = new ArrayList<>();

    /**
     * Starts empty in the same way. The setter stores the given list as it is, without copying.
     */
    private List<Note> notes = new ArrayList<>();

    /**
     * Stays null until setGraph is called, because it has no default.
     */
    private GraphOffset graph;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public List<DPParam> getParamList() {
        return paramList;
    }

    @Override
    public void setParamList(List<DPParam> paramList) {
        this.paramList = paramList;
    }

    public List<Note> getNotes() {
        return notes;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public GraphOffset getGraph() {
        return graph;
    }

    public void setGraph(GraphOffset graph) {
        this.graph = graph;
    }
}
