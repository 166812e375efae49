/*
 * Static factory methods that build derived projections: date and time functions applied to
 * another projection, and window projections. Each date method wraps the given projection in a
 * DateFunctionProjection together with a BasicDisaggregateFunction constant and a fixed result
 * Type. Every date method comes as a pair, in which the one-argument form passes a null alias to
 * the two-argument form. The two window methods build a WindowProjection, and the short form
 * leaves partition, order and frame null. No method checks its arguments; each passes them on as
 * given.
 */
package com.solberix.api.criterion;

import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;

import java.util.List;

/**
 * Holds no state, and every member is static.
 */
public class BaseExtendProjections {

    /**
     * 年
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection year( Projection projection) {
        // The null alias is passed on unchanged, and the same delegation is used by every other
        // one-argument date method here.
        return year(projection, null);
    }

    public static DateFunctionProjection year( Projection projection, String alias) {
        // The result is tagged Type.Int, while yearOfDate below uses YEAR_OF_DATE with Type.Date,
        // so the two differ in the declared type the rest of the query sees.
        return new DateFunctionProjection(BasicDisaggregateFunction.YEAR, projection,Type.Int,alias);
    }

    /**
     * 年日期函数
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection yearOfDate(Projection projection) {
        return yearOfDate(projection, null);
    }

    public static DateFunctionProjection yearOfDate( Projection projection, String alias) {
        // Type.Date is the declared type here, shared with date, yearMonth, yearSeason,
        // yearWeekCount and monthDay.
        return new DateFunctionProjection(BasicDisaggregateFunction.YEAR_OF_DATE, projection,Type.Date,alias);
    }


    /**
     * 获取月
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection month(Projection projection) {
        return month(projection, null);
    }

    public static DateFunctionProjection month(Projection projection, String alias) {
        // Int-typed, like day, hour, minute, second, season, week, weekCount and yearDay.
        return new DateFunctionProjection(BasicDisaggregateFunction.MONTH, projection,Type.Int,alias);
    }


    /**
     * 天
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection day( Projection projection) {
        return day(projection, null);
    }

    /**
     * This two-argument hour is declared between the two day overloads; declaration order has no
     * effect on which overload a call resolves to.
     */
    public static DateFunctionProjection hour(Projection projection, String alias) {
        return new DateFunctionProjection(BasicDisaggregateFunction.HOUR, projection,Type.Int,alias);
    }

    /**
     * 小时
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection hour( Projection projection) {
        return hour(projection, null);
    }

    public static DateFunctionProjection minute(Projection projection, String alias) {
        // MINUTE constant with an Int result; the one-argument form follows below.
        return new DateFunctionProjection(BasicDisaggregateFunction.MINUTE, projection,Type.Int,alias);
    }

    /**
     * 时间函数 分钟
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection minute( Projection projection) {
        return minute(projection, null);
    }

    public static DateFunctionProjection second(Projection projection, String alias) {
        // SECOND constant with an Int result, delegated to by the one-argument second below.
        return new DateFunctionProjection(BasicDisaggregateFunction.SECOND, projection,Type.Int,alias);
    }

    /**
     * 时间函数 秒
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection second( Projection projection) {
        return second(projection, null);
    }

    public static DateFunctionProjection day(Projection projection, String alias) {
        // This is the two-argument day that day(Projection) further up delegates to, using the DAY
        // constant and Type.Int.
        return new DateFunctionProjection(BasicDisaggregateFunction.DAY, projection,Type.Int,alias);
    }

    /**
     * 获取日期
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection date( Projection projection) {
        return date(projection, null);
    }

    public static DateFunctionProjection date( Projection projection, String alias) {
        // Declared Type.Date rather than Timestamp, unlike timestamp and the dateHour family.
        return new DateFunctionProjection(BasicDisaggregateFunction.DATE, projection,Type.Date,alias);
    }


    /**
     * 季节
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection season( Projection projection) {
        return season(projection, null);
    }

    public static DateFunctionProjection season(Projection projection, String alias) {
        // SEASON gives an Int result, whereas yearSeason uses YEAR_SEASON and is Date-typed.
        return new DateFunctionProjection(BasicDisaggregateFunction.SEASON, projection,Type.Int,alias);
    }

    /**
     * 获取周
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection week( Projection projection) {
        return week(projection, null);
    }

    public static DateFunctionProjection week( Projection projection, String alias) {
        // WEEK and WEEK_COUNT both declare Int results and differ only in the function constant
        // passed.
        return new DateFunctionProjection(BasicDisaggregateFunction.WEEK, projection,Type.Int,alias);
    }

    //周数
    public static DateFunctionProjection weekCount( Projection projection) {
        return weekCount(projection, null);
    }

    public static DateFunctionProjection weekCount(Projection projection, String alias) {
        return new DateFunctionProjection(BasicDisaggregateFunction.WEEK_COUNT, projection,Type.Int,alias);
    }

    /**
     * 获得年月
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection yearMonth( Projection projection) {
        return yearMonth(projection, null);
    }
    public static DateFunctionProjection yearMonth(Projection projection, String alias) {
        // YEAR_MONTH is declared as Type.Date, the same type as yearOfDate and monthDay.
        return new DateFunctionProjection(BasicDisaggregateFunction.YEAR_MONTH, projection,Type.Date,alias);
    }

    /**
     * 获得时
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection dateHour( Projection projection) {
        return dateHour(projection, null);
    }

    public static DateFunctionProjection dateHour( Projection projection, String alias) {
        // DATE_HOUR, DATE_HOUR_MINUTE and DATE_HOUR_MINUTE_SECOND all declare Type.Timestamp, as
        // TIMESTAMP does.
        return new DateFunctionProjection(BasicDisaggregateFunction.DATE_HOUR, projection,Type.Timestamp,alias);
    }


    /**
     * 获得时间分钟
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection dateHourMinute( Projection projection) {
        return dateHourMinute(projection, null);
    }
    public static DateFunctionProjection dateHourMinute(Projection projection, String alias) {
        return new DateFunctionProjection(BasicDisaggregateFunction.DATE_HOUR_MINUTE, projection,Type.Timestamp,alias);
    }

    /**
     * 时间秒
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection dateHourMinuteSecond( Projection projection) {
        return dateHourMinuteSecond(projection, null);
    }

    public static DateFunctionProjection dateHourMinuteSecond(Projection projection, String alias) {
        return new DateFunctionProjection(BasicDisaggregateFunction.DATE_HOUR_MINUTE_SECOND, projection,Type.Timestamp,alias);
    }

    /**
     * 获取时间戳
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection timestamp( Projection projection) {
        return timestamp(projection, null);
    }

    public static DateFunctionProjection timestamp( Projection projection, String alias) {
        // TIMESTAMP is passed with Type.Timestamp, the same declared type as the dateHour family
        // above.
        return new DateFunctionProjection(BasicDisaggregateFunction.TIMESTAMP, projection,Type.Timestamp,alias);
    }

    /**
     * 获取年季
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection yearSeason( Projection projection) {
        return yearSeason(projection, null);
    }

    public static DateFunctionProjection yearSeason(Projection projection, String alias) {
        // YEAR_SEASON is declared Type.Date, unlike season, which is Int.
        return new DateFunctionProjection(BasicDisaggregateFunction.YEAR_SEASON, projection,Type.Date,alias);
    }

    public static DateFunctionProjection yearWeekCount( Projection projection) {
        // Same null-alias delegation as the other one-argument forms.
        return yearWeekCount(projection, null);
    }

    public static DateFunctionProjection yearWeekCount(Projection projection, String alias) {
        // The constant is spelled YEAR_WEEKCOUNT, without the underscore that WEEK_COUNT has, and
        // the result is Date-typed, unlike the Int-typed weekCount.
        return new DateFunctionProjection(BasicDisaggregateFunction.YEAR_WEEKCOUNT, projection,Type.Date,alias);
    }

    /**
     * 获取一年中的天
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection yearDay(Projection projection) {
        return yearDay(projection, null);
    }

    public static DateFunctionProjection yearDay(Projection projection, String alias) {
        // The method name yearDay maps to the DAY_IN_YEAR constant, with an Int result.
        return new DateFunctionProjection(BasicDisaggregateFunction.DAY_IN_YEAR, projection,Type.Int,alias);
    }

    /**
     * 获取月日
     *
     * @param projection
     * @return
     */
    public static DateFunctionProjection monthDay( Projection projection) {
        return monthDay(projection, null);
    }

    public static DateFunctionProjection monthDay( Projection projection, String alias) {
        // MONTH_DAY with a Date result, the same type as yearMonth.
        return new DateFunctionProjection(BasicDisaggregateFunction.MONTH_DAY, projection,Type.Date,alias);
    }

    public static WindowProjection window(WindowFunction function, List<Projection> partitionBy, List<Order> orderBy, Frame frame, Type type, String alias) {
        // All six arguments go straight to WindowProjection. The caller supplies the result type,
        // since nothing here derives it from the function.
        return new WindowProjection(function, partitionBy, orderBy, frame, type, alias);
    }

    public static WindowProjection window(WindowFunction function, Type type, String alias) {
        // Shorthand form in which partition, order and frame are all passed as null, leaving only
        // the function, type and alias set.
        return new WindowProjection(function, null, null, null, type, alias);
    }

}
