/*
 * Mutable holder for seven rules, one per criteria part, filled by chained setters that each
 * return this. TableSuperSetMatch reads the rules when comparing criteria. No field has a default,
 * so a getter returns null for any rule never set, and calling onMatch on it throws
 * NullPointerException.
 */
package com.solberix.selector.api.cache.superSet.rule;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;

import java.util.Collection;

public class TableSuperMatchRules {
    /**
     * Applied to the projection lists; stored from the setter argument dimensionRule.
     */
    private SuperSetRule<Collection<Projection>> projectionRule;
    private SuperSetRule<Collection<Condition>> conditionRule;
    /**
     * Separate from conditionRule; the factory fills both with distinct ConditionSuperMatchRule
     * objects.
     */
    private SuperSetRule<Collection<Condition>> havingConditionRule;
    private SuperSetRule<Collection<Group>> groupRule;
    private SuperSetRule<Collection<Order>> orderRule;
    /**
     * Set through setLimit and read through getLimitRule.
     */
    private SuperSetRule<Limit> LimitRule;
    private SuperSetRule<Table> entityRule;

    public TableSuperMatchRules setProjectionRule(SuperSetRule<Collection<Projection>> dimensionRule) {
        this.projectionRule = dimensionRule;
        return this;
    }

    public TableSuperMatchRules setConditionRule(SuperSetRule<Collection<Condition>> conditionRule) {
        this.conditionRule = conditionRule;
        return this;
    }

    public TableSuperMatchRules setHavingConditionRule(SuperSetRule<Collection<Condition>> havingConditionRule) {
        this.havingConditionRule = havingConditionRule;
        return this;
    }

    public TableSuperMatchRules setGroupRule(SuperSetRule<Collection<Group>> groupRule) {
        this.groupRule = groupRule;
        return this;
    }

    public TableSuperMatchRules setOrderRule(SuperSetRule<Collection<Order>> orderRule) {
        this.orderRule = orderRule;
        return this;
    }

    /**
     * The setter name differs from its getter: setLimit pairs with getLimitRule.
     */
    public TableSuperMatchRules setLimit(SuperSetRule<Limit> LimitRule) {
        this.LimitRule = LimitRule;
        return this;
    }

    /**
     * setTable pairs with getEntityRule; TableSuperSetMatch applies this rule to the getEntity
     * values of the two criteria.
     */
    public TableSuperMatchRules setTable(SuperSetRule<Table> entityRule) {
        this.entityRule = entityRule;
        return this;
    }

    public SuperSetRule<Collection<Projection>> getProjectionRule() {
        return projectionRule;
    }

    public SuperSetRule<Collection<Condition>> getConditionRule() {
        return conditionRule;
    }

    public SuperSetRule<Collection<Condition>> getHavingConditionRule() {
        return havingConditionRule;
    }

    public SuperSetRule<Collection<Group>> getGroupRule() {
        return groupRule;
    }

    public SuperSetRule<Collection<Order>> getOrderRule() {
        return orderRule;
    }

    /**
     * Returns the value stored by setLimit, or null if it was never called.
     */
    public SuperSetRule<Limit> getLimitRule() {
        return LimitRule;
    }

    /**
     * Returns the value stored by setTable, or null if it was never called.
     */
    public SuperSetRule<Table> getEntityRule() {
        return entityRule;
    }


}
