/*
 * Leaf holder for data that has no upstream holders, unlike ChainedDataHolder; the Context given
 * at construction is the one that frees the data's memory.
 */
package com.lorbenex.polars.cengine;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.KnownSize;

/**
 * 不持有其他引用的数据持有者，释放时只释放自身数据的内存
 */
public class NoneReferenceDataHolder<DATA extends KnownSize> implements ReferenceReleasableDataHolder {
    private final DATA data;
    private final Context context;

    public NoneReferenceDataHolder(DATA data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public DATA getData() {
        return data;
    }

    @Override
    public void release() {
        context.releaseMem(data);
    }
}
