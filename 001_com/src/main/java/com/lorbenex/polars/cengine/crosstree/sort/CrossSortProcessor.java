/*
 * Acts as a processor stage that wraps an upstream cross-tab provider in a CrossSortProvider built
 * with this processor's config. The sorting itself runs only when the returned provider is asked
 * for data.
 */
package com.lorbenex.polars.cengine.crosstree.sort;

import com.lorbenex.polars.cengine.AbstractCustomProcessor;
import com.lorbenex.polars.cengine.CustomDataProvider;
import com.lorbenex.polars.cengine.ReferenceReleasableDataHolder;
import com.lorbenex.polars.cengine.model.cross.CrossTab;
import com.lorbenex.polars.io.Context;

public class CrossSortProcessor extends AbstractCustomProcessor<CrossSortProvider, CustomDataProvider<CrossTab, ReferenceReleasableDataHolder<CrossTab>>> {
    private final CrossSortConfig config;

    public CrossSortProcessor(CrossSortConfig config) {
        this.config = config;
    }


    @Override
    public CrossSortProvider getOutPut(Context context, CustomDataProvider<CrossTab, ReferenceReleasableDataHolder<CrossTab>> provider) throws Exception {
        // Each call creates a new provider, and every provider shares the same config object.
        return new CrossSortProvider(provider, config);
    }
}
