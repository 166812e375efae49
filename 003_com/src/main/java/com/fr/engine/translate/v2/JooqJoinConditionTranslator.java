/*
 * Visits join-on and join-relation conditions and builds jOOQ conditions from them. Columns are
 * referenced by table key and field name. When a subquery alias is set, as for EXISTS subqueries,
 * that alias replaces every table key, and the main-query side of a subquery relation is
 * translated with the supplied projection translator. Combined conditions recurse through this
 * same visitor. relation maps comparators to jOOQ, and for null-safe equality it asks the dialect
 * first and otherwise uses IS NOT DISTINCT FROM.
 */
package com.fr.engine.translate.v2;

import com.solberix.api.criterion.entity.condition.AlwaysTrueJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.BelongJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.ConstantBooleanJoinOnCondition;
import com.solberix.api.criterion.entity.condition.FormulaCompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinOnConditionVisitor;
import com.solberix.api.criterion.entity.condition.JoinRelationComparator;
import com.solberix.api.criterion.entity.condition.NullJoinOnCondition;
import com.solberix.api.criterion.entity.condition.SubQueryRelationCondition;
import com.solberix.api.criterion.field.Field;

import java.util.ArrayList;
import java.util.List;

import org.jooq.Condition;
import org.jooq.impl.DSL;

/**
 * 把关联条件翻译成 jOOQ 的条件. 字段按条件给出的表键取表别名.
 */
public class JooqJoinConditionTranslator implements JoinOnConditionVisitor<Condition> {

    /**
     * Provides the dialect for null-safe equality.
     */
    private final NewSqlTranslator owner;
    /**
     * 子查询条件中主查询一侧的投影, 关联多表时为 null
     */
    private final JooqProjectionTranslator mainProjections;
    /**
     * 子查询的别名, 关联多表时为 null
     */
    private final String subAlias;

    /**
     * Used for joins between several tables: with no subquery alias, each column is qualified by
     * its own table key.
     */
    public JooqJoinConditionTranslator(NewSqlTranslator owner) {
        this(owner, null, null);
    }

    public JooqJoinConditionTranslator(NewSqlTranslator owner, JooqProjectionTranslator mainProjections, String subAlias) {
        this.owner = owner;
        this.mainProjections = mainProjections;
        this.subAlias = subAlias;
    }

    @Override
    public Condition visit(AlwaysTrueJoinRelationCondition condition) {
        return DSL.trueCondition();
    }

    @Override
    public Condition visit(CompareJoinRelationCondition condition) {
        // Plain column on each side, each qualified through key.
        return relation(field(condition.getLeftTableKey(), condition.getLeftField()),
                field(condition.getRightTableKey(), condition.getRightField()), condition.getComparator());
    }

    @Override
    public Condition visit(FormulaCompareJoinRelationCondition condition) {
        // Each formula side gets its own projection translator qualified by that side's key. Its
        // from is null, so any average or top-N conditions inside get subselects with no FROM.
        org.jooq.Field<Object> left = new JooqProjectionTranslator(owner, key(condition.getLeftTableKey()), null).translate(condition.getLeftField());
        org.jooq.Field<Object> right = new JooqProjectionTranslator(owner, key(condition.getRightTableKey()), null).translate(condition.getRightField());
        return relation(left, right, condition.getComparator());
    }

    @Override
    public Condition visit(SubQueryRelationCondition condition) {
        // With no main-query projections, the main side is translated unqualified.
        JooqProjectionTranslator main = mainProjections == null ? new JooqProjectionTranslator(owner, null, null) : mainProjections;
        // The subquery side is always qualified with subAlias, which is null in the multi-table
        // case.
        org.jooq.Field<Object> sub = new JooqProjectionTranslator(owner, subAlias, null).translate(condition.getSubProjection());
        return relation(main.translate(condition.getMainProjection()), sub, condition.getComparator());
    }

    @Override
    public Condition visit(CompareJoinOnCondition condition) {
        // Reuses the condition translator's comparator mapping, so constant values are inlined the
        // same way.
        return JooqConditionTranslator.compare(field(condition.getTableKey(), condition.getField()), condition.getComparator(), condition.getValue());
    }

    @Override
    public Condition visit(BelongJoinOnCondition condition) {
        List<org.jooq.Field<?>> values = new ArrayList<>();
        for (Object value : condition.getValues()) {
            // Values are inlined through constant, so java.util.Date values become timestamps.
            values.add(JooqProjectionTranslator.constant(value));
        }
        org.jooq.Field<Object> field = field(condition.getTableKey(), condition.getField());
        // isNot chooses NOT IN over IN.
        return condition.isNot() ? field.notIn(values) : field.in(values);
    }

    @Override
    public Condition visit(ConstantBooleanJoinOnCondition condition) {
        // The result is a literal TRUE or FALSE condition, so the join either matches every pair
        // or none.
        return condition.isTrue() ? DSL.trueCondition() : DSL.falseCondition();
    }

    @Override
    public Condition visit(CombinedJoinOnCondition condition) {
        List<Condition> parts = new ArrayList<>();
        for (JoinOnCondition part : condition.getConditions()) {
            parts.add(part.accept(this));
        }
        // An empty AND gives TRUE and an empty OR gives FALSE, the same neutral values used in
        // JooqConditionTranslator.
        if (condition.isAnd()) {
            return parts.isEmpty() ? DSL.trueCondition() : DSL.and(parts);
        }
        return parts.isEmpty() ? DSL.falseCondition() : DSL.or(parts);
    }

    @Override
    public Condition visit(NullJoinOnCondition condition) {
        org.jooq.Field<Object> field = field(condition.getTableKey(), condition.getField());
        // isNot inverts the test, so a set flag produces IS NOT NULL.
        return condition.isNot() ? field.isNotNull() : field.isNull();
    }

    private String key(String tableKey) {
        // While subAlias is set, it takes priority over any table key the condition gives.
        return subAlias != null ? subAlias : tableKey;
    }

    private org.jooq.Field<Object> field(String tableKey, Field field) {
        String key = key(tableKey);
        // A null key gives an unqualified column name.
        return key == null ? DSL.field(DSL.name(field.getName())) : DSL.field(DSL.name(key, field.getName()));
    }

    private Condition relation(org.jooq.Field<Object> left, org.jooq.Field<Object> right, JoinRelationComparator comparator) {
        switch (comparator) {
            case EQUALS:
                return left.eq(right);
            case EQUALS_WITH_NULL:
                // The dialect may supply its own null-safe equality. If it returns empty, IS NOT
                // DISTINCT FROM is used, which treats NULL and NULL as equal.
                return owner.getBIDialect().equalsWithNull(left, right).orElseGet(() -> left.isNotDistinctFrom(right));
            case NOT_EQUALS:
                return left.ne(right);
            case GREATER:
                return left.gt(right);
            case GREATER_OR_EQUALS:
                return left.ge(right);
            case LESS:
                return left.lt(right);
            case LESS_OR_EQUALS:
                return left.le(right);
            default:
                throw new IllegalArgumentException("Unknown comparator: " + comparator);
        }
    }
}
