/*
 * Wraps one stage's data together with the upstream holders it was derived from. Releasing it
 * frees this data's memory through the Context first and then releases each referenced holder in
 * list order, cascading down the chain.
 */
package com.lorbenex.polars.cengine;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.KnownSize;

import java.util.List;

import javax.annotation.Nonnull;

public class ChainedDataHolder<DATA extends KnownSize> implements ReferenceReleasableDataHolder {
    private final DATA data;
    private final List<ReferenceReleasableDataHolder> ref;
    private final Context context;


    /**
     * Shortcut for exactly one upstream holder.
     */
    public ChainedDataHolder(@Nonnull DATA data, ReferenceReleasableDataHolder ref, Context context) {
        this(data, ImmutableList.of(ref), context);
    }

    public ChainedDataHolder(@Nonnull DATA data, @Nonnull List<ReferenceReleasableDataHolder> ref, Context context) {
        this.data = data;
        this.ref = ref;
        this.context = context;
    }

    @Override
    public DATA getData() {
        return data;
    }

    @Override
    public void release() {
        context.releaseMem(data);
        ref.forEach(r -> r.release());
    }
}
