/*
 * Holds the summary of one work: id and deleted are fixed at construction, while every other field
 * is filled through its setter afterwards. Booleans read false and strings null until their
 * setters run, which is what leaves a deleted work with only its id and flags.
 */
package com.fr.dp.devwork.work.interfaces.dto;

/**
 * Summary of one work, looked up by id. A deleted work carries only its id, the deleted flag
 * and hasAuth; the other fields stay null or false.
 */
public class WorkInfoDTO {

    private final String id;

    /**
     * Final, so a work's deleted state cannot change on an existing object; a different state
     * needs a new object.
     */
    private final boolean deleted;

    private String name;

    /**
     * False unless setHasAuth is called, so an object whose caller never records permission reads
     * as without access.
     */
    private boolean hasAuth;

    private boolean existTimeSchedule;

    private String description;

    private String path;

    private String creator;

    /**
     * Kept as a string in whatever format the caller supplies; this class does no parsing or
     * formatting.
     */
    private String publishTime;

    public WorkInfoDTO(String id, boolean deleted) {
        this.id = id;
        this.deleted = deleted;
    }

    public String getId() {
        return id;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasAuth() {
        return hasAuth;
    }

    public void setHasAuth(boolean hasAuth) {
        this.hasAuth = hasAuth;
    }

    public boolean isExistTimeSchedule() {
        return existTimeSchedule;
    }

    public void setExistTimeSchedule(boolean existTimeSchedule) {
        this.existTimeSchedule = existTimeSchedule;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
