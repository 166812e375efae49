/*
 * Base for collection rules: it settles null and empty inputs, then hands subclasses HashSet
 * copies, so order and duplicates never reach matching.
 */
package com.solberix.selector.api.cache.superSet.rule;

import com.solberix.utils.CollectionUtils;

import java.util.Collection;
import java.util.HashSet;

abstract public class AbstractSetSuperSetRule<R> extends AbstractSuperSetRule<Collection<R>> {
    @Override
    public boolean onMatch(Collection<R> superSet, Collection<R> subSet) {
        // Null and empty count alike: two empties match, and exactly one empty fails, e.g. []
        // against [x] is false.
        if(CollectionUtils.isEmpty(superSet) && CollectionUtils.isEmpty(subSet)){
            return true;
        }
        if(CollectionUtils.isEmpty(superSet) || CollectionUtils.isEmpty(subSet)){
            return false;
        }
        return matching(new HashSet<>(superSet), new HashSet<>(subSet));
    }
}
