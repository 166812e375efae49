/*
 * Input for importing a node whose identity and history already exist. On top of the create fields
 * it carries the node id, the check and publish states as enum values, the creation time and the
 * published versions. Because it extends NodeCreateDTO, authorization still uses parentId from
 * getAuthId, not this id.
 */
package com.fr.dp.catalog.interfaces.dto;

import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.domain.valueobject.PublishState;

import java.util.List;

public class NodeImportDTO extends NodeCreateDTO {
    private String id;

    private CheckState checkState;

    private PublishState publishState;

    private DPTime createTime;

    /**
     * Kept as given; this object neither copies nor sorts the list.
     */
    private List<PublishInfo> versions;

    /**
     * This is the only constructor, so every field is given by position. The first four go to the
     * NodeCreateDTO constructor, and any argument may be null.
     */
    public NodeImportDTO(String parentId, List<String> parentPath, String nodeName, String describe, String id, CheckState checkState, PublishState publishState, DPTime createTime, List<PublishInfo> versions) {
        super(parentId, parentPath, nodeName, describe);
        this.id = id;
        this.checkState = checkState;
        this.publishState = publishState;
        this.createTime = createTime;
        this.versions = versions;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CheckState getCheckState() {
        return checkState;
    }

    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }

    public PublishState getPublishState() {
        return publishState;
    }

    public void setPublishState(PublishState publishState) {
        this.publishState = publishState;
    }

    public DPTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(DPTime createTime) {
        this.createTime = createTime;
    }

    public List<PublishInfo> getVersions() {
        return versions;
    }

    public void setVersions(List<PublishInfo> versions) {
        this.versions = versions;
    }
}
