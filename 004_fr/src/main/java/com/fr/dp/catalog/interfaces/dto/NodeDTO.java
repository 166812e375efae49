/*
 * Flat view of a catalog node in which type, check state and publish state are held as enum name
 * strings, not enum values. With no other input, a node reads as check state UNKNOWN and publish
 * state DEVELOPMENT. TreeNodeDTO and AuthNodeDTO build on these fields.
 */
package com.fr.dp.catalog.interfaces.dto;

import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.PublishState;

public class NodeDTO {

    protected String id;
    protected String name;
    protected String type;
    protected String describe;
    /**
     * These defaults hold only with the no-argument constructor; the six-argument constructor
     * overwrites them, even with null.
     */
    protected String checkState = CheckState.UNKNOWN.name();
    protected String publishState = PublishState.DEVELOPMENT.name();

    public NodeDTO() {}

    /**
     * Calls name() on the node's type and on both states, so the node must return a non-null value
     * for each.
     */
    public NodeDTO(INode node) {
        this(node.getId(), node.getName(), node.getNodeType().name(), node.getDescribe(), node.getCheckState().name(), node.getPublishState().name());
    }

    /**
     * Fills describe with an empty string and sets both states to their defaults.
     */
    public NodeDTO(String id, String name, String type) {
        this(id, name, type, "", CheckState.UNKNOWN.name(), PublishState.DEVELOPMENT.name());
    }

    public NodeDTO(String id, String name, String type, String describe, String checkState, String publishState) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.describe = describe;
        this.checkState = checkState;
        this.publishState = publishState;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCheckState() {
        return checkState;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public String getPublishState() {
        return publishState;
    }

    public void setPublishState(String publishState) {
        this.publishState = publishState;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
