package com.fr.dp.catalog.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Copies a catalog entity: the entity, the name of the copy, and the package (id and path) it
 * goes into. The permission is checked on the target package.
 */
public class NodeCopyDTO implements Serializable, AuthEntity {

    private static final long serialVersionUID = 3820318846402938771L;

    private String id;

    private String name;

    private String toId;

    private List<String> toPath;

    public NodeCopyDTO() {
    }

    public NodeCopyDTO(String id, String name, String toId, List<String> toPath) {
        this.id = id;
        this.name = name;
        this.toId = toId;
        this.toPath = toPath;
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

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public List<String> getToPath() {
        return toPath;
    }

    public void setToPath(List<String> toPath) {
        this.toPath = toPath;
    }

    @Override
    public String getAuthId() {
        return toId;
    }
}
