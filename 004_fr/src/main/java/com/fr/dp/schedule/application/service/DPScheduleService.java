/*
 * Defines the scheduling operations on Quartz jobs and calendars that DP code uses. In the shown
 * implementations, jobs are scoped to the group that getGroup returns.
 */
package com.fr.dp.schedule.application.service;

import com.fr.dp.schedule.domian.entities.DPScheduleBean;
import com.fr.dp.service.DPService;
import com.fr.dp.service.ServiceType;
import com.fr.third.v2.org.quartz.SchedulerException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface DPScheduleService extends DPService {
    @Override
    default ServiceType type() {
        // Returns no service type, so implementers that need one must override this.
        return null;
    }

    void commit(DPScheduleBean scheduleBean);

    void cancel(String jobName);

    void cancel(String jobName, String group);

    boolean isJobExecuting(String jobName);

    boolean isJobExist(String jobName);

    /**
     * Both times are epoch milliseconds; in the shown implementation, a calibrationTime of 0
     * returns the scheduler's next fire time unchanged.
     */
    long getNextFireTime(String jobName, long calibrationTime);

    Set<String> getAllJobNames(String group);

    void addCalendar(String calName, String timezoneId, List<Date> dates) throws SchedulerException;

    boolean calendarNotExists(String calName);

    void removeCalendar(String calName) throws SchedulerException;

    Map<String, Date> getJobIdDependencyOnCalendar(String calName) throws Exception;

    ArrayList<Date> getExcludedCalendars(List<Date> dates);

    String getGroup();

    long getNextFireTimeByTrigger(String jobName, long calibrationTime);
}
