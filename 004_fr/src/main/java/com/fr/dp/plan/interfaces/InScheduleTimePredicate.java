/*
 * Decides whether a schedule counts as within its valid period from a switch flag, a
 * schedule-enabled flag, an end time and an end-type value, all set by the factory. The tested
 * element itself is ignored, so every element gets the same answer until a setter changes the
 * state.
 */
package com.fr.dp.plan.interfaces;

import com.fr.dp.schedule.domian.entities.endtime.EndTimeType;
import com.fr.dp.schedule.time.TimeScheduleEntity;

import java.time.LocalDateTime;
import java.util.function.Predicate;

public class InScheduleTimePredicate<T> implements Predicate<T> {

    /**
     * 开关状态
     */
    private boolean open;
    private boolean isScheduleOpen;
    private LocalDateTime endTime;
    private int actualType;

    private InScheduleTimePredicate(boolean open) {
        this.open = open;
    }

    /**
     * Endless needs both a null end time and the ENDLESS type value; a null end time with any
     * other type is not endless.
     */
    private boolean isActualEndless() {
        return endTime == null && actualType == EndTimeType.ENDLESS.getValue();
    }

    public static InScheduleTimePredicate<TimeScheduleEntity> of(boolean open, boolean isScheduleOpen, LocalDateTime endTime, int actualType) {
        InScheduleTimePredicate<TimeScheduleEntity> taskSummaryDimension = new InScheduleTimePredicate<>(open);
        taskSummaryDimension.setScheduleOpen(isScheduleOpen);
        taskSummaryDimension.setEndTime(endTime);
        taskSummaryDimension.setActualType(actualType);
        return taskSummaryDimension;
    }


    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isScheduleOpen() {
        return isScheduleOpen;
    }

    public void setScheduleOpen(boolean scheduleOpen) {
        isScheduleOpen = scheduleOpen;
    }


    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
    }

    public int getActualType() {
        return actualType;
    }

    public void setActualType(int actualType) {
        this.actualType = actualType;
    }

    /**
     * 判断调度在有效期内
     * 1、判断开关状态
     * 2、判断调度有效性
     * 3、判断有效期结束时间是否晚于当前时间
     */
    @Override
    public boolean test(T t) {
        // With the switch off every element passes. With it on, a disabled schedule fails and an
        // endless one passes. Otherwise the end time must lie strictly after now, so an end time
        // equal to now fails.
        if (open) {
            if (isScheduleOpen) {
                if (isActualEndless()) {
                    return true;
                }
                if (endTime == null) {
                    return false;
                }
                return LocalDateTime.now().isBefore(endTime);
            } else {
                return false;
            }
        }
        return true;
    }
}
