/*
 * Value holder for a worker engine's id, metadata and memory-info strings. Equality, hashing and
 * ordering all use engineID alone, so two beans with the same id but different metadata are equal
 * and sort together.
 */
package com.solberix.adapt.polars.impl.session;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class WorkerMetaBean implements Comparable<WorkerMetaBean> {
    private final String engineID;
    private final String engineMeta;
    private final String runMemoryInfo;


    public String getEngineID() {
        return engineID;
    }

    public String getEngineMeta() {
        return engineMeta;
    }

    public WorkerMetaBean(String engineID, String engineMeta, String runMemoryInfo) {
        this.engineID = engineID;
        this.engineMeta = engineMeta;
        this.runMemoryInfo = runMemoryInfo;
    }

    public String getRunMemoryInfo() {
        return runMemoryInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WorkerMetaBean that = (WorkerMetaBean) o;
        return Objects.equals(engineID, that.engineID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(engineID);
    }

    @Override
    public int compareTo(@NotNull WorkerMetaBean o) {
        // String comparison of ids; a null engineID on either side throws NullPointerException.
        return engineID.compareTo(o.engineID);
    }
}
