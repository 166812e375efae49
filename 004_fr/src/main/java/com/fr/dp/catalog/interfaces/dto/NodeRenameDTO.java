/*
 * Holds a rename request as a plain mutable bean. The no-argument constructor and setters let a
 * JSON mapper fill it, and the four-argument constructor builds it in one step.
 */
package com.fr.dp.catalog.interfaces.dto;

import java.util.List;

/**
 * Rename request for a catalog node: its id, the new name, and its parent's id and path.
 */
public class NodeRenameDTO {

    private String id;

    private String newName;

    private String parentId;

    /**
     * The constructor and setter store the caller's list itself rather than a copy, so later
     * changes to that list show through getParentPath.
     */
    private List<String> parentPath;

    public NodeRenameDTO() {
    }

    public NodeRenameDTO(String id, String newName, String parentId, List<String> parentPath) {
        this.id = id;
        this.newName = newName;
        this.parentId = parentId;
        this.parentPath = parentPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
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
