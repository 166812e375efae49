package com.lorbenex.polars.mpp.rocket;

import com.lorbenex.polars.data.service.DataLocation;
import com.lorbenex.polars.execution.BlockPipeline;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.List;
import java.util.Optional;

/**
 * Success result whose data stays where the tasks wrote it: it carries the meta of the blocks and
 * the locations to read them from, no pipeline.
 */
public class TaskExecutorDataLocationResult implements TaskExecutorResult {
    private final BlockMeta blockMeta;
    private final List<DataLocation> locations;

    public TaskExecutorDataLocationResult(BlockMeta blockMeta, List<DataLocation> locations) {
        this.blockMeta = blockMeta;
        this.locations = locations;
    }

    public BlockMeta blockMeta() {
        return blockMeta;
    }

    @Override
    public boolean isOk() {
        return true;
    }

    @Override
    public boolean dataResult() {
        return true;
    }

    @Override
    public String resultInfo() {
        return null;
    }

    @Override
    public Optional<Throwable> exception() {
        return Optional.empty();
    }

    @Override
    public Optional<BlockPipeline> blockData() {
        return Optional.empty();
    }

    @Override
    public Optional<List<DataLocation>> getLocation() {
        return Optional.of(locations);
    }
}
