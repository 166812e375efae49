/*
 * Two-argument test of whether superSet covers subSet for one kind of value.
 */
package com.solberix.selector.api.cache.superSet.rule;

public interface SuperSetRule<R> {
    boolean onMatch(R superSet, R subSet);
}
