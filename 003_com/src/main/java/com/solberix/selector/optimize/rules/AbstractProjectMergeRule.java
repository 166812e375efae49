/*
 * Shared helpers for rewrite rules that relate conditions or projections above a node to the
 * projections of the node beneath it, plus a fluent config with four boolean switches. Subclasses
 * use findProjectionByAlias to resolve a field reference to the lower projection carrying that
 * alias, and isSimple to limit a rewrite to lists made only of plain field or constant
 * projections.
 */
package com.solberix.selector.optimize.rules;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.optimize.plan.QueryRule;
import com.solberix.selector.optimize.shuttle.ShuttleHelper;
import com.solberix.utils.CollectionUtils;
import com.fr.general.ComparatorUtils;

import java.util.List;

public abstract class AbstractProjectMergeRule<T extends QueryRule.Config> extends QueryRule<T> {
    public AbstractProjectMergeRule(T config) {
        super(config);
    }

    /**
     * Returns the first projection in bottom whose alias equals the field's field name, or null
     * when bottom is null or empty or has no match; with duplicate aliases the earliest one wins.
     */
    protected Projection findProjectionByAlias(List<Projection> bottom, FieldProjection fieldProjection) {
        if (CollectionUtils.isEmpty(bottom)) {
            return null;
        }
        for (Projection projection : bottom) {
            String alias = ShuttleHelper.getAlias(projection);
            if (ComparatorUtils.equals(alias, fieldProjection.getFieldName())) {
                return projection;
            }
        }
        return null;
    }

    /**
     * Compares the projection's getName, not its getFieldName, with toFind.
     */
    protected boolean isMatch(FieldProjection beFind, String toFind) {
        String name = beFind.getName();
        return ComparatorUtils.equals(name, toFind);
    }

    /**
     * A null or empty list counts as not simple, so callers skip the rewrite for it.
     */
    protected boolean isSimple(List<Projection> bottomProjects) {
        if (CollectionUtils.isEmpty(bottomProjects)) {
            return false;
        }
        return bottomProjects.stream().allMatch(p -> p instanceof FieldProjection || p instanceof ConstantProjection);
    }

    public abstract static class Config extends QueryRule.Config {
        /**
         * All four flags start false, and each with-method sets one flag and returns the same
         * Config so calls can be chained.
         */
        private boolean groupSort = false;
        private boolean filter = false;
        private boolean limit = false;
        private boolean projectSort = false;

        public boolean groupSort() {
            return groupSort;
        }

        public Config withGroupSort(boolean sort) {
            this.groupSort = sort;
            return this;
        }

        public boolean filter() {
            return filter;
        }

        public Config withFilter(boolean filter) {
            this.filter = filter;
            return this;
        }

        public boolean limit() {
            return limit;
        }

        public Config withLimit(boolean limit) {
            this.limit = limit;
            return this;
        }

        public boolean projectSort() {
            return projectSort;
        }

        public Config withProjectSort(boolean sort) {
            this.projectSort = sort;
            return this;
        }
    }
}
