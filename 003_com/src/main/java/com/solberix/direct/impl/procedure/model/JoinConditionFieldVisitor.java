/*
 * Walks a join condition tree and collects each field it references as a pair of table key and
 * field name. Simple conditions give one pair, or two pairs for a comparison across two tables.
 * Formula comparisons list every field projection inside each side's formula. Combined conditions
 * recurse with the same visitor and drop repeated pairs. Sub-query relations throw.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.entity.condition.AlwaysTrueJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.BelongJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.ConstantBooleanJoinOnCondition;
import com.solberix.api.criterion.entity.condition.FormulaCompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnConditionVisitor;
import com.solberix.api.criterion.entity.condition.NullJoinOnCondition;
import com.solberix.api.criterion.entity.condition.SubQueryRelationCondition;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.projection.ProjectionListFieldVisitor;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * @description 拿到join关联条件中所有的字段
 */
public class JoinConditionFieldVisitor implements JoinOnConditionVisitor<List<Pair<String, String>>> {
    @Override
    public List<Pair<String, String>> visit(AlwaysTrueJoinRelationCondition condition) {
        // An always-true relation references no field, so it returns an empty list rather than
        // null. This lets the combined case flatten it without a check.
        return new ArrayList<>();
    }

    @Override
    public List<Pair<String, String>> visit(CompareJoinRelationCondition condition) {
        // Puts the left pair first and the right pair second. For example, a left key A with field
        // id and a right key B with field a_id gives [(A, id), (B, a_id)].
        return CollectionUtils.list(
                new Pair<>(condition.getLeftTableKey(), condition.getLeftField().getName()),
                new Pair<>(condition.getRightTableKey(), condition.getRightField().getName())
        );
    }

    @Override
    public List<Pair<String, String>> visit(FormulaCompareJoinRelationCondition condition) {
        List<Pair<String, String>> list = new ArrayList<>();
        // Every field projection found inside the left formula is paired with the left table key.
        // A field used twice in one formula yields two equal pairs here, and only the combined
        // case removes repeats.
        condition.getLeftField().accept(new ProjectionListFieldVisitor()).stream().map(FieldProjection::getFieldName).forEach(f -> list.add(new Pair<>(condition.getLeftTableKey(), f)));
        condition.getRightField().accept(new ProjectionListFieldVisitor()).stream().map(FieldProjection::getFieldName).forEach(f -> list.add(new Pair<>(condition.getRightTableKey(), f)));
        return list;
    }

    @Override
    public List<Pair<String, String>> visit(SubQueryRelationCondition condition) {
        // Sub-query relations are not supported by this visitor.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Pair<String, String>> visit(CompareJoinOnCondition condition) {
        // A one-sided condition gives a single pair, taken from the condition's own table key and
        // field.
        return CollectionUtils.list(new Pair<>(condition.getTableKey(), condition.getField().getName()));
    }

    @Override
    public List<Pair<String, String>> visit(BelongJoinOnCondition condition) {
        return CollectionUtils.list(new Pair<>(condition.getTableKey(), condition.getField().getName()));
    }

    @Override
    public List<Pair<String, String>> visit(ConstantBooleanJoinOnCondition condition) {
        return CollectionUtils.list(new Pair<>(condition.getTableKey(), condition.getField().getName()));
    }

    @Override
    public List<Pair<String, String>> visit(CombinedJoinOnCondition condition) {
        // Recursing through this visitor flattens nested combined conditions. distinct keeps the
        // first of equal pairs as judged by Pair.equals, and the stream keeps the order in which
        // pairs were first met.
        return condition.getConditions().stream().map(c -> c.accept(this))
                .flatMap(Collection::stream).distinct().collect(Collectors.toList());
    }

    @Override
    public List<Pair<String, String>> visit(NullJoinOnCondition condition) {
        // A null check references one field, just like the other one-sided conditions.
        return CollectionUtils.list(new Pair<>(condition.getTableKey(), condition.getField().getName()));
    }
}
