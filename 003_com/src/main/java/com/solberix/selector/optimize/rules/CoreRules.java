/*
 * Assembles ordered lists of rewrite rules by concatenating the toRules output of each rule's
 * DEFAULT config; every call builds new ArrayLists, so a caller can change its result without
 * affecting another caller's list.
 */
package com.solberix.selector.optimize.rules;

import com.solberix.selector.optimize.plan.QueryRule;

import java.util.ArrayList;
import java.util.List;

public class CoreRules {
    /**
     * Takes the list from the next method, which already ends with ProjectReduce, and appends the
     * FilterPushJoinRule rules.
     */
    public static List<QueryRule> defaultRules() {
        List<QueryRule> list = new ArrayList<>();
        list.addAll(kyligenceRules());
        list.addAll(FilterPushJoinRule.Config.DEFAULT.toRules());
        return list;
    }

    /**
     * Starts with the same four rules as the smallest set below, then adds the full-join-excluding
     * variants of the join rules, with ProjectReduce placed between them.
     */
    public static List<QueryRule> spiderRules() {
        List<QueryRule> list = new ArrayList<>();
        list.addAll(LimitPushDownRule.Config.DEFAULT.toRules());
        list.addAll(FilterMerge.Config.DEFAULT.toRules());
        list.addAll(FilterPushDownProjectRule.Config.DEFAULT.toRules());
        list.addAll(FilterPushDownGroupRule.Config.DEFAULT.toRules());
        list.addAll(JoinReduceProjectExceptFullJoinRule.Config.DEFAULT.toRules());
        list.addAll(ProjectReduce.Config.DEFAULT.toRules());
        list.addAll(FilterPushJoinExceptFullJoinRule.Config.DEFAULT.toRules());
        return list;
    }

    /**
     * Adds ProjectReduce after the base set built by the method below.
     */
    public static List<QueryRule> kyligenceRules() {
        List<QueryRule> list = new ArrayList<>();
        list.addAll(kylinRules());
        list.addAll(ProjectReduce.Config.DEFAULT.toRules());
        return list;
    }

    public static List<QueryRule> kylinRules() {
        List<QueryRule> list = new ArrayList<>();
        list.addAll(LimitPushDownRule.Config.DEFAULT.toRules());
        list.addAll(FilterMerge.Config.DEFAULT.toRules());
        list.addAll(FilterPushDownProjectRule.Config.DEFAULT.toRules());
        list.addAll(FilterPushDownGroupRule.Config.DEFAULT.toRules());
        list.addAll(JoinReduceProjectRule.Config.DEFAULT.toRules());
        return list;
    }
}
