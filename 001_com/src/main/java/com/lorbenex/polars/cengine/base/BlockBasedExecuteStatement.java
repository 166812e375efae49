/*
 * Carries what a block-based custom engine run needs: the block source, the job to drive through
 * its lifecycle, and the processor chain that turns blocks into stream or full data. It does no
 * work itself; the executing service reads it through its getters, activates the job and hands the
 * blocks and a context to the chain.
 */
package com.lorbenex.polars.cengine.base;

import com.lorbenex.polars.cengine.BlocksBasedProcessorChain;
import com.lorbenex.polars.cengine.CustomDataProvider;
import com.lorbenex.polars.cengine.ReferenceReleasableDataHolder;
import com.lorbenex.polars.cengine.block.BlocksProvider;
import com.lorbenex.polars.execution.ExecutionConfiguration;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.spi.data.KnownSize;

/**
 * a simple statement to execute a simple dataframe task.
 */
public class BlockBasedExecuteStatement<StreamData extends KnownSize, AllData extends KnownSize> extends CustomExecuteStatement {
    /**
     * Source of input blocks, passed with the run's context to the chain's getOutPut when the
     * statement is executed.
     */
    private final BlocksProvider blocks;
    /**
     * Job whose stages, and then the job itself, are moved from created to running before output
     * is produced, and which is ended when the result's data is closed.
     */
    private final Job job;
    /**
     * Its output provider yields StreamData items for streaming reads and a releasable holder of
     * AllData for full reads.
     */
    private final BlocksBasedProcessorChain<CustomDataProvider<StreamData, ReferenceReleasableDataHolder<AllData>>> chain;

    public BlockBasedExecuteStatement(BlocksProvider blocks, ExecutionConfiguration configuration,
                                      Job job, BlocksBasedProcessorChain<CustomDataProvider<StreamData, ReferenceReleasableDataHolder<AllData>>> chain,
                                      String tableSpace) {
        super(tableSpace, configuration);
        this.blocks = blocks;
        this.job = job;
        this.chain = chain;
    }

    /**
     * Same as the constructor, but lets the type arguments be inferred from the chain.
     */
    public static <StreamData extends KnownSize, AllData extends KnownSize> BlockBasedExecuteStatement<StreamData, AllData> create(BlocksProvider blocks,
                                                                                                                                   ExecutionConfiguration configuration,
                                                                                                                                   Job job,
                                                                                                                                   BlocksBasedProcessorChain<CustomDataProvider<StreamData, ReferenceReleasableDataHolder<AllData>>> chain,
                                                                                                                                   String tableSpace) {
        return new BlockBasedExecuteStatement<>(blocks, configuration, job, chain, tableSpace);
    }

    public BlocksProvider getBlocks() {
        return blocks;
    }

    public BlocksBasedProcessorChain<CustomDataProvider<StreamData, ReferenceReleasableDataHolder<AllData>>> getChain() {
        return chain;
    }

    /**
     * The service activates this job on the default task pool before applying a stage.
     */
    public Job getTask() {
        return job;
    }
}
