/*
 * Builds row expression trees through a fluent wrapper: each Column holds one RowExpression, and
 * each operator method returns a new Column whose expression is a RowExpressionCall of an
 * Operators function over this expression and its operands. Plain Java values become operands
 * through col, which passes Columns through, wraps null or literal-typed values as
 * RowExpressionLiteral and rejects anything else. For example, new Column("a").gt(5).and(new
 * Column("b").isNull()) yields AND[GREATER_THAN[a, 5], IS_NULL[b]]. No method changes the
 * receiver, so one Column can be reused in many chains. Windowing wraps the expression in a
 * RowExpressionOver node instead of a call.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class Column {
    /**
     * The wrapped expression tree; the constructor makes it non-null, and it is the only basis of
     * equals, hashCode and toString.
     */
    private final RowExpression expr;

    public Column(RowExpression expr) {
        this.expr = Objects.requireNonNull(expr);
    }

    /**
     * A bare name becomes an input reference, so new Column("a") points at input field a rather
     * than at a string literal.
     */
    public Column(String name) {
        this(new RowExpressionInputReference(name));
    }

    public RowExpression expr() {
        return expr;
    }

    /**
     * Applies any scalar function to the given columns in argument order; there is no implicit
     * receiver, and passing no columns builds a call with an empty argument list.
     */
    public static Column otherFunc(ScalarFunction op, Column... cols) {
        return new Column(new RowExpressionCall(op, Arrays.stream(cols).map(col -> col.expr).collect(Collectors.toList())));
    }

    /**
     * Only input references and aliases carry a name; calls, literals and other kinds throw, so
     * give a computed column a name with alias first.
     */
    public String name() {
        if (expr.getKind() == RelationKind.INPUT_REF) {
            return ((RowExpressionInputReference) expr).getName();
        } else if (expr.getKind() == RelationKind.AS) {
            return ((RowExpressionAs) expr).getName();
        }
        throw new UnsupportedOperationException(expr.getClass().getName() + " doesn't exist name");
    }

    /**
     * Wraps rather than renames: aliasing twice nests two RowExpressionAs nodes, and name then
     * reports the outer one.
     */
    public Column alias(String name) {
        return new Column(new RowExpressionAs(name, expr));
    }

    // 逻辑操作
    public Column and(Column column) {
        // Both sides must already be Columns, unlike the comparison methods, which accept raw
        // values through col.
        return callCol(Operators.AND, ImmutableList.of(expr, column.expr));
    }

    public Column or(Column column) {
        return callCol(Operators.OR, ImmutableList.of(expr, column.expr));
    }

    public Column not() {
        return callCol(Operators.NOT, expr);
    }

    // 比较操作
    public Column eq(Object val) {
        // The value goes through col, so eq(null) builds EQUALS against a null literal; use isNull
        // or eqWithNull when null should match null.
        return callCol(Operators.EQUALS, ImmutableList.of(expr, col(val).expr));
    }

    public Column eqWithNull(Column column) {
        //null eq null 返回true 即返回不一致时候的相反值
        return this.isNotDistinctFrom(column);
    }

    //数据源数据拼接代码特例
    public Column eqWithJSYJoinCode(Column column){
        // The other side is taken as a Column only and is not passed through col.
        return callCol(Operators.EQUALS_WITH_JSY_JOIN_CODE, ImmutableList.of(expr, column.expr));
    }

    public Column notEq(Object val) {
        return callCol(Operators.NOT_EQUALS, ImmutableList.of(expr, col(val).expr));
    }

    public Column gt(Object val) {
        return callCol(Operators.GREATER_THAN, ImmutableList.of(expr, col(val).expr));
    }

    public Column gte(Object val) {
        return callCol(Operators.GREATER_THAN_OR_EQUAL, ImmutableList.of(expr, col(val).expr));
    }

    public Column lt(Object val) {
        return callCol(Operators.LESS_THAN, ImmutableList.of(expr, col(val).expr));
    }

    public Column lte(Object val) {
        return callCol(Operators.LESS_THAN_OR_EQUAL, ImmutableList.of(expr, col(val).expr));
    }

    // distinct from: null is not value, null not distinct from null
    public Column isDistinctFrom(Object val) {
        return callCol(Operators.IS_DISTINCT_FROM, ImmutableList.of(expr, col(val).expr));
    }

    // distinct from: null is not value, null not distinct from null
    public Column isNotDistinctFrom(Object val) {
        return callCol(Operators.IS_NOT_DISTINCT_FROM, ImmutableList.of(expr, col(val).expr));
    }

    public Column isNotNull() {
        return callCol(Operators.IS_NOT_NULL, expr);
    }

    public Column isNull() {
        return callCol(Operators.IS_NULL, expr);
    }

    //转集算器拼接代码
    public Column JSYJoinCode() {
        return callCol(Operators.JSY_JOIN_CODE, expr);
    }

    // 算术操作
    public Column plus(Object val) {
        return callCol(Operators.PLUS, ImmutableList.of(expr, col(val).expr));
    }

    public Column minus(Object val) {
        return callCol(Operators.MINUS, ImmutableList.of(expr, col(val).expr));
    }

    public Column multiply(Object val) {
        return callCol(Operators.MULTIPLY, ImmutableList.of(expr, col(val).expr));
    }

    public Column divide(Object val) {
        return callCol(Operators.DIVIDE, ImmutableList.of(expr, col(val).expr));
    }

    public Column mod(Object val) {
        return callCol(Operators.MOD, ImmutableList.of(expr, col(val).expr));
    }

    public Column asc() {
        // Plain ascending puts nulls first, the same function as ascNullFirst.
        return callCol(Operators.ASC_NULL_FIRST, expr);
    }

    public Column ascNullFirst() {
        return callCol(Operators.ASC_NULL_FIRST, expr);
    }

    public Column ascNullLast() {
        return callCol(Operators.ASC_NULL_LAST, expr);
    }

    //默认排序 DESC_NULL_LAST
    public Column desc() {
        return callCol(Operators.DESC_NULL_LAST, expr);
    }

    public Column descNullLast() {
        return callCol(Operators.DESC_NULL_LAST, expr);
    }
    public Column descNullFirst() {
        return callCol(Operators.DESC_NULL_FIRST, expr);
    }

    // in
    public Column in(Object... args) {
        // The receiver is always the first operand and the candidates follow in order, e.g. new
        // Column("a").in(1, 2) gives IN[a, 1, 2]; with no arguments the list holds only the
        // receiver.
        List<RowExpression> ops = new ArrayList<>();
        ops.add(expr);
        ops.addAll(Arrays.stream(args).map(arg -> col(arg).expr).collect(Collectors.toList()));
        return callCol(Operators.IN, ops);
    }

    public Column notIn(Object... args) {
        List<RowExpression> ops = new ArrayList<>();
        ops.add(expr);
        ops.addAll(Arrays.stream(args).map(arg -> col(arg).expr).collect(Collectors.toList()));
        return callCol(Operators.NOT_IN, ops);
    }

    public Column between(Object left, Object right) {
        // Inclusive at both ends: x.between(1, 5) becomes AND[GREATER_THAN_OR_EQUAL[x, 1],
        // LESS_THAN_OR_EQUAL[x, 5]].
        return gte(left).and(lte(right));
    }

    public Column notBetween(Object left, Object right) {
        // Negates the whole inclusive range with NOT, so values equal to either bound are
        // excluded.
        return between(left, right).not();
    }

    // string
    public Column beginWith(Object val) {
        return callCol(Operators.BEGIN_WITH, ImmutableList.of(expr, col(val).expr));
    }

    public Column notBeginWith(Object val) {
        return callCol(Operators.NOT_BEGIN_WITH, ImmutableList.of(expr, col(val).expr));
    }

    public Column endWith(Object val) {
        return callCol(Operators.END_WITH, ImmutableList.of(expr, col(val).expr));
    }

    public Column notEndWith(Object val) {
        return callCol(Operators.NOT_END_WITH, ImmutableList.of(expr, col(val).expr));
    }

    public Column contains(Object val) {
        return callCol(Operators.CONTAINS, ImmutableList.of(expr, col(val).expr));
    }

    public Column notContains(Object val) {
        return callCol(Operators.NOT_CONTAINS, ImmutableList.of(expr, col(val).expr));
    }

    // date
    public Column formatDate(String pattern) {
        // The pattern literal comes first and the date expression second, the reverse of the
        // comparison methods.
        return callCol(Operators.FORMAT_DATE, ImmutableList.of(col(pattern).expr, expr));
    }

    public Column formatDate(String pattern, String firstDay) {
        // firstDay is passed as a third literal operand, after the date expression.
        return callCol(Operators.FORMAT_DATE, ImmutableList.of(col(pattern).expr, expr, col(firstDay).expr));
    }

    public Column yearDiff(Column that) {
        // Every diff method orders its operands as (that, this), so a.dayDiff(b) builds
        // DAY_DIFF[b, a].
        return callCol(Operators.YEAR_DIFF, ImmutableList.of(that.expr, expr));
    }
    public Column quarterDiff(Column that) {
        return callCol(Operators.QUARTER_DIFF, ImmutableList.of(that.expr, expr));
    }
    public Column monthDiff(Column that) {
        return callCol(Operators.MONTH_DIFF, ImmutableList.of(that.expr, expr));
    }
    public Column weekDiff(Column that) {
        return callCol(Operators.WEEK_DIFF, ImmutableList.of(that.expr, expr));
    }
    public Column dayDiff(Column that) {
        return callCol(Operators.DAY_DIFF, ImmutableList.of(that.expr, expr));
    }
    public Column hourDiff(Column that) {
        return callCol(Operators.HOUR_DIFF, ImmutableList.of(that.expr, expr));
    }
    public Column minuteDiff(Column that) {
        return callCol(Operators.MINUTE_DIFF, ImmutableList.of(that.expr, expr));
    }
    public Column secondDiff(Column that) {
        return callCol(Operators.SECOND_DIFF, ImmutableList.of(that.expr, expr));
    }

    public Column extract(ScalarKind mode) {
        // Maps each extract mode to its Operators function; any other ScalarKind throws with the
        // mode name, and a null mode throws NullPointerException from the switch.
        switch (mode) {
            case EXTRACT_YEAR:
                return callCol(Operators.EXTRACT_YEAR, expr);
            case EXTRACT_QUARTER:
                return callCol(Operators.EXTRACT_QUARTER, expr);
            case EXTRACT_MONTH:
                return callCol(Operators.EXTRACT_MONTH, expr);
            case EXTRACT_DAY_OF_YEAR:
                return callCol(Operators.EXTRACT_DAY_OF_YEAR, expr);
            case EXTRACT_DAY_OF_MONTH:
                return callCol(Operators.EXTRACT_DAY_OF_MONTH, expr);
            case EXTRACT_DAY_OF_WEEK:
                return callCol(Operators.EXTRACT_DAY_OF_WEEK, expr);
            case EXTRACT_WEEK_OF_YEAR:
                return callCol(Operators.EXTRACT_WEEK_OF_YEAR, expr);
            case EXTRACT_HOUR:
                return callCol(Operators.EXTRACT_HOUR, expr);
            case EXTRACT_MINUTE:
                return callCol(Operators.EXTRACT_MINUTE, expr);
            case EXTRACT_SECOND:
                return callCol(Operators.EXTRACT_SECOND, expr);
            default:
                throw new UnsupportedOperationException(mode.name());
        }
    }

    public Column trunc(ScalarKind mode) {
        // Besides the truncation units, MONTH_DAY is also accepted here; other kinds throw with
        // their name.
        switch (mode) {
            case TRUNC_YEAR:
                return callCol(Operators.TRUNC_YEAR, expr);
            case TRUNC_QUARTER:
                return callCol(Operators.TRUNC_QUARTER, expr);
            case TRUNC_MONTH:
                return callCol(Operators.TRUNC_MONTH, expr);
            case TRUNC_WEEK:
                return callCol(Operators.TRUNC_WEEK, expr);
            case TRUNC_DAY:
                return callCol(Operators.TRUNC_DAY, expr);
            case TRUNC_HOUR:
                return callCol(Operators.TRUNC_HOUR, expr);
            case TRUNC_MINUTE:
                return callCol(Operators.TRUNC_MINUTE, expr);
            case TRUNC_SECOND:
                return callCol(Operators.TRUNC_SECOND, expr);
            case MONTH_DAY:
                return callCol(Operators.MONTH_DAY, expr);
            default:
                throw new UnsupportedOperationException(mode.name());
        }
    }

    public Column cast(ScalarKind type) {
        // Only the eight CAST_ kinds are accepted; any other ScalarKind throws
        // UnsupportedOperationException.
        switch (type) {
            case CAST_BOOL:
                return callCol(Operators.CAST2BOOL, expr);
            case CAST_INT:
                return callCol(Operators.CAST2INT, expr);
            case CAST_LONG:
                return callCol(Operators.CAST2LONG, expr);
            case CAST_DOUBLE:
                return callCol(Operators.CAST2DOUBLE, expr);
            case CAST_DATE:
                return callCol(Operators.CAST2DATE, expr);
            case CAST_TIME:
                return callCol(Operators.CAST2TIME, expr);
            case CAST_TIMESTAMP:
                return callCol(Operators.CAST2TIMESTAMP, expr);
            case CAST_STRING:
                return callCol(Operators.CAST2STRING, expr);
            default:
                throw new UnsupportedOperationException(type.name());
        }
    }

    public Column over() {
        // Without a box the window is a fresh WindowBox.create().
        return new Column(new RowExpressionOver(expr, WindowBox.create()));
    }


    public Column over(WindowBIBox box) {
        // A WindowBIBox is converted with toWindowBox before wrapping, so all three over methods
        // store a WindowBox.
        return new Column(new RowExpressionOver(expr, box.toWindowBox()));
    }

    public Column over(WindowBox box) {
        return new Column(new RowExpressionOver(expr, box));
    }

    protected Column callCol(ScalarFunction op, RowExpression arg) {
        // Single-operand form used by the unary operators; it wraps the argument in a one-element
        // list.
        return callCol(op, ImmutableList.of(arg));
    }

    protected Column callCol(ScalarFunction op, List<RowExpression> args) {
        return new Column(new RowExpressionCall(op, args));
    }

    public static Column col(Object obj) {
        // An existing Column is returned as is, null or a value that
        // RowExpressionLiteral.isLiteral accepts becomes a literal, and any other object throws an
        // exception naming its class.
        if (obj instanceof Column) {
            return (Column) obj;
        } else if (obj == null || RowExpressionLiteral.isLiteral(obj)) {
            return new Column(new RowExpressionLiteral(obj));
        } else {
            throw new UnsupportedOperationException(obj.getClass().getName() + " is not basic type");
        }

    }

    public String toString() {
        return this.expr.toString();
    }

    public boolean equals(Object o) {
        // Equal only to a Column of exactly the same class with an equal expression, so a subclass
        // instance never equals a plain Column.
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            Column that = (Column) o;
            return this.expr.equals(that.expr);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.expr.hashCode();
    }
}
