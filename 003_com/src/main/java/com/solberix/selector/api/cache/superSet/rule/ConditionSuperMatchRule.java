/*
 * Condition sets match only when equal: same distinct size, and superSet holds every subSet
 * element. For example, {a,b} against {a} fails.
 */
package com.solberix.selector.api.cache.superSet.rule;

import com.solberix.api.criterion.condition.Condition;

import java.util.Collection;

public class ConditionSuperMatchRule extends AbstractSetSuperSetRule<Condition> {
    @Override
    protected boolean matching(Collection<Condition> superSet, Collection<Condition> subSet) {
        if(superSet.size() == subSet.size()){
            return superSet.containsAll(subSet);
        }else {
            return false;
        }
    }
}
