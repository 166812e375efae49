/*
 * Supplies a BlockPipeline on demand, and building it may throw any Throwable.
 */
package com.lorbenex.polars.cluster.node.worker;

import com.lorbenex.polars.execution.BlockPipeline;

public interface PipelineInitializer {
    BlockPipeline getPipeline() throws Throwable;
}
