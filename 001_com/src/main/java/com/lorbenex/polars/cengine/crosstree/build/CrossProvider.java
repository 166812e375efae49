/*
 * Builds a complete cross table from an upstream BlocksProvider in one pass: all blocks are
 * collected, wrapped in a DataModel and handed to SimpleCrossTabCreator. The upstream provider is
 * closed as soon as its data is captured. The holders that keep the collected blocks and the
 * intermediate summaries alive are chained to the returned result, so they are released together
 * with it. Only whole-result access is supported; streaming throws.
 */
package com.lorbenex.polars.cengine.crosstree.build;

import com.lorbenex.polars.cengine.ChainedDataHolder;
import com.lorbenex.polars.cengine.Factory;
import com.lorbenex.polars.cengine.NoneReferenceDataHolder;
import com.lorbenex.polars.cengine.OnceCustomDataProvider;
import com.lorbenex.polars.cengine.ReferenceReleasableDataHolder;
import com.lorbenex.polars.cengine.StreamDataIterator;
import com.lorbenex.polars.cengine.block.BlocksProvider;
import com.lorbenex.polars.cengine.model.cross.Cross;
import com.lorbenex.polars.cengine.model.cross.CrossTab;
import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.tools.BlocksArray;

import java.io.IOException;

public class CrossProvider extends OnceCustomDataProvider<CrossTab, ReferenceReleasableDataHolder<CrossTab>> {
    private final Blocks2CrossConfig config;
    /**
     * Set to null once getAllData0 has read and closed the upstream provider.
     */
    private BlocksProvider blocks;

    public CrossProvider(BlocksProvider blocks, Blocks2CrossConfig config) {
        this.blocks = blocks;
        this.config = config;
        // Ties the upstream provider to this provider's closer.
        closer.register(blocks);
    }

    /**
     * getAllData0
     *
     * @param context
     * @return com.lorbenex.polars.cengine.ReferenceReleasableDataHolder<com.lorbenex.polars.cengine.model.cross.CrossTab>
     */
    @Override
    protected ReferenceReleasableDataHolder<CrossTab> getAllData0(Context context) {
        NoneReferenceDataHolder<BlocksArray> allData = blocks.getAllDataProvider(context);
        // Block metadata must be fetched here, before the upstream provider is closed below.
        DataModel blockDataModel = Factory.UnderlyingDataModelFactory.createFromBlock(blocks.getBlockMeta(), allData.getData().getAllBlocks());
        try {
            blocks.close();
            blocks = null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ImmutableList.Builder<ReferenceReleasableDataHolder> refsToRelease = new ImmutableList.Builder<>();
        // The holder of the collected blocks is not released here; it joins the list that is
        // released together with the result.
        refsToRelease.add(allData);
        SimpleCrossTabCreator simpleCrossTabCreator = new SimpleCrossTabCreator(blockDataModel, config);
        refsToRelease.add(new NoneReferenceDataHolder<>(simpleCrossTabCreator, context));
        context.handleMem(simpleCrossTabCreator);
        Cross cross = simpleCrossTabCreator.create(context, refsToRelease);
        context.handleMem(cross);
        return new ChainedDataHolder<>(cross, refsToRelease.build(), context);
    }

    @Override
    protected StreamDataIterator<CrossTab> getStreamDataIterator0(Context context) {
        throw new UnsupportedOperationException();
    }
}
