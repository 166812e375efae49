/*
 * Builds the row expression that points a period comparison (same-period, previous-period or
 * last-term) at its reference period, from a map of date-part column expressions keyed by
 * disaggregate function. getAggregatePeriod picks a handler by compute mode. Each handler then
 * uses the outer time level and the finest grouped level (momMinLevel) to pick a season, month,
 * week or day builder, or a null result. Season and week builders write formula text directly,
 * substituting the map values for the $0$/$1$ placeholders. Month and day builders delegate to
 * PeriodHandler.getOffsetDateExpression with a function prefix from getComputeFunction and an
 * offset. Unsupported combinations raise UnsupportedOperationException.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.converter.group.period.strategy.PeriodHandler;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.impl.operator.group.PeriodTimeLevel;
import com.solberix.impl.operator.group.SummaryComputeMode;

import java.util.HashMap;
import java.util.Map;

public class PeriodFunctionSelector {

    /**
     * Only the compute mode picks the handler; the two levels pass through unchanged. A null
     * summaryCompute makes the enum switch throw NullPointerException before the default branch is
     * reached.
     */
    public static RowExpression getAggregatePeriod(Map<BasicDisaggregateFunction, String> currentDate, RelationBuilder builder, SummaryComputeMode summaryCompute, PeriodTimeLevel periodTimeLevel, PeriodValueDateGroupType momMinLevel) {

        switch (summaryCompute) {
            case YOY_VALUE:
            case YOY_INCREMENT:
            case YOY_RATE:
                return handleYOY(currentDate, builder, summaryCompute, periodTimeLevel, momMinLevel);
            case MOM_VALUE:
            case MOM_INCREMENT:
            case MOM_RATE:
                return handleMOM(currentDate, builder, summaryCompute, periodTimeLevel, momMinLevel);
            case LAST_TERM_VALUE:
                return handleLastTermCompute(currentDate, builder, summaryCompute, periodTimeLevel, momMinLevel);
            default:
                throw new UnsupportedOperationException(String.format("Unsupported period: computeMode=%s, periodTimeLevel=%s", summaryCompute, periodTimeLevel));
        }
    }


    /**
     * 同期环比占比 all 传空值到 parser 处理
     */
    private static RowExpression handleLastTermCompute(Map<BasicDisaggregateFunction, String> currentDate, RelationBuilder builder, SummaryComputeMode summaryCompute, PeriodTimeLevel periodTimeLevel, PeriodValueDateGroupType momMinLevel) {
        // Unlike the YOY path, a missing finest level is an error here, not a null result.
        if (periodTimeLevel == null || momMinLevel == null) {
            throw new UnsupportedOperationException(String.format("Unsupported period: periodTimeLevel and momMinLevel cannot be empty"));
        }
        // At YEAR the finest level picks the builder, always with isLastTerm true, e.g. YEAR with
        // MONTH goes to handleMonth(..., true). MONTH and WEEK_COUNT go to handleDay whatever
        // momMinLevel is.
        switch (periodTimeLevel) {
            case YEAR:
                switch (momMinLevel) {
                    case YEAR:
                        // Grouping down to year only has no finer term inside the year, so no
                        // reference expression is built.
                        return builder.literal(null);
                    case SEASON:
                        return handleSeason(builder, currentDate, summaryCompute);
                    case MONTH:
                        return handleMonth(builder, currentDate, summaryCompute, true);
                    case WEEK:
                        return handleWeek(builder, currentDate, true);
                    case DAY_OF_MONTH:
                    case WEEKDAY:
                    case DAY_OF_YEAR:
                        return handleDay(builder, currentDate, periodTimeLevel, summaryCompute, momMinLevel, true);
                    default:
                        throw new UnsupportedOperationException(String.format("Unsupported period: computeMode=%s, periodTimeLevel=%s", summaryCompute, periodTimeLevel));
                }
            case MONTH:
            case WEEK_COUNT:
                // For the @anls_period prefix, getDayPeriodLevel takes its offset from
                // periodTimeLevel, so momMinLevel does not change the offset here.
                return handleDay(builder, currentDate, periodTimeLevel, summaryCompute, momMinLevel, true);
            default:
                throw new UnsupportedOperationException(String.format("Unsupported period: computeMode=%s, periodTimeLevel=%s", summaryCompute, periodTimeLevel));
        }
    }


    /**
     * 同比 all 传空值到 parser 处理
     */
    private static RowExpression handleYOY(Map<BasicDisaggregateFunction, String> currentDate, RelationBuilder builder, SummaryComputeMode summaryCompute, PeriodTimeLevel periodTimeLevel, PeriodValueDateGroupType momMinLevel) {
        if (periodTimeLevel == null) {
            throw new UnsupportedOperationException(String.format("Unsupported period: periodTimeLevel and momMinLevel cannot be empty"));
        }
        // A missing finest level gives a null literal, which the parser receives as "no
        // comparison".
        if (momMinLevel == null) {
            return builder.literal(null);
        }
        switch (periodTimeLevel) {
            case YEAR:
                // Any finest level not listed, including YEAR itself, falls to default and yields
                // a null literal instead of throwing.
                switch (momMinLevel) {
                    case SEASON:
                        return handleSeason(builder, currentDate, summaryCompute);
                    case MONTH:
                        return handleMonth(builder, currentDate, summaryCompute, false);
                    case WEEK:
                        return handleWeek(builder, currentDate, false);
                    case DAY_OF_MONTH:
                    case WEEKDAY:
                    case DAY_OF_YEAR:
                        return handleDay(builder, currentDate, periodTimeLevel, summaryCompute, momMinLevel, false);
                    default:
                        return builder.literal(null);
                }
            case MONTH:
            case WEEK_COUNT:
            case SEASON:
                // Below YEAR only day-grain finest levels get an expression; coarser ones yield a
                // null literal.
                switch (momMinLevel) {
                    case DAY_OF_MONTH:
                    case WEEKDAY:
                    case DAY_OF_YEAR:
                        return handleDay(builder, currentDate, periodTimeLevel, summaryCompute, momMinLevel, false);
                    default:
                        return builder.literal(null);
                }
            default:
                throw new UnsupportedOperationException(String.format("Unsupported period: computeMode=%s, periodTimeLevel=%s", summaryCompute, periodTimeLevel));
        }
    }


    /**
     * periodTimeLevel is used only when passed on to handleDay and in the error message; the
     * branch is chosen by momMinLevel alone.
     */
    private static RowExpression handleMOM(Map<BasicDisaggregateFunction, String> currentDate, RelationBuilder builder, SummaryComputeMode summaryCompute, PeriodTimeLevel periodTimeLevel, PeriodValueDateGroupType momMinLevel) {
        // 如果 momMinLevel 为空,传 null 到 parser
        if (momMinLevel == null) {
            // The null is produced as formula text "null", where the other handlers use
            // builder.literal(null).
            return builder.formula("null");
        }
        switch (momMinLevel) {
            case YEAR:
                String yearOfDate = currentDate.get(BasicDisaggregateFunction.YEAR_OF_DATE);
                String year = currentDate.get(BasicDisaggregateFunction.YEAR);
                // YEAR_OF_DATE takes priority and uses offset 0. Without it, a plain year value Y
                // becomes date(Y - 1, 1, 1), the first day of the prior year.
                if (yearOfDate != null) {
                    return builder.formula("@previous_period($0$, 0)", new HashMap<String, String>() {{
                        put("$0$", yearOfDate);
                    }});
                }
                if (year != null) {
                    return builder.formula("date($0$ - 1, 1, 1)", new HashMap<String, String>() {{
                        put("$0$", year);
                    }});
                }
                // With neither year key present, control leaves the switch and reaches the
                // handleMonth fallback after it.
                break;

            case SEASON:
                return handleSeason(builder, currentDate, summaryCompute);

            case MONTH:
                return handleMonth(builder, currentDate, summaryCompute, false);

            case WEEK:
                // Week comparison uses a fixed offset of 1 on the year-week value and reads no
                // other key.
                String yearWeek = currentDate.get(BasicDisaggregateFunction.YEAR_WEEKCOUNT);
                return builder.formula("@previous_period($0$, 1)", new HashMap<String, String>() {{
                    put("$0$", yearWeek);
                }});

            case DAY_OF_MONTH:
            case WEEKDAY:
            case DAY_OF_YEAR:
                return handleDay(builder, currentDate, periodTimeLevel, summaryCompute, momMinLevel, false);
            default:
                throw new UnsupportedOperationException(String.format("Unsupported period: computeMode=%s, periodTimeLevel=%s", summaryCompute, periodTimeLevel));
        }
        // Reached only from the YEAR case when both year keys are absent.
        return handleMonth(builder, currentDate, summaryCompute, false);
    }


    private static RowExpression handleSeason(RelationBuilder builder, Map<BasicDisaggregateFunction, String> currentDate, SummaryComputeMode summaryCompute) {
        String yearOfDate = currentDate.get(BasicDisaggregateFunction.YEAR_OF_DATE);
        String year = currentDate.get(BasicDisaggregateFunction.YEAR);
        String season = currentDate.get(BasicDisaggregateFunction.SEASON);
        String yearSeason = currentDate.get(BasicDisaggregateFunction.YEAR_SEASON);
        String function = getComputeFunction(summaryCompute);
        if (yearSeason != null) {
            // Both quarter and year are extracted from the single combined value bound to $0$.
            return builder.formula(function + "_quarter_of_year(@extract_quarter($0$), @extract_year($0$))", new HashMap<String, String>() {{
                put("$0$", yearSeason);
            }});
        }
        if (yearOfDate != null && season != null) {
            return builder.formula(function + "_quarter_of_year($1$, @extract_year($0$))", new HashMap<String, String>() {{
                put("$0$", yearOfDate);
                put("$1$", season);
            }});
        }
        if (year != null && season != null) {
            return builder.formula(function + "_quarter_of_year($1$, $0$)", new HashMap<String, String>() {{
                put("$0$", year);
                put("$1$", season);
            }});
        }
        throw new UnsupportedOperationException(String.format("Unsupported period: Missing necessary time information or incorrect time information."));
    }

    /**
     * The offset comes from getDayPeriodLevel. The final false flag is the one difference in the
     * call from handleMonth, which passes true with a fixed offset.
     */
    private static RowExpression handleDay(RelationBuilder builder, Map<BasicDisaggregateFunction, String> currentDate, PeriodTimeLevel timeLevel, SummaryComputeMode summaryCompute, PeriodValueDateGroupType momMinLevel, boolean isLastTerm) {
        String function = getComputeFunction(summaryCompute);
        int period = getDayPeriodLevel(timeLevel, function, momMinLevel);
        return PeriodHandler.getOffsetDateExpression(builder, function, period, currentDate, isLastTerm, false);
    }

    /**
     * Only the YOY and last-term paths call this, because MOM builds its own week formula. The
     * compute mode is therefore not needed.
     */
    private static RowExpression handleWeek(RelationBuilder builder, Map<BasicDisaggregateFunction, String> currentDate, boolean isLastTerm) {
        String yearWeek = currentDate.get(BasicDisaggregateFunction.YEAR_WEEKCOUNT);
        // Last-term anchors to week 1 of the same ISO week-year, while same-period keeps the
        // current week number.
        if (isLastTerm && yearWeek != null) {
            return builder.formula("@anls_period_isoweek_of_year(1, @extract_isoweekyear($0$))", new HashMap<String, String>() {{
                put("$0$", yearWeek);
            }});
        }
        if (yearWeek != null) {
            return builder.formula("@same_period_isoweek_of_year(@extract_isoweek_of_year($0$), @extract_isoweekyear($0$))", new HashMap<String, String>() {{
                put("$0$", yearWeek);
            }});
        }
        throw new UnsupportedOperationException(String.format("Unsupported period: Missing necessary time information or incorrect time information."));
    }

    /**
     * The offset is always -1, and the last argument is true, unlike handleDay.
     */
    private static RowExpression handleMonth(RelationBuilder builder, Map<BasicDisaggregateFunction, String> currentDate, SummaryComputeMode summaryCompute, boolean isLastTerm) {
        String function = getComputeFunction(summaryCompute);
        return PeriodHandler.getOffsetDateExpression(builder, function, -1, currentDate, isLastTerm, true);
    }

    /**
     * 根据不同周期处理类型的 compute（同比,环比）选择不同的 function
     */
    private static String getComputeFunction(SummaryComputeMode summaryCompute) {
        // These prefix strings are both compared in getDayPeriodLevel and concatenated into
        // formula names in handleSeason, so changing one affects both.
        switch (summaryCompute) {
            case YOY_VALUE:
            case YOY_INCREMENT:
            case YOY_RATE:
                return "@same_period";
            case MOM_VALUE:
            case MOM_INCREMENT:
            case MOM_RATE:
                return "@previous_period";
            case LAST_TERM_VALUE:
                return "@anls_period";
            default:
                throw new UnsupportedOperationException(String.format("Unsupported period: please check input date cols"));
        }
    }

    /**
     * 根据 compute 和 当前的period level 处理同比环比的不同 level 的计算方式，获取相差周期数
     *
     * @param timeLevel  当前level
     * @param function   同比/环比
     * @param momMinLevel 所有日期colsType中的最小粒度
     */
    private static int getDayPeriodLevel(PeriodTimeLevel timeLevel, String function, PeriodValueDateGroupType momMinLevel) {
        // Same-period and last-term offsets depend on the outer time level; previous-period
        // offsets depend on the finest grouped level.
        if (function.equals("@same_period") || function.equals("@anls_period")) {
            //同比
            switch (timeLevel) {
                case YEAR:
                    return DayPeriodLevel.YEAR.samePeriod();
                case MONTH:
                    return DayPeriodLevel.MONTH.samePeriod();
                case WEEK_COUNT:
                    return DayPeriodLevel.WEEK_COUNT.samePeriod();
                case SEASON:
                    return DayPeriodLevel.SEASON.samePeriod();
                default:
                    throw new UnsupportedOperationException(String.format("Unsupported period: please check input date cols"));
            }
        } else {
            //环比
            switch (momMinLevel) {
                case YEAR:
                    return DayPeriodLevel.YEAR.previousPeriod();
                case SEASON:
                    return DayPeriodLevel.SEASON.previousPeriod();
                case MONTH:
                    return DayPeriodLevel.MONTH.previousPeriod();
                case WEEK:
                    return DayPeriodLevel.WEEK.previousPeriod();
                case DAY_OF_MONTH:
                case WEEKDAY:
                case DAY_OF_YEAR:
                    // All three day-grain levels share WEEKDAY's previous-period offset.
                    return DayPeriodLevel.WEEKDAY.previousPeriod();
                default:
                    throw new UnsupportedOperationException(String.format("Unsupported period: please check input date cols"));
            }
        }
    }
}
