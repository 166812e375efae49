/*
 * Settings for streaming a cross table: the traversal order (only whole-x-then-paged-y exists),
 * the maximum column and row counts the table may have, and the cell budget that the iterator
 * divides by the column count to size each y page.
 */
package com.lorbenex.polars.cengine.crosstree.stream;

import com.lorbenex.polars.cengine.CustomProcessorConfig;

public class StreamCrossConfig implements CustomProcessorConfig {
    public final Order order;
    public final int xSizeLimit;
    public final int ySizeLimit;
    public int maxGridNumberEachIteration;

    public StreamCrossConfig(Order order, int xSizeLimit, int ySizeLimit, int maxGridNumberEachIteration) {
        this.order = order;
        this.xSizeLimit = xSizeLimit;
        this.ySizeLimit = ySizeLimit;
        this.maxGridNumberEachIteration = maxGridNumberEachIteration;
    }

    public Order getOrder() {
        return order;
    }

    public int getMaxGridNumberEachIteration() {
        return maxGridNumberEachIteration;
    }

    public enum Order {
        FIRST_WHOLE_X_THEN_PAGED_Y(0);

        public final int type;

        Order(int type) {
            this.type = type;
        }
    }
}
