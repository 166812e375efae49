/*
 * Mutable bean for one API row in the management listing. All ten fields are set and read through
 * plain accessors with no validation, so each field holds exactly what the filler wrote.
 */
package com.fr.dp.service.instance.interfaces.dto;

import java.util.List;

/**
 * One API row in data service management: id, name, request path, readable folder, description,
 * "ONLINE"/"OFFLINE" status, creator, creation time, parent id and catalog path.
 */
public class APIManageItemDTO {

    private String id;
    private String name;
    private String requestPath;
    private String folder;
    private String description;
    /**
     * Held as plain text; nothing in this class limits it to the two states named in the class
     * comment.
     */
    private String status;
    private String creator;
    /**
     * Primitive long, so an unset creation time reads as 0.
     */
    private long createTime;
    private String pid;
    /**
     * A list of segments kept apart from the single folder string and from pid; setting one never
     * updates the others.
     */
    private List<String> path;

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

    public String getRequestPath() {
        return requestPath;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<String> getPath() {
        return path;
    }

    public void setPath(List<String> path) {
        this.path = path;
    }
}
