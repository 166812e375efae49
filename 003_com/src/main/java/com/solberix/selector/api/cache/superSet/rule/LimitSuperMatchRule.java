/*
 * Limit rule: a missing superSet limit covers anything, and otherwise superSet's row window must
 * contain subSet's.
 */
package com.solberix.selector.api.cache.superSet.rule;

import com.solberix.api.criterion.limit.Limit;

/**
 * 查询 limit 1000.union 分页  limit 10
 * 查询 limit 100.union 分页  limit 5
 *
 */
public class LimitSuperMatchRule extends AbstractSuperSetRule<Limit> {
    @Override
    public boolean onMatch(Limit superSet, Limit subSet) {
        if (superSet == null && subSet == null) {
            return true;
        }
        // No superSet limit covers any subSet limit; a missing subSet limit fails against any
        // superSet limit.
        if (superSet == null) {
            return true;
        }
        if (subSet == null) {
            return false;
        }
        return matching(superSet, subSet);

    }

    @Override
    public boolean matching(Limit superSet, Limit subSet) {
        // Windows run from offset to offset+limit. Offset 0 limit 1000 covers offset 10 limit 10,
        // since 0<=10 and 1000>=20.
        return superSet.getOffset() <= subSet.getOffset()
                && (superSet.getOffset() + superSet.getLimit() >= subSet.getOffset() + subSet.getLimit());
    }
}
