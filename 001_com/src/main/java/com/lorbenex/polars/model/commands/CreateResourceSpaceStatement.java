/*
 * Holds the settings for a new resource space: name, memory capacity, creation time, task size and
 * uuid. buildInfoEntry turns these into a SpaceConfig.NewInfoEntry.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.ConfStatement;
import com.lorbenex.polars.proto.space.SpaceConfig;

public class CreateResourceSpaceStatement extends ConfStatement {
    public static final String MEMORY_CAPACITY = "memory.capacity";
    public static final String TASK_SIZE = "task.size";
    private final String resourceName;
    private final long memoryCapacity;
    private final long createTimestamp;
    private final int taskSize;
    private final String uuid;

    public CreateResourceSpaceStatement(String resourceName, long memoryCapacity, long createTimeStamp,
                                        int taskSize, String uuid) {
        // A fixed string is passed to the superclass rather than the resource name, so the
        // inherited identity does not vary between spaces.
        super("crs_space_holder");
        this.resourceName = resourceName;
        this.memoryCapacity = memoryCapacity;
        this.createTimestamp = createTimeStamp;
        this.taskSize = taskSize;
        this.uuid = uuid;
    }

    public String getResourceName() {
        return resourceName;
    }

    public long getMemoryCapacity() {
        return memoryCapacity;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public int getTaskSize() {
        return taskSize;
    }

    /**
     * The entry takes each field as stored, and the version is set to 1 for every entry built
     * here.
     */
    public SpaceConfig.NewInfoEntry buildInfoEntry() {
        SpaceConfig.NewInfoEntry.Builder builder = SpaceConfig.NewInfoEntry.newBuilder();
        return builder.setSpaceName(getResourceName())
                .setCreatedTimestamp(getCreateTimestamp())
                .setUuid(this.uuid)
                .setMemoryCapacity(getMemoryCapacity())
                .setTaskSize(getTaskSize())
                .setVersion(1)
                .build();
    }
}
