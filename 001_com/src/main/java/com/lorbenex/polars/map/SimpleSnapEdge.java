/*
 * Immutable directed edge between two versioned data nodes that carries an edge value and a
 * creation time. Its identity depends only on the endpoints: equals and hashCode look at the
 * source and the target, so the value and the time are carried along without affecting set or map
 * membership.
 */
package com.lorbenex.polars.map;

import java.util.Objects;

public class SimpleSnapEdge implements SnapEdge {

    protected final DataNodeWithVersion src;
    protected final DataNodeWithVersion tar;
    protected final EdgeValue edgeValue;
    protected final long creationTime;

    public SimpleSnapEdge(DataNodeWithVersion src, DataNodeWithVersion tar, EdgeValue edgeValue, long creationTime) {
        this.src = src;
        this.tar = tar;
        this.edgeValue = edgeValue;
        this.creationTime = creationTime;
    }

    @Override
    public long getCreationTime() {
        return creationTime;
    }

    @Override
    public EndpointPair<DataNodeWithVersion> getPair() {
        return EndpointPair.of(src, tar);
    }

    @Override
    public EdgeValue getValue() {
        return edgeValue;
    }

    /**
     * Two edges with the same source and target are equal even when their values or creation times
     * differ, so a HashSet keeps only the first such edge added.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SimpleSnapEdge)) return false;
        SimpleSnapEdge that = (SimpleSnapEdge) o;
        return Objects.equals(src, that.src) &&
                Objects.equals(tar, that.tar);
    }

    @Override
    public int hashCode() {
        return Objects.hash(src, tar);
    }

    @Override
    public String toString() {
        return "[" + src.toString() + "->" + tar.toString() + "]";
    }
}
