/*
 * A mutable value pair of an engine id and a memory size, with equality, hash and text all built
 * from the same two fields.
 */
package com.solberix.adapt.polars.impl.bean;

import java.util.Objects;
import java.util.StringJoiner;

/**
 * The memory a worker can use for calculation.
 */
public class PolarsWorkerMemory {
    private String engineID;
    /**
     * The unit of the size is not set here; it is whatever the caller stores.
     */
    private long calculateMemorySize;

    /**
     * Leaves engineID null and the size 0 until the setters are called.
     */
    public PolarsWorkerMemory() {
    }

    public PolarsWorkerMemory(String engineID, long calculateMemorySize) {
        this.engineID = engineID;
        this.calculateMemorySize = calculateMemorySize;
    }

    public String getEngineID() {
        return engineID;
    }

    public void setEngineID(String engineID) {
        this.engineID = engineID;
    }

    public long getCalculateMemorySize() {
        return calculateMemorySize;
    }

    public void setCalculateMemorySize(long calculateMemorySize) {
        this.calculateMemorySize = calculateMemorySize;
    }

    /**
     * Both fields take part, so changing either through a setter while the object sits in a hash
     * set or map key makes it unfindable; the instanceof test lets a subclass instance compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PolarsWorkerMemory)) {
            return false;
        }
        PolarsWorkerMemory that = (PolarsWorkerMemory) o;
        return Objects.equals(engineID, that.engineID)
                && Objects.equals(calculateMemorySize, that.calculateMemorySize);
    }

    @Override
    public int hashCode() {
        return Objects.hash(engineID, calculateMemorySize);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", PolarsWorkerMemory.class.getSimpleName() + "[", "]")
                .add("engineID=" + engineID)
                .add("calculateMemorySize=" + calculateMemorySize)
                .toString();
    }
}
