package com.fr.dp.catalog.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Looks up a catalog node: its id, the id of its parent and the path of names to the parent. The
 * permission is checked on the node itself.
 */
public class NodeFindDTO implements Serializable, AuthEntity {

    private static final long serialVersionUID = -1957318712374532561L;

    private String id;

    private String parentId;

    private List<String> parentPath;

    public NodeFindDTO() {
    }

    public NodeFindDTO(String id, String parentId, List<String> parentPath) {
        this.id = id;
        this.parentId = parentId;
        this.parentPath = parentPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    @Override
    public String getAuthId() {
        return id;
    }
}
