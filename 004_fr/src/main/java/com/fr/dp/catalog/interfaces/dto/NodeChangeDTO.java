/*
 * Request body for changing a catalog entity. It holds the entity id, the new name and
 * description, and the parent's id and path of names that locate it. All fields are plain and
 * mutable, with getters and setters.
 */
package com.fr.dp.catalog.interfaces.dto;

import java.util.List;

/**
 * Change request for a catalog entity node: its id, new name and description, and its parent's id and path.
 */
public class NodeChangeDTO {

    private String id;

    private String nodeName;

    private String describe;

    private String parentId;

    /**
     * List of names leading to the parent. The setter stores the caller's list itself, not a copy.
     */
    private List<String> parentPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<String> getParentPath() {
        return parentPath;
    }

    public void setParentPath(List<String> parentPath) {
        this.parentPath = parentPath;
    }
}
