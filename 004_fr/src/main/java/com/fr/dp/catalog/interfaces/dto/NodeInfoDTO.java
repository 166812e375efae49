/*
 * Read-only view of one catalog entity for display: id, name, description, path, creator, publish
 * state and publish time. All fields are plain mutable bean properties.
 */
package com.fr.dp.catalog.interfaces.dto;

/**
 * Information about one catalog entity: name, description, path from the root, creator, publish
 * state and, for a published entity, the last publish time in epoch milliseconds (null if unset).
 */
public class NodeInfoDTO {

    private String id;

    private String name;

    private String describe;

    /**
     * A single string, unlike the name lists used for paths in the request DTOs.
     */
    private String path;

    private String creator;

    private String publishState;

    /**
     * Boxed so that an unset time stays null; the value is in epoch milliseconds.
     */
    private Long publishTime;

    public NodeInfoDTO() {
    }

    /**
     * Leaves publishTime null; a published entity needs setPublishTime as a separate call.
     */
    public NodeInfoDTO(String id, String name, String describe, String path, String creator, String publishState) {
        this.id = id;
        this.name = name;
        this.describe = describe;
        this.path = path;
        this.creator = creator;
        this.publishState = publishState;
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

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getPublishState() {
        return publishState;
    }

    public void setPublishState(String publishState) {
        this.publishState = publishState;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }
}
