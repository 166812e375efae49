/*
 * Applies a date-part function to an inner projection and carries the result type and an optional
 * alias. Callers visit it through the ExtendProjectionVisitor overload of accept. A visitor that
 * needs the specific date part then calls acceptDisaggregate, which turns the function constant
 * into one argument-free callback. The visitor must read the inner projection itself through
 * getProjection. Equality and hashing cover function, inner projection, type and alias, and the
 * inner projection is compared by its own equals.
 */
package com.solberix.impl.criterion.projection.extend;

import com.solberix.api.criterion.projection.DisaggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateFunctionProjection;
import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

/**
 * A date part function over any projection, including aggregate and window ones. Only an
 * {@link ExtendProjectionVisitor} can visit it.
 */
public class DateFunctionProjection implements DisaggregateFunctionProjection {

    /**
     * Chooses which callback acceptDisaggregate invokes and supplies the prefix of the default
     * name.
     */
    private BasicDisaggregateFunction function;
    private Projection projection;
    private Type type;
    private String alias;

    public DateFunctionProjection(BasicDisaggregateFunction function, Projection projection, Type type, String alias) {
        this.function = function;
        this.projection = projection;
        this.type = type;
        this.alias = alias;
    }

    public BasicDisaggregateFunction getFunction() {
        return function;
    }

    public Projection getProjection() {
        return projection;
    }

    @Override
    public String getName() {
        if (alias != null) {
            return alias;
        }
        // Without an alias the name is built from both parts: if function.getName() returns YEAR
        // and the inner projection is named orderDate, the result is "YEAR(orderDate)".
        return function.getName() + "(" + projection.getName() + ")";
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public <T> T accept(ProjectionVisitor<T> visitor) {
        // 仅支持通过ExtendProjectionVisitor访问
        throw new IllegalArgumentException();
    }

    @Override
    public <T> T accept(ExtendProjectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T acceptDisaggregate(DisaggregateFunctionProjectionVisitor<T> visitor) {
        // Each listed constant maps to exactly one callback, though some names differ between the
        // pair: DAY_IN_YEAR goes to visitYearDay and YEAR_WEEKCOUNT to visitYearWeekCount. A null
        // function makes this switch throw NullPointerException.
        switch (function) {
            case YEAR:
                return visitor.visitYear();
            case YEAR_OF_DATE:
                return visitor.visitYearOfDate();
            case MONTH:
                return visitor.visitMonth();
            case DATE:
                return visitor.visitDate();
            case DAY:
                return visitor.visitDay();
            case MINUTE:
                return visitor.visitMinute();
            case HOUR:
                return visitor.visitHour();
            case SECOND:
                return visitor.visitSecond();
            case SEASON:
                return visitor.visitSeason();
            case WEEK:
                return visitor.visitWeek();
            case WEEK_COUNT:
                return visitor.visitWeekCount();
            case YEAR_MONTH:
                return visitor.visitYearMonth();
            case DATE_HOUR:
                return visitor.visitDateHour();
            case DATE_HOUR_MINUTE:
                return visitor.visitDateHourMinute();
            case DATE_HOUR_MINUTE_SECOND:
                return visitor.visitDateHourMinuteSecond();
            case TIMESTAMP:
                return visitor.visitTimeStamp();
            case YEAR_SEASON:
                return visitor.visitYearSeason();
            case YEAR_WEEKCOUNT:
                return visitor.visitYearWeekCount();
            case DAY_IN_YEAR:
                return visitor.visitYearDay();
            case MONTH_DAY:
                return visitor.visitMonthDay();
            default:
                // Any constant not listed above yields null instead of a callback result, so
                // callers get null for those functions.
                return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // The inner projection is compared through its own equals, so whether two nodes over
        // distinct input objects match depends on how that projection defines equality.
        return o instanceof DateFunctionProjection
                && AssistUtils.equals(function, ((DateFunctionProjection) o).function)
                && AssistUtils.equals(projection, ((DateFunctionProjection) o).projection)
                && AssistUtils.equals(type, ((DateFunctionProjection) o).type)
                && AssistUtils.equals(alias, ((DateFunctionProjection) o).alias);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(function, projection, type, alias);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        // The inner projection is appended through its own toString, which nests its text inside
        // this one. The alias is quoted, so a null alias shows as the quoted word null.
        sb.append("\"function\":").append(function);
        sb.append(",\"projection\":").append(projection);
        sb.append(",\"type\":").append(type);
        sb.append(",\"alias\":\"").append(alias).append('"');
        sb.append('}');
        return sb.toString();
    }
}
