/*
 * Holds the result of crossing two node trees, one for the x axis and one for the y axis, plus a
 * table of cell values keyed by long and three size counts. The nested Builder is the checked
 * path: it rejects null nodes and negative sizes before calling the constructor, which itself
 * checks nothing. getType always reports CROSSXYNODE, so a caller holding a CustomResult can tell
 * which cast to use.
 */
package com.lorbenex.polars.api.custom.result;

import com.lorbenex.polars.report.common.base.Preconditions;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMaps;

public class CrossXYNodeResult implements CustomResult {
    private final CustomNode xNode;
    private final CustomNode yNode;
    /**
     * Cell values keyed by a long; this class does not set the key layout. A result made by the
     * Builder never has a null table here.
     */
    private final Long2ObjectMap<Object[]> table;

    private final int xTotalSize;
    private final int yTotalSize;
    private final int totalSize;

    /**
     * Stores the arguments as given, with no checks and no copy of the map.
     */
    public CrossXYNodeResult(CustomNode xNode, CustomNode yNode, Long2ObjectMap<Object[]> table, int xTotalSize, int yTotalSize, int totalSize) {
        this.xNode = xNode;
        this.yNode = yNode;
        this.table = table;
        this.xTotalSize = xTotalSize;
        this.yTotalSize = yTotalSize;
        this.totalSize = totalSize;
    }

    public CustomNode getXNode() {
        return xNode;
    }

    public CustomNode getYNode() {
        return yNode;
    }

    public Long2ObjectMap<Object[]> getTable() {
        return table;
    }

    @Override
    public CustomResultType getType() {
        return CustomResultType.CROSSXYNODE;
    }

    public int getxTotalSize() {
        return xTotalSize;
    }

    public int getyTotalSize() {
        return yTotalSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private CustomNode xNode;
        private CustomNode yNode;
        private Long2ObjectMap<Object[]> table;
        private int xTotalSize;
        private int yTotalSize;
        private int totalSize;

        private Builder() {
        }

        public Builder setxTotalSize(int xTotalSize) {
            this.xTotalSize = xTotalSize;
            return this;
        }

        public Builder setyTotalSize(int yTotalSize) {
            this.yTotalSize = yTotalSize;
            return this;
        }

        public Builder setTotalSize(int totalSize) {
            this.totalSize = totalSize;
            return this;
        }

        public Builder setXNode(CustomNode xNode) {
            this.xNode = xNode;
            return this;
        }

        public Builder setYNode(CustomNode yNode) {
            this.yNode = yNode;
            return this;
        }

        public Builder setTable(Long2ObjectMap<Object[]> table) {
            this.table = table;
            return this;
        }

        /**
         * A null node fails checkNotNull, and a negative size fails checkArgument, so no result is
         * built. For example, yTotalSize of -1 fails here.
         */
        public CrossXYNodeResult build() {
            Preconditions.checkNotNull(xNode);
            Preconditions.checkNotNull(yNode);
            Preconditions.checkArgument(xTotalSize >= 0);
            Preconditions.checkArgument(yTotalSize >= 0);
            Preconditions.checkArgument(totalSize >= 0);
            // A missing table becomes an empty map, so a builder with only the two nodes set
            // yields a table of size 0 instead of null.
            if (table == null) {
                table = Long2ObjectMaps.emptyMap();
            }
            return new CrossXYNodeResult(xNode, yNode, table, xTotalSize, yTotalSize, totalSize);
        }
    }
}
