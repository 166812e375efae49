/*
 * Input for creating a catalog node under a parent package, which is given by parent id and path,
 * along with a name and a description. As an AuthEntity it reports parentId as the id to
 * authorize, so permission is checked on the parent rather than on the node being created. Fields
 * left out of the shorter constructors stay null.
 */
package com.fr.dp.catalog.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;

import java.io.Serializable;
import java.util.List;

public class NodeCreateDTO implements Serializable, AuthEntity {
    /**
     * Fixed so that serialized forms stay compatible when the class changes.
     */
    private static final long serialVersionUID = 6375582803703891054L;

    private String parentId;
    private List<String> parentPath;
    private String nodeName;
    private String describe;

    public NodeCreateDTO() {
    }

    public NodeCreateDTO(String parentId, List<String> parentPath) {
        this.parentId = parentId;
        this.parentPath = parentPath;
    }

    public NodeCreateDTO(String parentId, List<String> parentPath, String nodeName) {
        this.parentId = parentId;
        this.parentPath = parentPath;
        this.nodeName = nodeName;
    }

    public NodeCreateDTO(String parentId, List<String> parentPath, String nodeName, String describe) {
        this.parentId = parentId;
        this.parentPath = parentPath;
        this.nodeName = nodeName;
        this.describe = describe;
    }

    public String getParentId() {
        return parentId;
    }

    public List<String> getParentPath() {
        return parentPath;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentPath(List<String> parentPath) {
        this.parentPath = parentPath;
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

    /**
     * Authorization targets the parent package. Subclasses such as NodeImportDTO inherit this, so
     * their own id is not what gets checked.
     */
    @Override
    public String getAuthId() {
        return parentId;
    }
}
