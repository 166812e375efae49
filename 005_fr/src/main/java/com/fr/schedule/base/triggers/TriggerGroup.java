/*
 * Holds the parts of a task's schedule (single-fire triggers, cron expression strings, and a start
 * and end time) as a serializable bean, and turns them into Quartz triggers grouped by part. The
 * group's start and end times bound only the cron parts, while each single trigger sets its own
 * timing. Every expression is parsed anew on each build, so an invalid one is found only then.
 */
package com.fr.schedule.base.triggers;

import com.fr.third.v2.org.quartz.CronExpression;
import com.fr.third.v2.org.quartz.CronScheduleBuilder;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * When a task fires: once at given times, and on cron expressions, within an optional start and
 * end time.
 */
public class TriggerGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Prefix of the map keys for single triggers; the trigger's index in onceTriggers follows it,
     * giving once_0, once_1 and so on.
     */
    private static final String ONCE_KEY_PREFIX = "once_";

    private List<OnceTrigger> onceTriggers = new ArrayList<OnceTrigger>();

    private List<String> cronExpressions = new ArrayList<String>();

    private Date startTime;

    private Date endTime;

    public TriggerGroup() {
    }

    public List<OnceTrigger> getOnceTriggers() {
        return onceTriggers;
    }

    public void setOnceTriggers(List<OnceTrigger> onceTriggers) {
        this.onceTriggers = onceTriggers;
    }

    public List<String> getCronExpressions() {
        return cronExpressions;
    }

    public void setCronExpressions(List<String> cronExpressions) {
        this.cronExpressions = cronExpressions;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the quartz triggers of each part of the group, keyed by "once_N" for the N-th
     * single trigger and by the expression for a cron part
     * @throws ParseException when a cron expression is not valid
     */
    public Map<String, List<Trigger>> createTriggerWithBaseTrigger() throws ParseException {
        // A LinkedHashMap keeps the single parts first, in list order, then the cron parts in the
        // order their expressions first appear.
        Map<String, List<Trigger>> result = new LinkedHashMap<String, List<Trigger>>();
        if (onceTriggers != null) {
            for (int i = 0; i < onceTriggers.size(); i++) {
                result.put(ONCE_KEY_PREFIX + i, Collections.singletonList(onceTriggers.get(i).createQuartzTrigger()));
            }
        }
        if (cronExpressions != null) {
            for (String expression : cronExpressions) {
                // Throws ParseException for a bad expression, which ends the whole build and
                // returns no map.
                CronExpression cron = new CronExpression(expression);
                TriggerBuilder<Trigger> builder = TriggerBuilder.newTrigger();
                if (startTime != null) {
                    builder.startAt(startTime);
                } else {
                    builder.startNow();
                }
                if (endTime != null) {
                    builder.endAt(endTime);
                }
                builder.withSchedule(CronScheduleBuilder.cronSchedule(cron));
                // Equal expression strings share one key: with the list ["0 0 8 * * ?", "0 0 8 * *
                // ?"], the key "0 0 8 * * ?" ends up with two triggers, one built per entry.
                List<Trigger> list = result.get(expression);
                if (list == null) {
                    list = new ArrayList<Trigger>();
                    result.put(expression, list);
                }
                list.add(builder.build());
            }
        }
        return result;
    }
}
