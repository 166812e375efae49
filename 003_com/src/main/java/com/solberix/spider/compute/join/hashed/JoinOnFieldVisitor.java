/*
 * Join keys are collected by double dispatch: each condition's accept calls the matching visit
 * overload, and only combined conditions recurse, so nested groups are flattened depth first into
 * one list. Field comparisons are the only conditions that add pairs directly. An exception thrown
 * for a formula or sub-query anywhere inside a combination ends the whole collection, rather than
 * dropping just that part.
 */
package com.solberix.spider.compute.join.hashed;

import com.solberix.api.criterion.entity.condition.AlwaysTrueJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.BelongJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.ConstantBooleanJoinOnCondition;
import com.solberix.api.criterion.entity.condition.FormulaCompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinOnConditionVisitor;
import com.solberix.api.criterion.entity.condition.NullJoinOnCondition;
import com.solberix.api.criterion.entity.condition.SubQueryRelationCondition;
import com.solberix.base.tuple.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The key fields of a join condition, as (left field name, right field name) pairs in condition
 * order. Conditions on one table (constants, nulls, value sets) add no keys; keys must be plain
 * fields, so formula and sub-query relations are refused.
 */
public class JoinOnFieldVisitor implements JoinOnConditionVisitor<List<Pair<String, String>>> {

    @Override
    public List<Pair<String, String>> visit(AlwaysTrueJoinRelationCondition alwaysTrueRelationCondition) {
        // The immutable shared empty list is safe to return because the combined case only reads
        // it through addAll.
        return Collections.emptyList();
    }

    @Override
    public List<Pair<String, String>> visit(CompareJoinRelationCondition condition) {
        // A fresh mutable list lets a parent combination append to it; a comparison of fields x
        // and y yields [(x, y)], left name first.
        List<Pair<String, String>> keys = new ArrayList<>();
        keys.add(new Pair<>(condition.getLeftField().getName(), condition.getRightField().getName()));
        return keys;
    }

    @Override
    public List<Pair<String, String>> visit(FormulaCompareJoinRelationCondition compareJoinEquals) {
        // The exception passes through any enclosing combined condition, so a formula nested
        // several levels deep still fails the whole call.
        throw new UnsupportedOperationException("join keys must be fields, not formulas");
    }

    @Override
    public List<Pair<String, String>> visit(SubQueryRelationCondition subQueryRelationCondition) {
        throw new UnsupportedOperationException("join keys must be fields, not sub queries");
    }

    @Override
    public List<Pair<String, String>> visit(CompareJoinOnCondition compareJoinOnCondition) {
        // Like the other one-table conditions, it contributes nothing even inside a combination,
        // so it never shifts the order of the pairs.
        return Collections.emptyList();
    }

    @Override
    public List<Pair<String, String>> visit(BelongJoinOnCondition belongJoinOnCondition) {
        return Collections.emptyList();
    }

    @Override
    public List<Pair<String, String>> visit(ConstantBooleanJoinOnCondition constantBooleanCondition) {
        return Collections.emptyList();
    }

    @Override
    public List<Pair<String, String>> visit(CombinedJoinOnCondition combinedJoinOnCondition) {
        List<Pair<String, String>> keys = new ArrayList<>();
        // Children are visited in order and their pairs appended: for children [compare x=y,
        // constant, compare z=w] the result is [(x, y), (z, w)], and no children gives an empty
        // list.
        for (JoinOnCondition condition : combinedJoinOnCondition.getConditions()) {
            keys.addAll(condition.accept(this));
        }
        return keys;
    }

    @Override
    public List<Pair<String, String>> visit(NullJoinOnCondition nullJoinOnCondition) {
        return Collections.emptyList();
    }
}
