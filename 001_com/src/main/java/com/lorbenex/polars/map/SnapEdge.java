/*
 * Read-only view of a timestamped edge: its endpoint pair, value and creation time.
 */
package com.lorbenex.polars.map;

public interface SnapEdge {
    EndpointPair<DataNodeWithVersion> getPair();

    EdgeValue getValue();

    long getCreationTime();
}
