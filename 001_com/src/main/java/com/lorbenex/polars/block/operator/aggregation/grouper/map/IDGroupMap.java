/*
 * Maps long sequences to dense int group ids and back, with an optional cap on the number of
 * entries.
 */
package com.lorbenex.polars.block.operator.aggregation.grouper.map;

import com.lorbenex.polars.spi.data.KnownSize;

public abstract class IDGroupMap implements KnownSize {

    private int threshold = Integer.MAX_VALUE;

    public void setMapThreshold(int mapThreshold) {
        // A negative threshold removes the cap.
        this.threshold = mapThreshold < 0 ? Integer.MAX_VALUE : mapThreshold;
    }

    final void checkThreshold(int mapSize) {
        // Subclasses call this before every insert, even for a key that already exists, so a map
        // at the cap throws.
        if (mapSize >= this.threshold) {
            throw new IllegalStateException(String.format("map threshold[%s]", this.threshold));
        }
    }


    public abstract int groupId4Sequence(long sequence);

    public abstract int readGroupId4Sequence(long sequence);

    public abstract long sequence4GroupId(int groupId);

    public abstract int size();
}
