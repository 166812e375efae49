package com.fr.dp.catalog.interfaces.dto;

import java.util.List;

/**
 * Where a node taken from the recycle bin is restored to: the target folder's id and path.
 */
public class NodeRestoreDTO {

    private String toId;

    private List<String> toPath;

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
}
