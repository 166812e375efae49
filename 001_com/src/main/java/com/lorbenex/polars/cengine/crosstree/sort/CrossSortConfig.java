/*
 * Holds the two sort-info lists, one for the X tree and one for the Y tree, which
 * CrossSortProvider applies with the Y tree first. The lists are stored as given, without copying,
 * so later changes by the caller show through. The builder only gathers both lists together, and
 * building without setSortInfos produces a config whose lists are null.
 */
package com.lorbenex.polars.cengine.crosstree.sort;

import com.lorbenex.polars.cengine.CustomProcessorConfig;
import com.lorbenex.polars.cengine.tree.TreeSortInfo;

import java.util.List;

/**
 * 交叉表排序默认提交两个Tree的排序信息
 */
public class CrossSortConfig implements CustomProcessorConfig {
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

    public static final class Builder {
        private List<TreeSortInfo> xSortInfos;
        private List<TreeSortInfo> ySortInfos;

        private Builder() {
        }

        /**
         * Sets both lists in one call; calling again replaces both.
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
