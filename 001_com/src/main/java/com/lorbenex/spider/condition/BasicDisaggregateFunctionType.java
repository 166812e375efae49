/*
 * Maps each BasicDisaggregateFunction to a fixed int code and back, with the constants below as
 * the shared codes. The visitor in this package writes the forward code under "fdfType", and
 * convertInt2BasicDisaggregateFunction reverses it. Both switches cover the same twenty codes, 1
 * through 20, so a code made by one method is accepted by the other. Any input outside them throws
 * UnsupportedOperationException.
 */
package com.lorbenex.spider.condition;

import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;

public class BasicDisaggregateFunctionType {
    /**
     * Each code must stay a unique compile-time constant, because the int switch below uses them
     * as case labels and fails to compile on a duplicate; changing a value changes what a stored
     * code maps back to.
     */
    public static final int BASIC_DISAGGREGATE_FUNCTION_DAY = 1;
    public static final int BASIC_DISAGGREGATE_FUNCTION_DATE = 2;
    public static final int BASIC_DISAGGREGATE_FUNCTION_HOUR = 3;
    public static final int BASIC_DISAGGREGATE_FUNCTION_WEEK = 4;
    public static final int BASIC_DISAGGREGATE_FUNCTION_MONTH = 5;
    public static final int BASIC_DISAGGREGATE_FUNCTION_MINUTE = 6;
    public static final int BASIC_DISAGGREGATE_FUNCTION_SEASON = 7;
    public static final int BASIC_DISAGGREGATE_FUNCTION_SECOND = 8;
    public static final int BASIC_DISAGGREGATE_FUNCTION_DATE_HOUR = 9;
    public static final int BASIC_DISAGGREGATE_FUNCTION_MONTH_DAY = 10;
    public static final int BASIC_DISAGGREGATE_FUNCTION_TIMESTAMP = 11;
    public static final int BASIC_DISAGGREGATE_FUNCTION_WEEK_COUNT = 12;
    public static final int BASIC_DISAGGREGATE_FUNCTION_YEAR_MONTH = 13;
    public static final int BASIC_DISAGGREGATE_FUNCTION_DAY_IN_YEAR = 14;
    public static final int BASIC_DISAGGREGATE_FUNCTION_YEAR_SEASON = 15;
    public static final int BASIC_DISAGGREGATE_FUNCTION_YEAR_OF_DATE = 16;
    public static final int BASIC_DISAGGREGATE_FUNCTION_YEAR_WEEKCOUNT = 17;
    public static final int BASIC_DISAGGREGATE_FUNCTION_DATE_HOUR_MINUTE = 18;
    public static final int BASIC_DISAGGREGATE_FUNCTION_DATE_HOUR_MINUTE_SECOND = 19;
    /**
     * YEAR is numbered last, 20, although it sits among the early cases of the forward switch.
     */
    public static final int BASIC_DISAGGREGATE_FUNCTION_YEAR = 20;

    /**
     * Returns the int code for a function; a null argument throws NullPointerException when the
     * switch runs, before any case.
     */
    public static int convertBasicDisaggregateFunction2Int(BasicDisaggregateFunction function) {
        switch (function) {
            case DAY:
                return BASIC_DISAGGREGATE_FUNCTION_DAY;
            case DATE:
                return BASIC_DISAGGREGATE_FUNCTION_DATE;
            case HOUR:
                return BASIC_DISAGGREGATE_FUNCTION_HOUR;
            case WEEK:
                return BASIC_DISAGGREGATE_FUNCTION_WEEK;
            // For example, YEAR returns 20, and 20 maps back to YEAR in the reverse method.
            case YEAR:
                return BASIC_DISAGGREGATE_FUNCTION_YEAR;
            case MONTH:
                return BASIC_DISAGGREGATE_FUNCTION_MONTH;
            case MINUTE:
                return BASIC_DISAGGREGATE_FUNCTION_MINUTE;
            case SEASON:
                return BASIC_DISAGGREGATE_FUNCTION_SEASON;
            case SECOND:
                return BASIC_DISAGGREGATE_FUNCTION_SECOND;
            case DATE_HOUR:
                return BASIC_DISAGGREGATE_FUNCTION_DATE_HOUR;
            case MONTH_DAY:
                return BASIC_DISAGGREGATE_FUNCTION_MONTH_DAY;
            case TIMESTAMP:
                return BASIC_DISAGGREGATE_FUNCTION_TIMESTAMP;
            case WEEK_COUNT:
                return BASIC_DISAGGREGATE_FUNCTION_WEEK_COUNT;
            case YEAR_MONTH:
                return BASIC_DISAGGREGATE_FUNCTION_YEAR_MONTH;
            case DAY_IN_YEAR:
                return BASIC_DISAGGREGATE_FUNCTION_DAY_IN_YEAR;
            case YEAR_SEASON:
                return BASIC_DISAGGREGATE_FUNCTION_YEAR_SEASON;
            case YEAR_OF_DATE:
                return BASIC_DISAGGREGATE_FUNCTION_YEAR_OF_DATE;
            case YEAR_WEEKCOUNT:
                return BASIC_DISAGGREGATE_FUNCTION_YEAR_WEEKCOUNT;
            case DATE_HOUR_MINUTE:
                return BASIC_DISAGGREGATE_FUNCTION_DATE_HOUR_MINUTE;
            case DATE_HOUR_MINUTE_SECOND:
                return BASIC_DISAGGREGATE_FUNCTION_DATE_HOUR_MINUTE_SECOND;
            // An enum constant with no case here throws, with the constant's name as the message.
            default:
                throw new UnsupportedOperationException(function.getName());
        }
    }

    /**
     * Inverse of the forward mapping; for example, 5 returns MONTH, and MONTH converts back to 5.
     */
    public static BasicDisaggregateFunction convertInt2BasicDisaggregateFunction(int function) {
        switch (function) {
            case BASIC_DISAGGREGATE_FUNCTION_DAY:
                return BasicDisaggregateFunction.DAY;
            case BASIC_DISAGGREGATE_FUNCTION_DATE:
                return BasicDisaggregateFunction.DATE;
            case BASIC_DISAGGREGATE_FUNCTION_HOUR:
                return BasicDisaggregateFunction.HOUR;
            case BASIC_DISAGGREGATE_FUNCTION_WEEK:
                return BasicDisaggregateFunction.WEEK;
            case BASIC_DISAGGREGATE_FUNCTION_MONTH:
                return BasicDisaggregateFunction.MONTH;
            case BASIC_DISAGGREGATE_FUNCTION_MINUTE:
                return BasicDisaggregateFunction.MINUTE;
            case BASIC_DISAGGREGATE_FUNCTION_SEASON:
                return BasicDisaggregateFunction.SEASON;
            case BASIC_DISAGGREGATE_FUNCTION_SECOND:
                return BasicDisaggregateFunction.SECOND;
            case BASIC_DISAGGREGATE_FUNCTION_DATE_HOUR:
                return BasicDisaggregateFunction.DATE_HOUR;
            case BASIC_DISAGGREGATE_FUNCTION_MONTH_DAY:
                return BasicDisaggregateFunction.MONTH_DAY;
            case BASIC_DISAGGREGATE_FUNCTION_TIMESTAMP:
                return BasicDisaggregateFunction.TIMESTAMP;
            case BASIC_DISAGGREGATE_FUNCTION_WEEK_COUNT:
                return BasicDisaggregateFunction.WEEK_COUNT;
            case BASIC_DISAGGREGATE_FUNCTION_YEAR_MONTH:
                return BasicDisaggregateFunction.YEAR_MONTH;
            case BASIC_DISAGGREGATE_FUNCTION_DAY_IN_YEAR:
                return BasicDisaggregateFunction.DAY_IN_YEAR;
            case BASIC_DISAGGREGATE_FUNCTION_YEAR_SEASON:
                return BasicDisaggregateFunction.YEAR_SEASON;
            case BASIC_DISAGGREGATE_FUNCTION_YEAR_OF_DATE:
                return BasicDisaggregateFunction.YEAR_OF_DATE;
            case BASIC_DISAGGREGATE_FUNCTION_YEAR_WEEKCOUNT:
                return BasicDisaggregateFunction.YEAR_WEEKCOUNT;
            case BASIC_DISAGGREGATE_FUNCTION_DATE_HOUR_MINUTE:
                return BasicDisaggregateFunction.DATE_HOUR_MINUTE;
            case BASIC_DISAGGREGATE_FUNCTION_DATE_HOUR_MINUTE_SECOND:
                return BasicDisaggregateFunction.DATE_HOUR_MINUTE_SECOND;
            case BASIC_DISAGGREGATE_FUNCTION_YEAR:
                return BasicDisaggregateFunction.YEAR;
            // Codes such as 0, 21 or negatives throw, with the number itself as the message, for
            // example "21".
            default:
                throw new UnsupportedOperationException(function + "");
        }
    }

}
