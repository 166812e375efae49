/*
 * Date grouping kinds that TimeMeasureCollector derives from its lowest collected time level.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

public enum PeriodValueDateGroupType {
    //=====日期类型
    YEAR,
    SEASON,
    MONTH,
    WEEK,//周天数路径下的第几周类型
    WEEKDAY,//周天数路径下的星期几类型
    DAY_OF_MONTH,
    DAY_OF_YEAR,
}
