/*
 * Widens the default block size by a whole-number factor, capped at maxRatio. The factor is the
 * source row limit divided by the filter size, and it applies only when a filter is present and is
 * neither full nor empty.
 */
package com.lorbenex.spider.input;

import com.lorbenex.spider.input.filter.GviFilter;

import java.util.Optional;

public class FilterBlockSizeCalculator implements BlockSizeCalculator<BlockSizeInfo> {
    // maxRatio表示最大的步长倍数
    private final int maxRatio = 5;

    @Override
    public int blockSize(BlockSizeInfo blockSizeInfo) {
        DefaultBlockSizeCalculator defaultBlockSizeCalculator = new DefaultBlockSizeCalculator();
        Optional<GviFilter> gviFilterOp = blockSizeInfo.getGviFilter();
        int defaultSize = defaultBlockSizeCalculator.blockSize(blockSizeInfo);
        if (!gviFilterOp.isPresent()) {
            return defaultSize;
        }
        GviFilter gviFilter = gviFilterOp.get();
        // A full or an empty filter yields no useful ratio, so the default applies.
        if (gviFilter.isFull() || gviFilter.isEmpty()) {
            return defaultSize;
        }
        int filterSize = gviFilter.filterSize();
        // getSourceRowLimit：一个分区中总共要读取的行数
        double ratio = Math.min(Math.floor(blockSizeInfo.getSourceRowLimit() * 1.0 / filterSize), maxRatio);
        // A filter size above the source limit floors to 0 and falls back to the default.
        return ratio <= 0.0 ? defaultSize : (int) (ratio * defaultSize);
    }
}
