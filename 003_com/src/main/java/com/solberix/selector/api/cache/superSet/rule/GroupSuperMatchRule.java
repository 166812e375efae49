/*
 * Groups match when superSet's distinct groups include all of subSet's: {a,b} covers {a}, but not
 * {c}.
 */
package com.solberix.selector.api.cache.superSet.rule;

import com.solberix.api.criterion.group.Group;

import java.util.Collection;

public class GroupSuperMatchRule extends AbstractSetSuperSetRule<Group> {

    @Override
    public boolean matching(Collection<Group> superSet, Collection<Group> subSet) {
        return superSet.containsAll(subSet);
    }
}
