/*
 * Checks an actual time against an optional start bound and an optional end bound, both given as
 * strings and both inclusive, with separate rules when the actual time is missing. The factory
 * fixes all four values and the tested element is ignored, so the result depends only on them.
 * Bounds are parsed by TimeUtil on each test.
 */
package com.fr.dp.plan.interfaces;

import com.fr.dp.schedule.domian.entities.endtime.EndTimeType;
import com.fr.dp.schedule.time.TimeScheduleEntity;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;

import java.time.LocalDateTime;
import java.util.function.Predicate;

public class ScheduleTimePredicate<T> implements Predicate<T> {


    private final String start;
    private final String end;
    private final LocalDateTime actual;
    /**
     * 当前结束方式枚举值
     * {@link EndTimeType}
     */
    private final int actualType;

    private ScheduleTimePredicate(String start, String end, LocalDateTime actual, int actualType) {
        this.start = start;
        this.end = end;
        this.actual = actual;
        this.actualType = actualType;
    }

    /**
     * Endless needs both a null actual time and the ENDLESS type value; a null time alone falls to
     * the next branch.
     */
    private boolean isActualEndless() {
        return actual == null && actualType == EndTimeType.ENDLESS.getValue();
    }

    private boolean after(LocalDateTime current, LocalDateTime target) {
        // 当前时间不早于目标
        return !current.isBefore(target);
    }

    private boolean before(LocalDateTime current, LocalDateTime target) {
        // 当前时间不晚于目标
        return !current.isAfter(target);
    }

    public static ScheduleTimePredicate<TimeScheduleEntity> of(String start, String end, LocalDateTime actual, int endTimeType) {
        return new ScheduleTimePredicate<>(start, end, actual, endTimeType);
    }

    /**
     * 判断是否在有效期内
     */
    @Override
    public boolean test(T o) {
        // An endless schedule passes only when there is no end bound, whatever the start is.
        if (isActualEndless()) {
            return StringUtils.isEmpty(end);
        } else if (actual == null) {
            // 无实际时间时，仅在未设置开始和结束时间时通过
            return StringUtils.isEmpty(start) && StringUtils.isEmpty(end);
        } else {
            // When both bounds are set, an actual time equal to start or to end passes, because
            // the helpers test not-before and not-after.
            if (StringUtils.isEmpty(start)) {
                if (StringUtils.isEmpty(end)) {
                    return true;
                }
                // actual 在 end 之前/等于
                return before(actual, TimeUtil.toLocalDateTime(end));
            } else if (StringUtils.isEmpty(end)) {
                // actual 在 start 之后/等于
                return after(actual, TimeUtil.toLocalDateTime(start));
            } else {
                // actual 在 start 之后/等于， end 之前/等于
                return after(actual, TimeUtil.toLocalDateTime(start)) && before(actual, TimeUtil.toLocalDateTime(end));
            }
        }
    }
}
