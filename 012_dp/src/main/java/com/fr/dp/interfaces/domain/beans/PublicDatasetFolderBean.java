/*
 * Mutable bean for one folder of the public data catalog; parentId names the folder that contains
 * this one.
 */
package com.fr.dp.interfaces.domain.beans;

/**
 * A folder of the public data catalog and whether the user may edit it.
 */
public class PublicDatasetFolderBean {

    private String id;

    private String name;

    private String parentId;

    /**
     * A per-user flag set by whoever builds the bean; the bean itself never computes it, and it
     * stays false when the no-argument constructor is used.
     */
    private boolean editable;

    public PublicDatasetFolderBean() {
    }

    public PublicDatasetFolderBean(String id, String name, String parentId, boolean editable) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.editable = editable;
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
