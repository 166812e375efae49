/*
 * Converts Spark pushed-down source filters into engine Conditions for the columns of one
 * FieldsSchema. toCondition switches on the filter class. Each leaf resolves its attribute through
 * field(), and an unknown column or unsupported filter gives null. The null travels upward: an And
 * keeps whichever side converted, an Or needs both sides, and a Not is handed to negate, which
 * knows only some child forms.
 */
package com.solberix.spider.sparksql.common;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.spider.db.basic.FieldsSchema;
import com.solberix.spider.db.column.ColumnInfo;

import org.apache.spark.sql.sources.And;
import org.apache.spark.sql.sources.EqualNullSafe;
import org.apache.spark.sql.sources.EqualTo;
import org.apache.spark.sql.sources.Filter;
import org.apache.spark.sql.sources.GreaterThan;
import org.apache.spark.sql.sources.GreaterThanOrEqual;
import org.apache.spark.sql.sources.In;
import org.apache.spark.sql.sources.IsNotNull;
import org.apache.spark.sql.sources.IsNull;
import org.apache.spark.sql.sources.LessThan;
import org.apache.spark.sql.sources.LessThanOrEqual;
import org.apache.spark.sql.sources.Not;
import org.apache.spark.sql.sources.Or;
import org.apache.spark.sql.sources.StringContains;
import org.apache.spark.sql.sources.StringEndsWith;
import org.apache.spark.sql.sources.StringStartsWith;

/**
 * Turns filters Spark pushes down into engine conditions on the schema's columns. A filter with no
 * engine form (or on an unknown column) gives null; Spark still applies every filter itself.
 */
public class ConditionFactory {

    /**
     * Searched column by column on every field() call.
     */
    private final FieldsSchema schema;

    public ConditionFactory(FieldsSchema schema) {
        this.schema = schema;
    }

    /**
     * Returns null when the filter, or a part that an Or or Not needs, cannot be expressed; for
     * example, GreaterThan on a column missing from the schema gives null.
     */
    public Condition toCondition(Filter filter) {
        if (filter instanceof EqualTo) {
            EqualTo f = (EqualTo) filter;
            Projection p = field(f.attribute());
            // Spark's literal is passed on as given, with no conversion to the column's type.
            return p == null ? null : BaseRestrictions.eq(p, f.value());
        }
        if (filter instanceof EqualNullSafe) {
            EqualNullSafe f = (EqualNullSafe) filter;
            Projection p = field(f.attribute());
            if (p == null) {
                return null;
            }
            // Null-safe equality with a null literal means "is null"; with any other literal it
            // becomes plain equality.
            return f.value() == null ? BaseRestrictions.isNull(p) : BaseRestrictions.eq(p, f.value());
        }
        if (filter instanceof GreaterThan) {
            GreaterThan f = (GreaterThan) filter;
            Projection p = field(f.attribute());
            return p == null ? null : BaseRestrictions.gt(p, f.value());
        }
        if (filter instanceof GreaterThanOrEqual) {
            GreaterThanOrEqual f = (GreaterThanOrEqual) filter;
            Projection p = field(f.attribute());
            return p == null ? null : BaseRestrictions.ge(p, f.value());
        }
        if (filter instanceof LessThan) {
            LessThan f = (LessThan) filter;
            Projection p = field(f.attribute());
            return p == null ? null : BaseRestrictions.lt(p, f.value());
        }
        if (filter instanceof LessThanOrEqual) {
            LessThanOrEqual f = (LessThanOrEqual) filter;
            Projection p = field(f.attribute());
            return p == null ? null : BaseRestrictions.le(p, f.value());
        }
        if (filter instanceof In) {
            In f = (In) filter;
            Projection p = field(f.attribute());
            // The whole values array from Spark becomes the in list.
            return p == null ? null : BaseRestrictions.in(p, f.values());
        }
        if (filter instanceof IsNull) {
            Projection p = field(((IsNull) filter).attribute());
            return p == null ? null : BaseRestrictions.isNull(p);
        }
        if (filter instanceof IsNotNull) {
            Projection p = field(((IsNotNull) filter).attribute());
            return p == null ? null : BaseRestrictions.isNotNull(p);
        }
        if (filter instanceof StringStartsWith) {
            StringStartsWith f = (StringStartsWith) filter;
            Projection p = field(f.attribute());
            return p == null ? null : BaseRestrictions.beginWith(p, f.value());
        }
        if (filter instanceof StringEndsWith) {
            StringEndsWith f = (StringEndsWith) filter;
            Projection p = field(f.attribute());
            return p == null ? null : BaseRestrictions.endWith(p, f.value());
        }
        if (filter instanceof StringContains) {
            StringContains f = (StringContains) filter;
            Projection p = field(f.attribute());
            return p == null ? null : BaseRestrictions.contains(p, f.value());
        }
        if (filter instanceof And) {
            // Both sides are converted first, so that whichever one succeeds can be kept;
            // And(EqualTo(a,1), unsupported) gives eq(a,1).
            Condition left = toCondition(((And) filter).left());
            Condition right = toCondition(((And) filter).right());
            // Dropping one side of an and only widens the match, which is safe.
            if (left == null) {
                return right;
            }
            return right == null ? left : BaseRestrictions.and(left, right);
        }
        if (filter instanceof Or) {
            Condition left = toCondition(((Or) filter).left());
            Condition right = toCondition(((Or) filter).right());
            // Dropping one side of an or would lose the rows only that side matches, so the or is
            // given up entirely; Or(EqualTo(a,1), EqualTo(unknown,2)) gives null.
            return left == null || right == null ? null : BaseRestrictions.or(left, right);
        }
        if (filter instanceof Not) {
            // A negation needs the child's own opposite form, so it is not built from
            // toCondition's result.
            return negate(((Not) filter).child());
        }
        return null;
    }

    /**
     * Handles only the child forms listed below. A Not over a comparison, an And, an Or, a nested
     * Not, or any other filter gives null.
     */
    private Condition negate(Filter child) {
        if (child instanceof EqualTo) {
            Projection p = field(((EqualTo) child).attribute());
            return p == null ? null : BaseRestrictions.ne(p, ((EqualTo) child).value());
        }
        if (child instanceof In) {
            Projection p = field(((In) child).attribute());
            return p == null ? null : BaseRestrictions.notIn(p, ((In) child).values());
        }
        if (child instanceof IsNull) {
            Projection p = field(((IsNull) child).attribute());
            return p == null ? null : BaseRestrictions.isNotNull(p);
        }
        if (child instanceof IsNotNull) {
            Projection p = field(((IsNotNull) child).attribute());
            return p == null ? null : BaseRestrictions.isNull(p);
        }
        if (child instanceof StringStartsWith) {
            Projection p = field(((StringStartsWith) child).attribute());
            return p == null ? null : BaseRestrictions.notBeginWith(p, ((StringStartsWith) child).value());
        }
        if (child instanceof StringEndsWith) {
            Projection p = field(((StringEndsWith) child).attribute());
            return p == null ? null : BaseRestrictions.notEndWith(p, ((StringEndsWith) child).value());
        }
        if (child instanceof StringContains) {
            Projection p = field(((StringContains) child).attribute());
            return p == null ? null : BaseRestrictions.notContains(p, ((StringContains) child).value());
        }
        return null;
    }

    /**
     * Matches names exactly and case-sensitively, and the first column with that name wins. The
     * projection takes its type from the schema, not from the filter value.
     */
    private Projection field(String name) {
        for (ColumnInfo column : schema.getColumnList()) {
            if (column.getName().equals(name)) {
                return BaseProjections.field(name, column.getType());
            }
        }
        // An unknown column gives null, which each caller turns into a null condition.
        return null;
    }
}
