package com.fr.decision.util;

import com.fr.third.v2.org.quartz.CronScheduleBuilder;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;

import java.util.Date;

/**
 * Quartz 触发器的构造
 */
public class TriggerUtil {

    /**
     * 开始方式: 立即开始
     */
    public static final int START_NOW = 1;

    /**
     * 结束方式: 永不结束
     */
    public static final int NEVER_END = 2;

    private TriggerUtil() {
    }

    /**
     * @param name      触发器名
     * @param group     触发器组
     * @param cron      Quartz cron 表达式
     * @param startType 为 START_NOW 时立即开始, 否则从 startTime 开始(为null时也立即开始)
     * @param startTime 开始时间
     * @param endType   为 NEVER_END 时永不结束, 否则到 endTime 结束
     * @param endTime   结束时间
     */
    public static Trigger createCronQuartzTrigger(String name, String group, String cron,
                                                  int startType, Date startTime, int endType, Date endTime) {
        TriggerBuilder<Trigger> builder = TriggerBuilder.newTrigger().withIdentity(name, group);
        if (startType == START_NOW || startTime == null) {
            builder.startNow();
        } else {
            builder.startAt(startTime);
        }
        if (endType != NEVER_END && endTime != null) {
            builder.endAt(endTime);
        }
        return builder.withSchedule(CronScheduleBuilder.cronSchedule(cron)).build();
    }
}
