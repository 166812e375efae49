/*
 * Processor step that turns an upstream provider of a whole CrossTab into a StreamCrossProvider
 * carrying the stored config. getOutPut only wraps the upstream provider; the cross table is
 * fetched and sliced later, when the stream iterator is requested.
 */
package com.lorbenex.polars.cengine.crosstree.stream;

import com.lorbenex.polars.cengine.AbstractCustomProcessor;
import com.lorbenex.polars.cengine.CustomDataProvider;
import com.lorbenex.polars.cengine.ReferenceReleasableDataHolder;
import com.lorbenex.polars.cengine.model.cross.CrossTab;
import com.lorbenex.polars.io.Context;

public class StreamCrossProcessor extends AbstractCustomProcessor<StreamCrossProvider, CustomDataProvider<CrossTab, ReferenceReleasableDataHolder<CrossTab>>> {
    private final StreamCrossConfig config;

    public StreamCrossProcessor(StreamCrossConfig config) {
        this.config = config;
    }

    @Override
    public StreamCrossProvider getOutPut(Context context, CustomDataProvider<CrossTab, ReferenceReleasableDataHolder<CrossTab>> crossSortProvider) throws Exception {
        return new StreamCrossProvider(crossSortProvider, config);
    }
}
