/*
 * Exposes a chain's output provider as CustomData, tying every holder or iterator it hands out to
 * its own close. Each read registers a release with the closer, so closing this object releases
 * whatever was read, along with the given resources and the context.
 */
package com.lorbenex.polars.cengine.base;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.cengine.CustomDataProvider;
import com.lorbenex.polars.cengine.ReferenceReleasableDataHolder;
import com.lorbenex.polars.cengine.StreamDataIterator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.KnownSize;

import java.io.Closeable;
import java.util.Iterator;

/**
 * simple custom data implements, forward to the processor chain
 */
public class SimpleCustomData<StreamData extends KnownSize, AllData extends KnownSize> extends BaseCloseable implements CustomData {
    private final CustomDataProvider<StreamData, ReferenceReleasableDataHolder<AllData>> provider;
    private final Context context;

    /**
     * The extra resources are registered ahead of the context.
     */
    public SimpleCustomData(CustomDataProvider provider, Context context, Closeable... resources) {
        this.provider = provider;
        this.context = context;
        for (Closeable resource : resources) {
            closer.register(resource);
        }
        closer.register(context);
    }

    @Override
    protected void start0() {
    }

    @Override
    public AllData getAllData() {
        // Each call asks the provider again and registers a fresh release, so two calls yield two
        // holders, both released on close.
        ReferenceReleasableDataHolder<AllData> holder = this.provider.getAllDataProvider(this.context);
        this.closer.register(() -> {
            holder.release();
        });
        return holder.getData();
    }

    @Override
    public Iterator<StreamData> getDataIterator() {
        // Likewise, every iterator obtained here is released when this data is closed.
        StreamDataIterator<StreamData> iter = this.provider.getStreamDataIterator(context);
        closer.register(() -> {
            iter.release();
        });
        return iter;
    }
}
