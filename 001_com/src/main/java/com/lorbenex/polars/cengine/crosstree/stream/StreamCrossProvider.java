/*
 * Exposes a cross table only as a stream of PartCrossTab slices. A request for all data at once
 * throws. A request for the stream fetches the complete CrossTab through the upstream provider's
 * all-data path and hands it, together with the config and context, to a new PartCrossTabIterator.
 */
package com.lorbenex.polars.cengine.crosstree.stream;

import com.lorbenex.polars.cengine.CustomDataProvider;
import com.lorbenex.polars.cengine.OnceCustomDataProvider;
import com.lorbenex.polars.cengine.ReferenceReleasableDataHolder;
import com.lorbenex.polars.cengine.StreamDataIterator;
import com.lorbenex.polars.cengine.model.cross.CrossTab;
import com.lorbenex.polars.io.Context;

public class StreamCrossProvider extends OnceCustomDataProvider<PartCrossTab, ReferenceReleasableDataHolder<PartCrossTab>> {
    private final StreamCrossConfig config;
    private final CustomDataProvider<CrossTab, ReferenceReleasableDataHolder<CrossTab>> crossProvider;

    @Override
    protected ReferenceReleasableDataHolder<PartCrossTab> getAllData0(Context context) {
        throw new UnsupportedOperationException("use stream api instead.");
    }

    @Override
    protected StreamDataIterator<PartCrossTab> getStreamDataIterator0(Context context) {
        // The upstream table is materialized whole before slicing, and the iterator's constructor
        // rejects it if its row or column count exceeds the config limits.
        return new PartCrossTabIterator(crossProvider.getAllDataProvider(context).getData(), config, context);
    }

    public StreamCrossProvider(CustomDataProvider<CrossTab, ReferenceReleasableDataHolder<CrossTab>> crossSortProvider,
                               StreamCrossConfig config) {
        this.config = config;
        this.crossProvider = crossSortProvider;
    }
}
