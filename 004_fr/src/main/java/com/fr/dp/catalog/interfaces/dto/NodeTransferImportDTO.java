package com.fr.dp.catalog.interfaces.dto;

import java.util.List;

/**
 * Import request of an uploaded node file: the attachment id, the name to import as, and the
 * target parent's id and path.
 */
public class NodeTransferImportDTO {

    private String attachId;

    private String name;

    private String parentId;

    private List<String> parentPath;

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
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

    public List<String> getParentPath() {
        return parentPath;
    }

    public void setParentPath(List<String> parentPath) {
        this.parentPath = parentPath;
    }
}
