/*
 * Builds the offset-date row expression for a grouping that holds both a year-week value and a
 * weekday value. match accepts a date map only when YEAR_WEEKCOUNT and WEEK are both set.
 * getOffsetDateRowExpression then chooses an ISO-week formula from isLastTerm, the period level
 * and the function name. It binds $0$ to the year-week value and $1$ to the weekday, and falls
 * back to a null formula when no branch fits.
 */
package com.solberix.adapt.parser.impl.converter.group.period.strategy.day;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.converter.group.period.DayPeriodLevel;
import com.solberix.adapt.parser.impl.converter.group.period.strategy.PeriodStrategy;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;

import java.util.HashMap;
import java.util.Map;

/**
 *年,周序号，星期 的组合
 */
public class YearweekWeekdayStrategy implements PeriodStrategy {
    @Override
    public boolean match(Map<BasicDisaggregateFunction, String> currentDate) {
        return  currentDate.get(BasicDisaggregateFunction.YEAR_WEEKCOUNT) != null &&  currentDate.get(BasicDisaggregateFunction.WEEK) != null;
    }
    @Override
    public RowExpression getOffsetDateRowExpression(RelationBuilder builder, final Map<BasicDisaggregateFunction, String> currentDate,String function, int period, boolean isLastTerm) {
        // In the last-term case the weekday and function are not used. At the year level the
        // formula passes 1, 1 with the ISO week-year of the year-week value. At the week-count
        // level it passes day 1 with that value's ISO week and week-year.
        if(isLastTerm){
            if (period == DayPeriodLevel.YEAR.samePeriod()) {
                return builder.formula("@anls_period_isoweekday_of_year(1, 1, @extract_isoweekyear($0$))", new HashMap<String, String>() {{
                    put("$0$", currentDate.get(BasicDisaggregateFunction.YEAR_WEEKCOUNT));
                }});
            }else if (period == DayPeriodLevel.WEEK_COUNT.samePeriod()) {
                return builder.formula("@anls_period_day_of_isoweek(1, @extract_isoweek_of_year($0$), @extract_isoweekyear($0$))", new HashMap<String, String>() {{
                    put("$0$", currentDate.get(BasicDisaggregateFunction.YEAR_WEEKCOUNT));
                }});
            }
        }else{
            // Outside the last-term case, the year and week-count branches fire only for
            // '@same_period'. '@previous_period' matches the third branch at any period, so at the
            // week-count level it also gives the isoweekday-of-year formula.
            if (period == DayPeriodLevel.YEAR.samePeriod() && "@same_period".equals(function)) {
                return builder.formula("@same_period_isoweekday_of_year($1$, @extract_isoweek_of_year($0$), @extract_isoweekyear($0$))", new HashMap<String, String>() {{
                    put("$0$", currentDate.get(BasicDisaggregateFunction.YEAR_WEEKCOUNT));
                    put("$1$", currentDate.get(BasicDisaggregateFunction.WEEK));
                }});
            }else if (period == DayPeriodLevel.WEEK_COUNT.samePeriod() && "@same_period".equals(function)) {
                return builder.formula("@same_period_day_of_isoweek($1$, @extract_isoweek_of_year($0$), @extract_isoweekyear($0$))", new HashMap<String, String>() {{
                    put("$0$", currentDate.get(BasicDisaggregateFunction.YEAR_WEEKCOUNT));
                    put("$1$", currentDate.get(BasicDisaggregateFunction.WEEK));
                }});
            }else if ("@previous_period".equals(function)) {
                return builder.formula("@previous_period_isoweekday_of_year($1$, @extract_isoweek_of_year($0$), @extract_isoweekyear($0$))", new HashMap<String, String>() {{
                    put("$0$", currentDate.get(BasicDisaggregateFunction.YEAR_WEEKCOUNT));
                    put("$1$", currentDate.get(BasicDisaggregateFunction.WEEK));
                }});
            }
        }
        // Reached for any function other than the two named ones, or for a last-term period other
        // than the year and week-count levels; the result is the literal formula null.
        return builder.formula("null");
    }
}
