/*
 * Wraps a cross XY node so it can travel in data holders that require KnownSize. Its reported size
 * is the node's serialized byte count.
 */
package com.lorbenex.polars.cengine.crosstree.cache;

import com.lorbenex.polars.server.worker.CustomCrossXYNode;
import com.lorbenex.polars.spi.data.KnownSize;

public class CrossXYNodeHolder implements KnownSize {
    private final CustomCrossXYNode crossXYNode;

    public CrossXYNodeHolder(CustomCrossXYNode crossXYNode) {
        this.crossXYNode = crossXYNode;
    }

    @Override
    public long getRetainedSize() {
        return crossXYNode.getSerializedSize();
    }

    public CustomCrossXYNode getCrossXYNode() {
        return crossXYNode;
    }
}
