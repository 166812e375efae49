/*
 * Serializer settings for a cross result: page info for the x and y axes, and three flags that say
 * whether x totals, y totals and empty targets are written. The class takes part in a visitor
 * pattern through accept, which routes to visitCross2XYNode. There are two ways to build one. The
 * public two-argument constructor sets every flag to true and does no null checks. The Builder
 * lets flags be turned off and rejects a null page info with a message.
 */
package com.lorbenex.polars.api.custom.serializer;

import com.lorbenex.polars.api.custom.execute.PageInfo;
import com.lorbenex.polars.report.common.base.Preconditions;

public class Cross2XYNodeConfig implements CustomSerializerConfig {
    private final PageInfo xPageInfo;

    private final PageInfo yPageInfo;

    private final boolean serializeXTotal;

    private final boolean serializeYTotal;

    private final boolean serializeEmptyTarget;

    public Cross2XYNodeConfig(PageInfo xPageInfo, PageInfo yPageInfo) {
        // Every flag is true, matching the Builder's field defaults, so both paths agree when no
        // flag is changed.
        this(xPageInfo, yPageInfo, true, true,true);
    }

    private Cross2XYNodeConfig(PageInfo xPageInfo, PageInfo yPageInfo,
                               boolean serializeXTotal, boolean serializeYTotal,boolean serializeEmptyTarget) {
        this.xPageInfo = xPageInfo;
        this.yPageInfo = yPageInfo;
        this.serializeXTotal = serializeXTotal;
        this.serializeYTotal = serializeYTotal;
        this.serializeEmptyTarget = serializeEmptyTarget;
    }

    public boolean isSerializeXTotal() {
        return serializeXTotal;
    }

    public boolean isSerializeYTotal() {
        return serializeYTotal;
    }

    public boolean isSerializeEmptyTarget() {
        return serializeEmptyTarget;
    }

    public PageInfo getxPageInfo() {
        return xPageInfo;
    }

    public PageInfo getyPageInfo() {
        return yPageInfo;
    }

    public static class Builder {
        private PageInfo xPageInfo;
        private PageInfo yPageInfo;
        /**
         * Flags stay true unless a setter is called with false.
         */
        private boolean serializeXTotal = true;
        private boolean serializeYTotal = true;
        private boolean serializeEmptyTarget = true;

        public Builder setxPageInfo(PageInfo xPageInfo) {
            this.xPageInfo = xPageInfo;
            return this;
        }

        public Builder setyPageInfo(PageInfo yPageInfo) {
            this.yPageInfo = yPageInfo;
            return this;
        }

        public Builder setSerializeXTotal(boolean serializeXTotal) {
            this.serializeXTotal = serializeXTotal;
            return this;
        }

        public Builder setSerializeYTotal(boolean serializeYTotal) {
            this.serializeYTotal = serializeYTotal;
            return this;
        }

        public Builder setSerializeEmptyTarget(boolean serializeEmptyTarget) {
            this.serializeEmptyTarget = serializeEmptyTarget;
            return this;
        }

        public Cross2XYNodeConfig build() {
            // This check is not made by the public constructor. For example, new
            // Cross2XYNodeConfig(null, p) succeeds, while the Builder fails with the message
            // "xPageInfo is null".
            Preconditions.checkNotNull(xPageInfo, "xPageInfo is null");
            Preconditions.checkNotNull(yPageInfo, "yPageInfo is null");
            return new Cross2XYNodeConfig(xPageInfo, yPageInfo, serializeXTotal, serializeYTotal, serializeEmptyTarget);
        }
    }

    /**
     * Double dispatch: the visitor gets this config as its exact type, along with the given
     * context.
     */
    @Override
    public <T, C> T accept(CustomSerializerConfigVisitor<T, C> visitor, C context) {
        return visitor.visitCross2XYNode(this, context);
    }
}
