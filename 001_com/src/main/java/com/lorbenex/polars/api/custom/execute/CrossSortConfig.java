package com.lorbenex.polars.api.custom.execute;

import java.util.List;

/**
 * Holds one list of tree sort entries for the x axis and one for the y axis, stored as given.
 * Through the Builder, setSortInfos sets both lists in one call. If it is never called, build
 * passes two nulls, since no defaults are applied. accept dispatches to visitCrossSort.
 */
public class CrossSortConfig implements CustomExecuteConfig {
    private final List<TreeSortInfo> xSortInfos;
    private final List<TreeSortInfo> ySortInfos;

    public CrossSortConfig(List<TreeSortInfo> xSortInfos, List<TreeSortInfo> ySortInfos) {
        this.xSortInfos = xSortInfos;
        this.ySortInfos = ySortInfos;
    }

    public List<TreeSortInfo> getXSortInfos() {
        return xSortInfos;
    }

    public List<TreeSortInfo> getYSortInfos() {
        return ySortInfos;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public <T, C> T accept(CustomExecuteConfigVisitor<T, C> visitor, C context) {
        return visitor.visitCrossSort(this, context);
    }

    public static final class Builder {
        private List<TreeSortInfo> xSortInfos;
        private List<TreeSortInfo> ySortInfos;

        private Builder() {
        }

        /**
         * Calling this again replaces both lists, never just one.
         */
        public Builder setSortInfos(List<TreeSortInfo> xSortInfos, List<TreeSortInfo> ySortInfos) {
            this.xSortInfos = xSortInfos;
            this.ySortInfos = ySortInfos;
            return this;
        }

        public CrossSortConfig build() {
            return new CrossSortConfig(xSortInfos, ySortInfos);
        }
    }
}
