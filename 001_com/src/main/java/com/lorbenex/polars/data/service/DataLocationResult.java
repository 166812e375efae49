/*
 * Pairs a block schema with its output locations and caches the task id and channel of the single
 * allowed location.
 */
package com.lorbenex.polars.data.service;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.List;

public class DataLocationResult {
    private final BlockMeta meta;
    private final List<DataLocation> locations;

    private final String taskId;
    private final int channel;

    /**
     * The constructor is private, so every instance passes through create and its single-location
     * check.
     */
    private DataLocationResult(BlockMeta meta, List<DataLocation> locations, String taskId, int channel) {
        this.meta = meta;
        this.locations = locations;
        this.taskId = taskId;
        this.channel = channel;
    }

    public static DataLocationResult create(BlockMeta meta, List<DataLocation> locations) {
        // Exactly one location is accepted. An empty list or a list of two fails this state check
        // before get(0) runs. One location at channel 3 yields a result whose getChannel is 3.
        Preconditions.checkState(locations.size()==1,"only supported single output");
        return new DataLocationResult(meta, locations, locations.get(0).getTaskId(), locations.get(0).getChannel());
    }

    public BlockMeta getMeta() {
        return meta;
    }

    public List<DataLocation> getLocations() {
        return locations;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getChannel() {
        return channel;
    }
}
