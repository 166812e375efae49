/*
 * Translates engine condition trees into jOOQ conditions through nested visitors. Combined
 * conditions recurse, field conditions translate their projection through the shared
 * JooqProjectionTranslator and compare it with inlined constants, and subquery conditions ask the
 * owning NewSqlTranslator for a select or a table. Conditions measured against the whole source,
 * such as average and top or bottom N, build subselects over from using the owner's dialect
 * configuration. owner.nextAlias supplies derived-table aliases, and the static compare is also
 * used by JooqJoinConditionTranslator.
 */
package com.fr.engine.translate.v2;

import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.condition.SubQueryConditionVisitor;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.CompareSubQueryCondition;
import com.solberix.impl.criterion.condition.ExistsSubQueryCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.InSubQueryCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.SubQueryCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;

import java.util.ArrayList;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.Record;
import org.jooq.Select;
import org.jooq.SelectQuery;
import org.jooq.Table;
import org.jooq.impl.DSL;

import static com.fr.engine.translate.formula.function.handler.JooqParams.str;

/**
 * 把引擎的条件翻译成 jOOQ 的条件
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class JooqConditionTranslator {

    // Supplies the dialect, fresh aliases and the select or table for each subquery.
    private final NewSqlTranslator owner;
    // Shared with the enclosing projection translation, so column names get the same qualifier as
    // the rest of the query.
    private final JooqProjectionTranslator projections;
    /**
     * 条件所在查询的来源表, 与整表比较的条件(平均值, 前 N 个)从它取值
     */
    private final Table<?> from;

    public JooqConditionTranslator(NewSqlTranslator owner, JooqProjectionTranslator projections, Table<?> from) {
        this.owner = owner;
        this.projections = projections;
        this.from = from;
    }

    // Entry point, which recursion also re-enters for each child of a combined condition.
    public Condition translate(com.solberix.api.criterion.condition.Condition condition) {
        return condition.accept(new ConditionVisitor<Condition>() {
            @Override
            public Condition visit(CombinedCondition condition) {
                List<Condition> parts = new ArrayList<>();
                for (com.solberix.api.criterion.condition.Condition part : condition.getConditions()) {
                    parts.add(translate(part));
                }
                // An empty AND becomes TRUE and an empty OR becomes FALSE, the neutral values. So
                // an empty AND group keeps every row, and an empty OR group keeps none.
                if (condition.isAnd()) {
                    return parts.isEmpty() ? DSL.trueCondition() : DSL.and(parts);
                }
                return parts.isEmpty() ? DSL.falseCondition() : DSL.or(parts);
            }

            @Override
            public Condition visit(SingleCondition condition) {
                return condition.accept(new SingleConditionVisitor<Condition>() {
                    @Override
                    public Condition visit(FieldCondition condition) {
                        return field(condition);
                    }

                    @Override
                    public Condition visit(SubQueryCondition condition) {
                        return subQuery(condition);
                    }
                });
            }
        });
    }

    private Condition field(FieldCondition condition) {
        return condition.accept(new FieldConditionVisitor<Condition>() {
            @Override
            public Condition visit(NullCondition condition) {
                return projections.translate(condition.getProjection()).isNull();
            }

            @Override
            public Condition visit(NotNullCondition condition) {
                return projections.translate(condition.getProjection()).isNotNull();
            }

            @Override
            public Condition visit(InCondition condition) {
                // The value array is turned into inlined constants by values, and a null array
                // gives an empty list.
                return projections.translate(condition.getProjection()).in(values(condition.getValues()));
            }

            @Override
            public Condition visit(NotInCondition condition) {
                return projections.translate(condition.getProjection()).notIn(values(condition.getValues()));
            }

            @Override
            public Condition visit(CompareCondition condition) {
                return compare(projections.translate(condition.getProjection()), condition.getComparator(), condition.getValue());
            }

            @Override
            public Condition visit(CompareAvgCondition condition) {
                // Compares the value with a scalar subquery such as x > (SELECT AVG(x) FROM from).
                // The same translated field is used both outside and inside the average.
                Field<Object> value = projections.translate(condition.getProjection());
                SelectQuery<Record> avg = subSelect();
                avg.addSelect(DSL.avg((Field) value));
                // Wrapping the select in DSL.field makes it a Field, so compare uses it as it is
                // and does not inline it as a constant.
                return compare(value, condition.getComparator(), DSL.field((Select) avg));
            }

            @Override
            public Condition visit(BetweenCondition condition) {
                // Both bounds go through constant, so java.util.Date bounds become timestamps.
                return projections.translate(condition.getProjection())
                        .between(JooqProjectionTranslator.constant(condition.getMinValue()), JooqProjectionTranslator.constant(condition.getMaxValue()));
            }

            @Override
            public Condition visit(NotBetweenCondition condition) {
                return projections.translate(condition.getProjection())
                        .notBetween(JooqProjectionTranslator.constant(condition.getMinValue()), JooqProjectionTranslator.constant(condition.getMaxValue()));
            }

            @Override
            public Condition visit(TrueCondition condition) {
                return DSL.trueCondition();
            }

            @Override
            public Condition visit(FalseCondition condition) {
                return DSL.falseCondition();
            }

            @Override
            public Condition visit(TopBottomNCondition condition) {
                return topBottomN(condition);
            }
        });
    }

    /**
     * 前 N 个(或后 N 个): 值不小于(不大于)来源表中第 N 大(小)的不同值
     */
    private Condition topBottomN(TopBottomNCondition condition) {
        // Worked example for top 3 over the values 10, 8, 8, 5, 2, null: the distinct non-null
        // values sorted descending and limited to 3 are 10, 8 and 5. Their MIN is 5, so the
        // condition is value >= 5. Bottom N sorts ascending and takes MAX with <=. If there are
        // fewer than N distinct values, the bound covers all of them and every non-null row
        // matches.
        Field<Object> value = projections.translate(condition.getProjection());
        SelectQuery<Record> distinct = subSelect();
        distinct.setDistinct(true);
        // The fixed alias "v" lets the ORDER BY and the outer MIN or MAX refer to the column by
        // name.
        distinct.addSelect(value.as("v"));
        // Nulls are excluded so they do not use up one of the N distinct values.
        distinct.addConditions(value.isNotNull());
        distinct.addOrderBy(condition.isTop() ? DSL.field(DSL.name("v")).desc() : DSL.field(DSL.name("v")).asc());
        // N is narrowed to int for the LIMIT.
        distinct.addLimit((int) condition.getN());
        // A fresh alias keeps this derived table from clashing with other subqueries in the same
        // statement.
        String alias = owner.nextAlias();
        Field<Object> v = DSL.field(DSL.name(alias, "v"));
        Field<Object> bound = DSL.field(DSL.select(condition.isTop() ? DSL.min(v) : DSL.max(v)).from(distinct.asTable(alias)));
        return condition.isTop() ? value.ge(bound) : value.le(bound);
    }

    private SelectQuery<Record> subSelect() {
        // Builds the subselect with the owner's dialect configuration so it renders in the same
        // SQL dialect. If from is null, the query gets no FROM clause.
        SelectQuery<Record> query = DSL.using(owner.getBIDialect().getDSLContext().configuration()).selectQuery();
        if (from != null) {
            query.addFrom(from);
        }
        return query;
    }

    private Condition subQuery(SubQueryCondition condition) {
        return condition.accept(new SubQueryConditionVisitor<Condition>() {
            @Override
            public Condition visit(CompareSubQueryCondition condition) {
                // The subquery is wrapped as a Field, so compare treats it as a scalar operand
                // rather than a constant.
                Field<Object> sub = DSL.field((Select) owner.toSelect(condition.getTable()));
                return compare(projections.translate(condition.getProjection()), condition.getComparator(), sub);
            }

            @Override
            public Condition visit(InSubQueryCondition condition) {
                return projections.translate(condition.getProjection()).in((Select) owner.toSelect(condition.getTable()));
            }

            @Override
            public Condition visit(ExistsSubQueryCondition condition) {
                // Builds SELECT 1 FROM table AS alias, with an optional WHERE that links the
                // subquery to the outer query, and wraps it in EXISTS or NOT EXISTS depending on
                // isNot.
                String alias = owner.nextAlias();
                SelectQuery<Record> query = DSL.using(owner.getBIDialect().getDSLContext().configuration()).selectQuery();
                query.addSelect(DSL.inline(1));
                query.addFrom(owner.toTable(condition.getTable()).as(alias));
                if (condition.getCondition() != null) {
                    // The join translator gets this translator's projections for the main-query
                    // side and the alias for the subquery side, so its column references resolve
                    // against the aliased table.
                    query.addConditions(condition.getCondition().accept(new JooqJoinConditionTranslator(owner, projections, alias)));
                }
                return condition.isNot() ? DSL.notExists(query) : DSL.exists(query);
            }
        });
    }

    private static Field<?>[] values(Object[] values) {
        // A null array is treated as empty and gives a zero-length array.
        Field<?>[] fields = new Field<?>[values == null ? 0 : values.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = JooqProjectionTranslator.constant(values[i]);
        }
        return fields;
    }

    // A value that is already a Field, such as a subquery or an average, is used directly;
    // anything else is inlined through constant. The string comparators coerce both sides with
    // str, and each NOT_ variant negates the positive form. An unlisted comparator throws
    // IllegalArgumentException.
    static Condition compare(Field<Object> field, Comparator comparator, Object value) {
        Field<Object> other = value instanceof Field ? (Field<Object>) value : JooqProjectionTranslator.constant(value);
        switch (comparator) {
            case EQUALS:
                return field.eq(other);
            case NOT_EQUALS:
                return field.ne(other);
            case GREATER:
                return field.gt(other);
            case GREATER_OR_EQUALS:
                return field.ge(other);
            case LESS:
                return field.lt(other);
            case LESS_OR_EQUALS:
                return field.le(other);
            case BEGIN_WITH:
                return str(field).startsWith(str(other));
            case END_WITH:
                return str(field).endsWith(str(other));
            case CONTAINS:
                return str(field).contains(str(other));
            case NOT_BEGIN_WITH:
                return str(field).startsWith(str(other)).not();
            case NOT_END_WITH:
                return str(field).endsWith(str(other)).not();
            case NOT_CONTAINS:
                return str(field).contains(str(other)).not();
            default:
                throw new IllegalArgumentException("Unknown comparator: " + comparator);
        }
    }
}
