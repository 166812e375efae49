/*
 * Fluent builder for Quartz triggers with a name, an optional group, a start time, an optional end
 * and an optional cron schedule with misfire handling. The cron text is checked when it is set, so
 * build only combines values that were already accepted.
 */
package com.fr.scheduler.tool;

import com.fr.scheduler.enums.CronMisfireInstType;
import com.fr.third.v2.org.quartz.CronExpression;
import com.fr.third.v2.org.quartz.CronScheduleBuilder;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;

import java.text.ParseException;
import java.util.Date;

/**
 * 触发器构建
 */
public class FineTriggerBuilder {

    private String name;
    private String group;
    private Date startTime;
    private Date endTime;
    private String cron;
    private CronMisfireInstType misfireInst;

    private FineTriggerBuilder() {
    }

    public static FineTriggerBuilder newTrigger() {
        return new FineTriggerBuilder();
    }

    public FineTriggerBuilder withName(String name) {
        this.name = name;
        return this;
    }

    public FineTriggerBuilder withGroup(String group) {
        this.group = group;
        return this;
    }

    /**
     * Fixes the start at the moment this is called, not when build runs.
     */
    public FineTriggerBuilder startNow() {
        this.startTime = new Date();
        return this;
    }

    /**
     * The only setter for the end clears it, which gives a trigger with no end time.
     */
    public FineTriggerBuilder neverEnd() {
        this.endTime = null;
        return this;
    }

    /**
     * @throws ParseException when the expression is not a valid cron expression
     */
    public FineTriggerBuilder cronSchedule(String cron) throws ParseException {
        // Throws ParseException before the field changes, so a rejected expression leaves the
        // earlier cron in place.
        CronExpression.validateExpression(cron);
        this.cron = cron;
        return this;
    }

    public FineTriggerBuilder withCronMisfireInst(CronMisfireInstType misfireInst) {
        this.misfireInst = misfireInst;
        return this;
    }

    public Trigger build() {
        TriggerBuilder<Trigger> builder = TriggerBuilder.newTrigger();
        if (group == null) {
            builder.withIdentity(name);
        } else {
            builder.withIdentity(name, group);
        }
        // Without a start time, the trigger starts at the moment build is called.
        builder.startAt(startTime == null ? new Date() : startTime);
        if (endTime != null) {
            builder.endAt(endTime);
        }
        if (cron != null) {
            CronScheduleBuilder schedule = CronScheduleBuilder.cronSchedule(cron);
            // Without a misfire type the cron schedule keeps Quartz's default misfire policy;
            // otherwise the builder returned by apply is used.
            if (misfireInst != null) {
                schedule = misfireInst.apply(schedule);
            }
            return builder.withSchedule(schedule).build();
        }
        // With no cron, the trigger has Quartz's default simple schedule, which fires once at the
        // start time.
        return builder.build();
    }
}
