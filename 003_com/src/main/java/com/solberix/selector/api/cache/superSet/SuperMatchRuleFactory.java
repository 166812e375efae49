/*
 * Assembles the rule set TableSuperSetMatch uses to compare two criteria, with one rule object per
 * part: projections, where, having, groups, orders, limit and entity. Each call builds fresh rule
 * instances.
 */
package com.solberix.selector.api.cache.superSet;

import com.solberix.selector.api.cache.superSet.rule.ConditionSuperMatchRule;
import com.solberix.selector.api.cache.superSet.rule.EntitySuperMatchRule;
import com.solberix.selector.api.cache.superSet.rule.GroupSuperMatchRule;
import com.solberix.selector.api.cache.superSet.rule.LimitSuperMatchRule;
import com.solberix.selector.api.cache.superSet.rule.OrderSuperMatchRules;
import com.solberix.selector.api.cache.superSet.rule.ProjectionSuperMatchRule;
import com.solberix.selector.api.cache.superSet.rule.TableSuperMatchRules;

public class SuperMatchRuleFactory {

    public static TableSuperMatchRules getTableSuperMatchRule() {
        // Where and having get separate ConditionSuperMatchRule objects. setLimit and setTable
        // fill what getLimitRule and getEntityRule return.
        return new TableSuperMatchRules()
                .setProjectionRule(new ProjectionSuperMatchRule())
                .setConditionRule(new ConditionSuperMatchRule())
                .setHavingConditionRule(new ConditionSuperMatchRule())
                .setGroupRule(new GroupSuperMatchRule())
                .setOrderRule(new OrderSuperMatchRules())
                .setLimit(new LimitSuperMatchRule())
                .setTable(new EntitySuperMatchRule());
    }
}
