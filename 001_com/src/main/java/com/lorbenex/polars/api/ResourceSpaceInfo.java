/*
 * A fixed record of a resource space: its name, creation timestamp, uuid, memory capacity and task
 * count, all set once in the constructor and exposed through getters. The capacity is a long and
 * the task count is an int.
 */
package com.lorbenex.polars.api;

/**
 * 资源空间信息
 */
public class ResourceSpaceInfo {

    private final String spaceName;
    private final long createdTimestamp;
    private final String uuid;
    private final long memoryCapacity;
    private final int taskSize;

    public ResourceSpaceInfo(String spaceName, long createdTimestamp, String uuid, long memoryCapacity, int taskSize) {
        this.spaceName = spaceName;
        this.createdTimestamp = createdTimestamp;
        this.uuid = uuid;
        this.memoryCapacity = memoryCapacity;
        this.taskSize = taskSize;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public String getUuid() {
        return uuid;
    }

    public long getMemoryCapacity() {
        return memoryCapacity;
    }

    public int getTaskSize() {
        return taskSize;
    }
}
