/*
 * Sources match only when equal by equals, after the base class accepts two nulls and rejects one.
 */
package com.solberix.selector.api.cache.superSet.rule;

import com.solberix.api.criterion.Table;

import java.util.Objects;

public class EntitySuperMatchRule extends AbstractSuperSetRule<Table> {
    @Override
    public boolean matching(Table superSet, Table subSet) {
        return Objects.equals(superSet, subSet);
    }
}
