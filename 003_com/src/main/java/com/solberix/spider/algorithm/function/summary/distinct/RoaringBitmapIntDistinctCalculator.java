/*
 * Implements the int distinct calculator on a bitmap, chosen by DistinctCalculators when the int
 * structure setting is 1.
 */
package com.solberix.spider.algorithm.function.summary.distinct;

import com.solberix.base.roaringbitmap.RoaringBitmap;
import com.solberix.calculator.DistinctCalculator;
import com.solberix.calculator.OriginalCalculator;

import java.util.function.IntConsumer;

class RoaringBitmapIntDistinctCalculator implements DistinctCalculator {
    private final RoaringBitmap bitmap = new RoaringBitmap();

    @Override
    public boolean addInt(int e) {
        // checkedAdd reports whether the bit was newly set; callers charge memory only on true.
        return bitmap.checkedAdd(e);
    }

    @Override
    public int size() {
        // The size is the bitmap's cardinality, that is, the number of distinct ints stored.
        return bitmap.getCardinality();
    }

    @Override
    public void forEachInt(IntConsumer intConsumer) {
        // The method reference converts the standard IntConsumer into the bitmap's own consumer
        // type.
        bitmap.forEach((com.solberix.base.roaringbitmap.IntConsumer) intConsumer::accept);
    }

    @Override
    public void merge(OriginalCalculator calculator) {
        // Merging is a bitwise OR, so the source must be the same class; its bitmap is left
        // unchanged.
        bitmap.or(((RoaringBitmapIntDistinctCalculator) calculator).bitmap);
    }

    @Override
    public DistinctCalculator create() {
        return new RoaringBitmapIntDistinctCalculator();
    }
}
