/*
 * Classifies period-comparison compute modes and picks the AggregatePeriod from which an aggregate
 * reads its earlier-period value. The three predicates split SummaryComputeMode into increment
 * modes and rate modes and treat null as false; isPeriodIncrement is the union of the other two.
 * getAggregatePeriod routes MOM modes by the smallest time grouping level and YOY modes by the
 * period grouping level. It returns NONE when the relevant level is null and throws
 * UnsupportedOperationException for any other mode or level.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.lorbenex.polars.api.relation.expresion.AggregatePeriod;
import com.solberix.impl.operator.group.PeriodTimeLevel;
import com.solberix.impl.operator.group.SummaryComputeMode;

public class AggregatePeriodHelper {

    /**
     * 判断使用了增长量
     *
     * @param computeMode 周期分组计算方式
     * @return true - 使用了增长量 | 使用了增长率，     false - 未使用增长量 | 未使用增长率
     */
    public static boolean isPeriodIncrement(SummaryComputeMode computeMode) {
        if (computeMode == null) {
            return false;
        }
        // The cases fall through to one return, so MOM_INCREMENT, YOY_INCREMENT, MOM_RATE and
        // YOY_RATE give true. With no default, every other mode, such as MOM_VALUE or YOY_VALUE,
        // drops out of the switch to false.
        switch (computeMode) {
            // 增长量
            case MOM_INCREMENT:
            case YOY_INCREMENT:
                // 增长率
            case MOM_RATE:
            case YOY_RATE:
                return true;
        }
        return false;
    }

    /**
     * 判断使用了增长量
     *
     * @param computeMode 周期分组计算方式
     */
    public static boolean isPeriodIncrementValue(SummaryComputeMode computeMode) {
        if (computeMode == null) {
            return false;
        }
        switch (computeMode) {
            case MOM_INCREMENT:
                // 增长量
            case YOY_INCREMENT:
                return true;
        }
        return false;
    }

    /**
     * 判断使用了增长率
     *
     * @param computeMode 周期分组计算方式
     */
    public static boolean isPeriodIncrementRate(SummaryComputeMode computeMode) {
        if (computeMode == null) {
            return false;
        }
        switch (computeMode) {
            // 增长率
            case MOM_RATE:
            case YOY_RATE:
                return true;
        }
        return false;
    }


    /**
     * 获取aggregate的上期模式, 对应层级为空时返回NONE, 不支持的组合抛出异常
     *
     * @param computeMode    周期分组计算方式
     * @param periodTimeLevel 周期分组层级
     * @param momMinLevel    最小时间维度层级
     */
    public static AggregatePeriod getAggregatePeriod(SummaryComputeMode computeMode,
                                                     PeriodTimeLevel periodTimeLevel,
                                                     PeriodValueDateGroupType momMinLevel,
                                                     boolean onlyFullWeekPath, boolean hasISOWeek) {

        // computeMode is not null-checked here, so a null mode throws NullPointerException from
        // the switch rather than returning NONE.
        switch (computeMode) {
            // 同比环比（上期）
            case MOM_INCREMENT:
            case MOM_RATE:
            case MOM_VALUE:
                // 同比环比不一定依赖时间维度层级分组
                if (momMinLevel == null) {
                    return AggregatePeriod.NONE;
                }

                // The MOM branch decides on momMinLevel alone. For example, MOM_RATE with
                // momMinLevel WEEKDAY returns DOD_VALUE, the same as DAY_OF_MONTH and DAY_OF_YEAR.
                switch (momMinLevel) {
                    case YEAR:
                        return AggregatePeriod.YOY_VALUE;
                    case MONTH:
                        return AggregatePeriod.MOM_VALUE;
                    case WEEK:
                        return AggregatePeriod.WOW_VALUE;
                    case SEASON:
                        return AggregatePeriod.QOQ_VALUE;
                    case DAY_OF_MONTH:
                    case WEEKDAY:
                    case DAY_OF_YEAR:
                        return AggregatePeriod.DOD_VALUE;
                    default:
                        throw new UnsupportedOperationException(String.format("unsupported YOYMOM: computeMode=%s, periodTimeLevel=%s", computeMode, periodTimeLevel));
                }

            // 周期分组（上期）
            case YOY_INCREMENT:
            case YOY_RATE:
            case YOY_VALUE:

                // 周期分组不一定依赖时间维度层级分组
                if (periodTimeLevel == null) {
                    return AggregatePeriod.NONE;
                }

                // The YOY branch decides on periodTimeLevel alone. At YEAR the two flags choose
                // among three results: onlyFullWeekPath false gives YOY_VALUE whatever hasISOWeek
                // is, true with hasISOWeek gives LAST_YEAR_SAME_WEEK_VALUE, and true without it
                // gives LAST_YEAR_SAME_WEEK_W1_VALUE. So YOY_RATE, YEAR, true, false yields the W1
                // variant, while DAY or WEEKDAY reach the default and throw.
                switch (periodTimeLevel) {
                    case YEAR:
                        if (!onlyFullWeekPath) {
                            return AggregatePeriod.YOY_VALUE;
                        }
                        if (hasISOWeek) {
                            return AggregatePeriod.LAST_YEAR_SAME_WEEK_VALUE;
                        } else {
                            return AggregatePeriod.LAST_YEAR_SAME_WEEK_W1_VALUE;
                        }
                    case SEASON:
                        return AggregatePeriod.QOQ_VALUE;
                    case MONTH:
                        return AggregatePeriod.MOM_VALUE;
                    case WEEK_COUNT:
                        return AggregatePeriod.WOW_VALUE;
                    default:
                        throw new UnsupportedOperationException(String.format("unsupported YOYMOM: computeMode=%s, periodTimeLevel=%s", computeMode, periodTimeLevel));
                }
            default:
                throw new UnsupportedOperationException(String.format("unsupported YOYMOM: computeMode=%s, periodTimeLevel=%s", computeMode, periodTimeLevel));
        }
    }
}
