/*
 * Applies one basic row-wise function to a single disaggregate operand, with a result type and an
 * optional alias. getName gives the alias when there is one, and otherwise builds a name from the
 * function and the operand. Besides the two usual visitor entry points, acceptDisaggregate
 * switches on the function and calls the visitor method for that function, so a visitor can handle
 * each function without knowing this class. Equality and hashing cover the function, operand, type
 * and alias.
 */
package com.solberix.impl.criterion.projection.disaggregate;

import com.solberix.api.criterion.projection.DisaggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateFunctionProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

/**
 * One basic row-wise (date part) function applied to a single disaggregate operand.
 */
public class DisaggregateBasicFunctionProjection implements DisaggregateFunctionProjection {

    /**
     * Decides which visitor method acceptDisaggregate calls; a null function makes that switch
     * throw NullPointerException.
     */
    private BasicDisaggregateFunction function;
    /**
     * The single operand. getName reads its name when there is no alias.
     */
    private DisaggregateProjection projection;
    /**
     * The declared result type; it is stored as given and not derived from the function.
     */
    private Type type;
    /**
     * When this is not null, it replaces the generated name.
     */
    private String alias;

    public DisaggregateBasicFunctionProjection(BasicDisaggregateFunction function, DisaggregateProjection projection, Type type, String alias) {
        this.function = function;
        this.projection = projection;
        this.type = type;
        this.alias = alias;
    }

    public BasicDisaggregateFunction getFunction() {
        return function;
    }

    public DisaggregateProjection getProjection() {
        return projection;
    }

    public String getFunctionName() {
        return function.getName();
    }

    /**
     * With no alias, the name is the function name followed by the operand name in parentheses.
     * For example, if the function's getName returns f and the operand is named d, the result is
     * "f(d)".
     */
    @Override
    public String getName() {
        if (alias != null) {
            return alias;
        }
        return getFunctionName() + "(" + projection.getName() + ")";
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
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ExtendProjectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Each function constant is mapped to one visitor method. A few names differ: DAY_IN_YEAR
     * calls visitYearDay, TIMESTAMP calls visitTimeStamp and YEAR_WEEKCOUNT calls
     * visitYearWeekCount.
     */
    @Override
    public <T> T acceptDisaggregate(DisaggregateFunctionProjectionVisitor<T> visitor) {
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
            // Any function constant not listed above gives null, so a caller must expect null as
            // well as the visitor's results.
            default:
                return null;
        }
    }

    /**
     * All four values must match, so the same function and operand under a different alias or type
     * are not equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DisaggregateBasicFunctionProjection
                && AssistUtils.equals(function, ((DisaggregateBasicFunctionProjection) o).function)
                && AssistUtils.equals(projection, ((DisaggregateBasicFunctionProjection) o).projection)
                && AssistUtils.equals(type, ((DisaggregateBasicFunctionProjection) o).type)
                && AssistUtils.equals(alias, ((DisaggregateBasicFunctionProjection) o).alias);
    }

    /**
     * Hashes the same four values that equals compares.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(function, projection, type, alias);
    }

    /**
     * The alias is always written inside quotes, so a null alias appears as "null" in quotes,
     * while the other values are written unquoted.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"function\":").append(function);
        sb.append(",\"projection\":").append(projection);
        sb.append(",\"type\":").append(type);
        sb.append(",\"alias\":\"").append(alias).append('"');
        sb.append('}');
        return sb.toString();
    }
}
