/*
 * Holds the inputs a block-size calculator reads: whether only selection is requested, the post
 * limit, an optional row filter and the number of source rows to read. No setter exists, so values
 * stay as the constructor set them. Equality and hashing cover all four fields, so equal inputs
 * hash alike.
 */
package com.lorbenex.spider.input;

import com.lorbenex.polars.utils.Constants;
import com.lorbenex.spider.input.filter.GviFilter;

import java.util.Objects;
import java.util.Optional;

public class BlockSizeInfo {
    private final boolean onlyHasSelect;
    private final long postLimit;
    private final Optional<GviFilter> gviFilter;
    private long sourceRowLimit = Constants.SPIDER_SOURCE_LIMIT;

    /**
     * Used when no filter applies. The filter becomes an empty Optional rather than null, so
     * callers of getGviFilter can test for presence.
     */
    public BlockSizeInfo(boolean onlyHasSelect, long postLimit, long sourceRowLimit) {
        this.onlyHasSelect = onlyHasSelect;
        this.postLimit = postLimit;
        this.gviFilter = Optional.empty();
        this.sourceRowLimit = sourceRowLimit;
    }

    /**
     * The caller supplies the Optional itself. A null here would fail in FilterBlockSizeCalculator
     * when it calls isPresent.
     */
    public BlockSizeInfo(boolean onlyHasSelect, long postLimit, Optional<GviFilter> gviFilter, long sourceRowLimit) {
        this.onlyHasSelect = onlyHasSelect;
        this.postLimit = postLimit;
        this.gviFilter = gviFilter;
        this.sourceRowLimit = sourceRowLimit;
    }

    public Optional<GviFilter> getGviFilter() {
        return gviFilter;
    }

    public boolean isOnlyHasSelect() {
        return onlyHasSelect;
    }

    public long getSourceRowLimit() {
        return sourceRowLimit;
    }

    public long getPostLimit() {
        return postLimit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BlockSizeInfo that = (BlockSizeInfo) o;
        // Objects.equals is used for the filter because it tolerates a null Optional on either
        // side.
        return onlyHasSelect == that.onlyHasSelect && postLimit == that.postLimit && sourceRowLimit == that.sourceRowLimit && Objects.equals(gviFilter, that.gviFilter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(onlyHasSelect, postLimit, gviFilter, sourceRowLimit);
    }
}
