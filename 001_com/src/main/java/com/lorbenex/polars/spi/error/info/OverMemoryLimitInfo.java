/*
 * Holds the memory figures reported when a task goes over a memory limit, and converts them to and
 * from JSON with Jackson. decodeFromJson creates an instance through the no-argument constructor
 * and fills it through the setters. format2Json serialises through the getters. A field therefore
 * round-trips only when it has both a getter and a setter.
 */
package com.lorbenex.polars.spi.error.info;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Objects;

public class OverMemoryLimitInfo {
    /**
     * Used only by format2Json. It is private with no getter, so Jackson does not serialise it,
     * and equals and hashCode leave it out.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();


    private String info;
    private long taskAppliedMemory;
    private long taskCurrentMemory;
    private long taskMemoryLimit;
    private long workerMemoryLimit;
    private long workerCurrentMemory;
    private String otherInfo;

    /**
     * Needed by decodeFromJson, because Jackson creates the object before calling the setters.
     * JSON properties that are missing keep their defaults: zero for the longs and null for the
     * strings.
     */
    public OverMemoryLimitInfo(){

    }
    public OverMemoryLimitInfo(String info, long taskAppliedMemory, long taskCurrentMemory, long taskMemoryLimit, long workerMemoryLimit, long workerCurrentMemory, String otherInfo) {
        this.info = info;
        this.taskAppliedMemory = taskAppliedMemory;
        this.taskCurrentMemory = taskCurrentMemory;
        this.taskMemoryLimit = taskMemoryLimit;
        this.workerMemoryLimit = workerMemoryLimit;
        this.workerCurrentMemory = workerCurrentMemory;
        this.otherInfo = otherInfo;
    }

    public long getTaskAppliedMemory() {
        return taskAppliedMemory;
    }

    public void setTaskAppliedMemory(long taskAppliedMemory) {
        this.taskAppliedMemory = taskAppliedMemory;
    }

    public long getTaskCurrentMemory() {
        return taskCurrentMemory;
    }

    public void setTaskCurrentMemory(long taskCurrentMemory) {
        this.taskCurrentMemory = taskCurrentMemory;
    }

    public long getTaskMemoryLimit() {
        return taskMemoryLimit;
    }

    public void setTaskMemoryLimit(long taskMemoryLimit) {
        this.taskMemoryLimit = taskMemoryLimit;
    }

    public long getWorkerMemoryLimit() {
        return workerMemoryLimit;
    }

    public void setWorkerMemoryLimit(long workerMemoryLimit) {
        this.workerMemoryLimit = workerMemoryLimit;
    }

    public long getWorkerCurrentMemory() {
        return workerCurrentMemory;
    }

    public void setWorkerCurrentMemory(long workerCurrentMemory) {
        this.workerCurrentMemory = workerCurrentMemory;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
    /**
     * Writes one JSON property per getter. For example, getTaskMemoryLimit produces a
     * taskMemoryLimit entry.
     */
    public String format2Json() throws JsonProcessingException {
        return objectMapper.writeValueAsString(this);
    }

    /**
     * Builds its own mapper because a static method cannot reach the instance one. A default
     * ObjectMapper fails on JSON properties the class has no setter for, and the failure surfaces
     * as JsonProcessingException.
     */
    public static OverMemoryLimitInfo decodeFromJson(String message) throws JsonProcessingException {
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.readValue(message,OverMemoryLimitInfo.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OverMemoryLimitInfo)) return false;
        OverMemoryLimitInfo that = (OverMemoryLimitInfo) o;
        // Compares all seven data fields, using Objects.equals for the two strings, which may be
        // null.
        return taskAppliedMemory == that.taskAppliedMemory && taskCurrentMemory == that.taskCurrentMemory && taskMemoryLimit == that.taskMemoryLimit && workerMemoryLimit == that.workerMemoryLimit && workerCurrentMemory == that.workerCurrentMemory && Objects.equals(info, that.info) && Objects.equals(otherInfo, that.otherInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal instances always hash alike.
        return Objects.hash(info, taskAppliedMemory, taskCurrentMemory, taskMemoryLimit, workerMemoryLimit, workerCurrentMemory, otherInfo);
    }
}
