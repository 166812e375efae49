package com.lorbenex.polars.api.custom.execute;

import com.lorbenex.polars.report.common.base.Preconditions;

/**
 * Holds size limits for x and y, an iteration order and the maximum number of grids per iteration,
 * all fixed at build time. The constructor is private, so instances come only from
 * Builder.newBuilder(), which lives on the Builder rather than the outer class. accept dispatches
 * to visitStreamCross.
 */
public class StreamCrossConfig implements CustomExecuteConfig {

    private final int xSizeLimit;
    private final int ySizeLimit;
    private final Order order;

    private final int maxGridNumberEachIteration;

    private StreamCrossConfig(int xSizeLimit, int ySizeLimit, Order order, int maxGridNumberEachIteration) {
        this.xSizeLimit = xSizeLimit;
        this.ySizeLimit = ySizeLimit;
        this.order = order;
        this.maxGridNumberEachIteration = maxGridNumberEachIteration;
    }

    public int getxSizeLimit() {
        return xSizeLimit;
    }

    public int getySizeLimit() {
        return ySizeLimit;
    }

    public Order getOrder() {
        return order;
    }

    public int getMaxGridNumberEachIteration() {
        return maxGridNumberEachIteration;
    }

    /**
     * Has a single constant, so the order check in build can only pass with this value.
     */
    public enum Order {
        FIRST_WHOLE_X_THEN_PAGED_Y,
        ;
    }

    public static final class Builder {
        private int xSizeLimit;
        private int ySizeLimit;
        private Order order;
        /**
         * Like every int field here, this defaults to 0, so it must be set before build or the
         * check for a value of 1 or more fails.
         */
        private int maxGridNumber;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setXSizeLimit(int xSizeLimit) {
            this.xSizeLimit = xSizeLimit;
            return this;
        }

        public Builder setYSizeLimit(int ySizeLimit) {
            this.ySizeLimit = ySizeLimit;
            return this;
        }

        public Builder setOrder(Order order) {
            this.order = order;
            return this;
        }

        public Builder setMaxGridNumber(int maxGridNumber) {
            this.maxGridNumber = maxGridNumber;
            return this;
        }

        /**
         * The size limits may be left at 0, but the grid number must be set to at least 1 and the
         * order must be set. Any failing check stops the build, so no invalid config is created.
         */
        public StreamCrossConfig build() {
            Preconditions.checkArgument(xSizeLimit >= 0, "size can't be negative");
            Preconditions.checkArgument(ySizeLimit >= 0, "size can't be negative");
            Preconditions.checkArgument(maxGridNumber >= 1, "maxGridNumber must >= 1");
            Preconditions.checkNotNull(order, "need provide order");

            return new StreamCrossConfig(xSizeLimit, ySizeLimit, order, maxGridNumber);
        }
    }

    @Override
    public <T, C> T accept(CustomExecuteConfigVisitor<T, C> visitor, C context) {
        return visitor.visitStreamCross(this, context);
    }
}
