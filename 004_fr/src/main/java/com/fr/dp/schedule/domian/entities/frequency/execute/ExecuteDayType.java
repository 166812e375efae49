/*
 * Day-rule codes 1 to 3, which ExecuteDayEntity.toString compares against its int type to choose
 * the text.
 */
package com.fr.dp.schedule.domian.entities.frequency.execute;

public enum ExecuteDayType {
    /**
     * 每天
     */
    EVERY_DAY(1),
    /**
     * 每周的（周一、周三...）
     */
    DAY_OF_WEEK(2),
    /**
     * 每月的（4号、5号...）
     */
    DAY_OF_MONTH(3);

    int value;

    ExecuteDayType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
