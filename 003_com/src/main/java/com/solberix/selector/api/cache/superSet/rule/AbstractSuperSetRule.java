/*
 * onMatch settles the null cases (two nulls match, one null fails) and calls matching only with
 * two non-null values.
 */
package com.solberix.selector.api.cache.superSet.rule;

abstract public class AbstractSuperSetRule<R> implements SuperSetRule<R> {
    @Override
    public boolean onMatch(R superSet, R subSet) {
        if(superSet == null && subSet == null){
            return true;
        }
        if(superSet == null || subSet == null){
            return false;
        }
        return matching(superSet, subSet);
    }

    protected abstract boolean matching(R superSet, R subSet);
}
