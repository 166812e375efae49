/*
 * Ends a limiter window at the next midnight in the JVM default zone. For example, every call made
 * during a given day expires at the start of the following day.
 */
package com.fr.decision.webservice.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * 计数周期到第二天零点(服务器时区)结束
 */
public class NextDayTicketIssuer implements DecisionAPICallLimiterUtils.TicketIssuer {

    public NextDayTicketIssuer() {
    }

    @Override
    public long expireAt(long now) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate();
        return today.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
    }
}
