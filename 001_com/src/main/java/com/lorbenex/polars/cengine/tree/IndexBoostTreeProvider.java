/*
 * TreeProvider for the block aggregation operator. It passes the blocks and config up to its
 * parent, and both of its data access methods throw UnsupportedOperationException, so no tree can
 * be read from it either all at once or as a stream.
 */
package com.lorbenex.polars.cengine.tree;

import com.lorbenex.polars.cengine.NoneReferenceDataHolder;
import com.lorbenex.polars.cengine.StreamDataIterator;
import com.lorbenex.polars.cengine.block.BlocksProvider;
import com.lorbenex.polars.cengine.model.tree.Tree;
import com.lorbenex.polars.io.Context;

public class IndexBoostTreeProvider extends TreeProvider {
    public IndexBoostTreeProvider(BlocksProvider blocksProvider, BlocksAggregate2TreeConfig config) {
        super(blocksProvider, config);
    }


    @Override
    public NoneReferenceDataHolder<Tree> getAllData0(Context context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public StreamDataIterator<Tree> getStreamDataIterator0(Context context) {
        throw new UnsupportedOperationException();
    }
}
