/*
 * Processor step that wraps an upstream BlocksProvider into a CrossProvider carrying this config.
 * getOutPut does no work and ignores the context; the blocks are read only when the
 * CrossProvider's data is requested.
 */
package com.lorbenex.polars.cengine.crosstree.build;

import com.lorbenex.polars.cengine.AbstractCustomProcessor;
import com.lorbenex.polars.cengine.block.BlocksProvider;
import com.lorbenex.polars.io.Context;

public class Blocks2CrossProcessor extends AbstractCustomProcessor<CrossProvider, BlocksProvider> {
    private final Blocks2CrossConfig config;

    public Blocks2CrossProcessor(Blocks2CrossConfig config) {
        this.config = config;
    }

    /**
     * getOutPut
     *
     * @param context
     * @param blocksProvider
     * @return com.lorbenex.polars.cengine.crosstree.build.CrossProvider
     */
    @Override
    public CrossProvider getOutPut(Context context, BlocksProvider blocksProvider) throws Exception {
        return new CrossProvider(blocksProvider, config);
    }
}
