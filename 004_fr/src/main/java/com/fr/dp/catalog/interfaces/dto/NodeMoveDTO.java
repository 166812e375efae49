/*
 * Holds the id of a node to move, a source and a target (each given as an id and a path) and
 * nextNodeId. Only the default constructor exists, so every field starts null and is filled
 * through setters. Nothing here checks that the ids and paths agree.
 */
package com.fr.dp.catalog.interfaces.dto;

import java.util.List;

public class NodeMoveDTO {
    private List<String> fromPath;
    private String fromId;
    private List<String> toPath;
    private String toId;
    private String id;

    //移动表针拿倒排序后对应的下一个节点id
    private String nextNodeId;

    public String getFromId() {
        return fromId;
    }

    public String getToId() {
        return toId;
    }

    public String getId() {
        return id;
    }

    public List<String> getFromPath() {
        return fromPath;
    }

    public List<String> getToPath() {
        return toPath;
    }

    public void setFromPath(List<String> fromPath) {
        this.fromPath = fromPath;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setToPath(List<String> toPath) {
        this.toPath = toPath;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNextNodeId() {
        return nextNodeId;
    }

    public void setNextNodeId(String nextNodeId) {
        this.nextNodeId = nextNodeId;
    }
}
