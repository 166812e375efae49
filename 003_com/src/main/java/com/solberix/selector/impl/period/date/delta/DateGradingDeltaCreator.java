/*
 * Turns a date projection into the projection for the previous period at a chosen grading. create
 * branches on the grading type. The private helper for that type then picks a formula, alias and
 * result type by the projection's disaggregate function. Functions that yield a plain number get
 * an integer formula and Type.Int, while those yielding a date get a date-shifting formula and
 * Type.Date. Any pairing not listed throws UnsupportedOperationException.
 */
package com.solberix.selector.impl.period.date.delta;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.SummaryDateGroupType;
import com.solberix.constant.Type;

import java.util.HashMap;
import java.util.Map;

public class DateGradingDeltaCreator {

    /**
     * The date expression being shifted; create stores it under PARA_BASE so the $0$ token in
     * every formula refers to it.
     */
    private DisaggregateProjection projection;
    /**
     * Grading to step back by; only YEAR, QUARTER, WEEK_COUNT, MONTH, WEEKDAY and DAY_OF_MONTH
     * have branches.
     */
    private SummaryDateGroupType type;
    /**
     * How the source projection reduces its date, which decides between the integer and the date
     * formula.
     */
    private BasicDisaggregateFunction function;

    public DateGradingDeltaCreator(DisaggregateProjection projection, SummaryDateGroupType type, BasicDisaggregateFunction function) {
        this.projection = projection;
        this.type = type;
        this.function = function;
    }

    /**
     * Builds a fresh one-entry parameter map on each call; any grading outside the six cases, such
     * as ISO_YEAR, ends in UnsupportedOperationException.
     */
    public Projection create() {
        Map<String, DisaggregateProjection> paras = new HashMap<String, DisaggregateProjection>();
        paras.put(DateGradingDeltaConstants.PARA_BASE, projection);
        switch (type) {
            case YEAR:
                return getYearProjectionByFunction(paras);
            case QUARTER:
                return getQuarterProjectionByFunction(paras);
            case WEEK_COUNT:
                return getWeekCountProjectionByFunction(paras);
            case MONTH:
                return getMonthProjectionByFunction(paras);
            case WEEKDAY:
                return getWeekDayProjectionByFunction(paras);
            case DAY_OF_MONTH:
                return getDayProjectionByFunction(paras);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * A YEAR function yields a year number, so 2021 becomes 2020 as an Int; the year-prefixed
     * functions and DATE keep a date and shift it back one year.
     */
    private Projection getYearProjectionByFunction(Map<String, DisaggregateProjection> paras) {
        switch (function) {
            case YEAR:
                return BaseProjections.calculate(DateGradingDeltaConstants.YEAR_INT_FORMULA, paras, DateGradingDeltaConstants.YEAR_INT_DELTA_ALIAS, Type.Int);
            case YEAR_SEASON:
            case YEAR_MONTH:
            case YEAR_WEEKCOUNT:
            case DATE:
                return BaseProjections.calculate(DateGradingDeltaConstants.YEAR_FORMULA, paras, DateGradingDeltaConstants.YEAR_DELTA_ALIAS, Type.Date);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * SEASON steps the quarter number back by one, while MONTH steps a month number back three, so
     * month 8 gives 5; date-valued functions shift back three months.
     */
    private Projection getQuarterProjectionByFunction(Map<String, DisaggregateProjection> paras) {
        switch (function) {
            case YEAR_SEASON:
            case YEAR_MONTH:
            case DATE:
                return BaseProjections.calculate(DateGradingDeltaConstants.QUARTER_FORMULA, paras, DateGradingDeltaConstants.QUARTER_DELTA_ALIAS, Type.Date);
            case SEASON:
                return BaseProjections.calculate(DateGradingDeltaConstants.QUARTER_INT_FORMULA, paras, DateGradingDeltaConstants.QUARTER_INT_DELTA_ALIAS, Type.Int);
            case MONTH:
                return BaseProjections.calculate(DateGradingDeltaConstants.MONTH_QUARTER_INT_FORMULA, paras, DateGradingDeltaConstants.MONTH_INT_DELTA_ALIAS, Type.Int);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * WEEK_COUNT subtracts one from the week number, DAY subtracts 7 from a day number, and the
     * date-valued functions move the date back seven days.
     */
    private Projection getWeekCountProjectionByFunction(Map<String, DisaggregateProjection> paras) {
        switch (function) {
            case YEAR_WEEKCOUNT:
            case DATE:
                return BaseProjections.calculate(DateGradingDeltaConstants.WEEKCOUNT_FORMULA, paras, DateGradingDeltaConstants.WEEKDAY_DELTA_ALIAS, Type.Date);
            case WEEK_COUNT:
                return BaseProjections.calculate(DateGradingDeltaConstants.WEEKCOUNT_INT_FORMULA, paras, DateGradingDeltaConstants.WEEKCOUNT_INT_DELTA_ALIAS, Type.Int);
            case DAY:
                return BaseProjections.calculate(DateGradingDeltaConstants.WEEKCOUNT_DAY_INT_FORMULA, paras, DateGradingDeltaConstants.WEEKDAT_INT_DELTA_ALIAS, Type.Int);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Month numbers drop by one, so 12 gives 11; YEAR_MONTH and DATE move the date back one month.
     */
    private Projection getMonthProjectionByFunction(Map<String, DisaggregateProjection> paras) {
        switch (function) {
            case YEAR_MONTH:
            case DATE:
                return BaseProjections.calculate(DateGradingDeltaConstants.MONTH_FORMULA, paras, DateGradingDeltaConstants.MONTH_DELTA_ALIAS, Type.Date);
            case MONTH:
                return BaseProjections.calculate(DateGradingDeltaConstants.MONTH_INT_FORMULA, paras, DateGradingDeltaConstants.MONTH_INT_DELTA_ALIAS, Type.Int);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Stepping back one weekday is one day: DATE moves the date back a day and WEEK subtracts one
     * from the week value.
     */
    private Projection getWeekDayProjectionByFunction(Map<String, DisaggregateProjection> paras) {
        switch (function) {
            case DATE:
                return BaseProjections.calculate(DateGradingDeltaConstants.DAY_FORMULA, paras, DateGradingDeltaConstants.DAY_DELTA_ALIAS, Type.Date);
            case WEEK:
                return BaseProjections.calculate(DateGradingDeltaConstants.WEEKDAY_INT_FORMULA, paras, DateGradingDeltaConstants.WEEKDAT_INT_DELTA_ALIAS, Type.Int);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Day-of-month grading uses the same one-day step: DATE shifts the date and DAY subtracts one
     * from the day number.
     */
    private Projection getDayProjectionByFunction(Map<String, DisaggregateProjection> paras) {
        switch (function) {
            case DATE:
                return BaseProjections.calculate(DateGradingDeltaConstants.DAY_FORMULA, paras, DateGradingDeltaConstants.DAY_DELTA_ALIAS, Type.Date);
            case DAY:
                return BaseProjections.calculate(DateGradingDeltaConstants.DAY_INT_FORMULA, paras, DateGradingDeltaConstants.DAY_INT_DELTA_ALIAS, Type.Int);
            default:
                throw new UnsupportedOperationException();
        }
    }
}
