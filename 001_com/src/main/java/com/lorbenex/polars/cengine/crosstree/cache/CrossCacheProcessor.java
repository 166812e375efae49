/*
 * Acts as a processor stage that wraps an upstream cross-tab provider in a CachedCrossProvider
 * built with this processor's config. It does no work itself; the cache lookup and serialization
 * happen later, when the returned provider is asked for its data.
 */
package com.lorbenex.polars.cengine.crosstree.cache;

import com.lorbenex.polars.cengine.AbstractCustomProcessor;
import com.lorbenex.polars.cengine.CustomDataProvider;
import com.lorbenex.polars.cengine.ReferenceReleasableDataHolder;
import com.lorbenex.polars.cengine.model.cross.CrossTab;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.KnownSize;

public class CrossCacheProcessor extends AbstractCustomProcessor<CachedCrossProvider, CustomDataProvider<KnownSize, ReferenceReleasableDataHolder<CrossTab>>> {
    private final CrossCacheConfig config;

    public CrossCacheProcessor(CrossCacheConfig config) {
        this.config = config;
    }


    /**
     * Each call creates a new provider, and every provider shares the same config object.
     */
    @Override
    public CachedCrossProvider getOutPut(Context context, CustomDataProvider<KnownSize, ReferenceReleasableDataHolder<CrossTab>> crossProvider) throws Exception {
        return new CachedCrossProvider(config, crossProvider);
    }
}
