/*
 * Decides whether the decision module's jar build date falls after a fixed cutoff.
 * getDecisionJarDate reads the build date from the product version registry, and
 * isJarTimeLaterThanAppointedDateTime compares it to a given moment. Both methods log failures and
 * fall back toward treating the jar as newer.
 */
package com.fr.dp.util;

import com.fr.dp.log.DPLogger;
import com.fr.stable.version.ProductVersion;
import com.fr.stable.version.ProductVersionManager;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.util.Date;

public class DecisionJarTimeUtil {

    /**
     * Cutoff taken at the start of its day, in local date-time with no zone.
     */
    private static final LocalDateTime authorityChangeDate = LocalDate.of(2021, Month.SEPTEMBER, 23).atStartOfDay();

    /**
     * 当前决策版本时间是否大于权限体系调整时间
     */
    public static boolean isJarTimeLaterThanAlpha() {
        return isJarTimeLaterThanAppointedDateTime(authorityChangeDate, getDecisionJarDate());
    }


    /**
     * 当前决策版本时间是否大于指定时间
     */
    public static boolean isJarTimeLaterThanAppointedDateTime(LocalDateTime appointedDateTime, Date configDate) {
        try {
            LocalDateTime configLocalDate = TimeUtil.fromDate(configDate);
            // isAfter is strict, so a jar date exactly equal to the cutoff returns false.
            return configLocalDate.isAfter(appointedDateTime);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Any failure, including a date that cannot be converted, counts as later than the
            // cutoff.
            return true;
        }
    }

    public static Date getDecisionJarDate() {
        try {
            ProductVersion decision = ProductVersionManager.getInstance().getVersionByModuleName("decision");
            return decision.getJarDate();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        // If the version lookup fails, the current time stands in as the jar date.
        return new Date();
    }
}
