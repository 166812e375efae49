/*
 * Stores the global first day of the week as the name of a WeekDay constant, defaulting to MONDAY,
 * and maps it back to the enum on read. The shared instance comes from ConfigContext under
 * double-checked locking. WeekDay carries each day's java.util.Calendar constant.
 */
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.util.Calendar;

/**
 * 全局偏好设置
 */
public class FinalPreferenceConfig extends DefaultConfiguration {

    private static volatile FinalPreferenceConfig instance;

    /**
     * The value is stored as the enum name, such as "SUNDAY", not as the Calendar number.
     */
    @Identifier("firstDayOfWeek")
    private Conf<String> firstDayOfWeek = Holders.simple(WeekDay.MONDAY.name());

    public static FinalPreferenceConfig getInstance() {
        if (instance == null) {
            synchronized (FinalPreferenceConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(FinalPreferenceConfig.class);
                }
            }
        }
        return instance;
    }

    /**
     * @return 一周的第一天, 保存的值不认识时为周一
     */
    public WeekDay getFirstDayOfWeek() {
        try {
            // valueOf is case-sensitive. It rejects an unknown name with IllegalArgumentException
            // and null with NullPointerException, and both fall back to MONDAY, so a stored
            // "sunday" reads as MONDAY.
            return WeekDay.valueOf(firstDayOfWeek.get());
        } catch (IllegalArgumentException | NullPointerException e) {
            return WeekDay.MONDAY;
        }
    }

    public void setFirstDayOfWeek(WeekDay day) {
        // A null day throws NullPointerException here, before anything is written.
        this.firstDayOfWeek.set(day.name());
    }

    /**
     * 一周中的一天
     */
    public enum WeekDay {
        /**
         * Calendar numbers the days from Sunday as 1 to Saturday as 7, so SUNDAY.getCalendarDay()
         * is 1 and MONDAY's is 2.
         */
        SUNDAY(Calendar.SUNDAY),
        MONDAY(Calendar.MONDAY),
        TUESDAY(Calendar.TUESDAY),
        WEDNESDAY(Calendar.WEDNESDAY),
        THURSDAY(Calendar.THURSDAY),
        FRIDAY(Calendar.FRIDAY),
        SATURDAY(Calendar.SATURDAY);

        private final int calendarDay;

        WeekDay(int calendarDay) {
            this.calendarDay = calendarDay;
        }

        /**
         * @return {@link Calendar} 中的星期值
         */
        public int getCalendarDay() {
            return calendarDay;
        }
    }
}
