/*
 * Names a parent package by id and path and, as an AuthEntity, reports that parent id as the id to
 * authorize. The fields are protected, so subclasses can read and set them directly.
 */
package com.fr.dp.catalog.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;

import java.io.Serializable;
import java.util.List;

public class ParentPackageDTO implements Serializable, AuthEntity {
    private static final long serialVersionUID = 8568570202745898229L;

    protected String parentId;
    protected List<String> parentPath;

    public ParentPackageDTO() {
    }

    public ParentPackageDTO(String parentId, List<String> parentPath) {
        this.parentId = parentId;
        this.parentPath = parentPath;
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

    /**
     * Returns null until a parent id is set, as happens with the no-argument constructor.
     */
    @Override
    public String getAuthId() {
        return parentId;
    }
}
