/*
 * Holds a mutable snapshot of one over-memory failure: the task's applied, current and limit
 * memory, the worker's limit and current memory, and an OverMemoryLimitType saying which limit was
 * hit. The six figures match the getters the Polars retry validators read from the engine's
 * decoded OverMemoryLimitInfo. Each field has a plain getter and setter, and no check ties the
 * figures to each other or to the type.
 */
package com.solberix.adapt.polars.impl.write.etl.strategy;

public class EngineOverMemoryLimitInfo {
    private long taskAppliedMemory;
    private long taskCurrentMemory;
    private long taskMemoryLimit;
    private long workerMemoryLimit;
    private long workerCurrentMemory;
    /**
     * Stored exactly as given and may be null; nothing here works it out from the figures.
     */
    private OverMemoryLimitType type;

    /**
     * Worker limit comes before worker current here, the reverse of the field order, so positional
     * arguments must follow this parameter list.
     */
    public EngineOverMemoryLimitInfo(long taskAppliedMemory, long taskCurrentMemory, long taskMemoryLimit, long workerMemoryLimit, long workerCurrentMemory, OverMemoryLimitType type) {
        this.taskAppliedMemory = taskAppliedMemory;
        this.taskCurrentMemory = taskCurrentMemory;
        this.taskMemoryLimit = taskMemoryLimit;
        this.workerMemoryLimit = workerMemoryLimit;
        this.workerCurrentMemory = workerCurrentMemory;
        this.type = type;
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

    public OverMemoryLimitType getType() {
        return type;
    }

    public void setType(OverMemoryLimitType type) {
        this.type = type;
    }
}
