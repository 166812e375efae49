/*
 * Cron misfire policies. Each constant applies its own policy to a CronScheduleBuilder through
 * apply.
 */
package com.fr.scheduler.enums;

import com.fr.third.v2.org.quartz.CronScheduleBuilder;

/**
 * Cron触发器错过触发时的处理方式
 */
public enum CronMisfireInstType {

    /**
     * 补上所有错过的触发，然后回到原计划
     */
    IGNORE_ALL_MISFIRES_AND_BACK_TO_SCHEDULE {
        @Override
        public CronScheduleBuilder apply(CronScheduleBuilder builder) {
            // Sets Quartz's ignore-misfires instruction and returns the same builder so further
            // settings can be chained.
            return builder.withMisfireHandlingInstructionIgnoreMisfires();
        }
    };

    public abstract CronScheduleBuilder apply(CronScheduleBuilder builder);
}
