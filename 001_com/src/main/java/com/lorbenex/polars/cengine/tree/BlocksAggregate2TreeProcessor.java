/*
 * Operator that turns a BlocksProvider into a TreeProvider by wrapping it in an
 * IndexBoostTreeProvider built with this operator's config.
 */
package com.lorbenex.polars.cengine.tree;

import com.lorbenex.polars.cengine.AbstractCustomProcessor;
import com.lorbenex.polars.cengine.block.BlocksProvider;
import com.lorbenex.polars.io.Context;

public class BlocksAggregate2TreeProcessor extends AbstractCustomProcessor<TreeProvider,BlocksProvider> {

    /**
     * This class never assigns config, so it must be set from within the package before getOutPut
     * runs.
     */
    BlocksAggregate2TreeConfig config;

    @Override
    public TreeProvider getOutPut(Context context,BlocksProvider blocksProvider) {
        return new IndexBoostTreeProvider(blocksProvider,config);
    }
}
