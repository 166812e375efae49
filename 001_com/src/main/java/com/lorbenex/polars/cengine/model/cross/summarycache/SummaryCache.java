/*
 * Caches double summaries by SummaryCacheKey, reporting its retained size and when it is full.
 */
package com.lorbenex.polars.cengine.model.cross.summarycache;

import com.lorbenex.polars.spi.data.KnownSize;

public interface SummaryCache extends KnownSize {
    void put(SummaryCacheKey key, double value);
    Double get(SummaryCacheKey key);

    boolean isFull();
}
