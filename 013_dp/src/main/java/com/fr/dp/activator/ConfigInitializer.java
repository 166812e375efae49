/*
 * At startup, brings the scheduler's registered jobs in the "DATA_PREPARE" group back in line with
 * the stored plan schedules, then loads the cron core configuration through ConfigParser. For each
 * TIME schedule rule the rule id serves as the job name: a rule that is open but has no job is
 * built into a schedule bean and committed, and a rule that is closed but still has a job is
 * cancelled. Both steps run inside init, which logs any exception instead of throwing it.
 */
package com.fr.dp.activator;

import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.integration.core.util.ConfigParser;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.application.services.PlanCalendarService;
import com.fr.dp.plan.domain.dataobject.PlanCalendarDO;
import com.fr.dp.plan.domain.entity.PlanScheduleEntity;
import com.fr.dp.plan.domain.repositoties.PlanDAO;
import com.fr.dp.plan.domain.valueobject.ScheduleType;
import com.fr.dp.schedule.application.service.DPScheduleService;
import com.fr.dp.schedule.application.service.impl.DPScheduleServiceImpl;
import com.fr.dp.schedule.domian.entities.AbstractScheduleBean;
import com.fr.dp.schedule.domian.entities.DPScheduleBean;
import com.fr.dp.schedule.domian.entities.DataDevScheduleBean;
import com.fr.dp.schedule.domian.entities.TimeEntity;
import com.fr.dp.schedule.domian.entities.calendar.CalendarConfEntity;
import com.fr.dp.schedule.domian.entities.calendar.QuartzCalendarConfEntity;
import com.fr.dp.schedule.interfaces.ScheduleRule;
import com.fr.dp.schedule.time.TimeScheduleEntity;
import com.fr.dp.schedule.time.TimeScheduleRule;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 *
 * 配置初始化
 *
 * 处理重启所需初始化的定时任务信息
 */
public class ConfigInitializer {
    /**
     * Looked up once when the class loads and shared by every call to resumeSchedulerTasks.
     */
    private static final PlanDAO PLAN_DAO = DAOFactoryManager.getDAO(PlanDAO.class);

    /**
     * Any exception is logged and swallowed. Because scheduler recovery runs first, an exception
     * there also skips the ConfigParser step.
     */
    public static void init() {
        try {
            resumeSchedulerTasks();
            initConfigPraser();
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Config Initializer error.", e);
        }
    }

    private static void initConfigPraser() {
        ConfigParser.getCronCoreConf();
    }

    private static void resumeSchedulerTasks() throws ParseException {
        List<PlanScheduleEntity> allPlanScheduleEntities = PLAN_DAO.getAllPlanSchedules();
        DPScheduleService dpScheduleService = DPServiceFactory.getService(DPScheduleServiceImpl.class);
        // Fetched once before the loop. Jobs committed or cancelled inside the loop do not change
        // this set, so each rule is checked against the jobs that existed at startup.
        Set<String> jobNames = dpScheduleService.getAllJobNames("DATA_PREPARE");
        for(PlanScheduleEntity planScheduleEntity : allPlanScheduleEntities) {
            ScheduleRule scheduleRule = planScheduleEntity.getScheduleRule();
            // Only time-based rules are reconciled. Rules of any other type are left as they are.
            if(scheduleRule.getType() == ScheduleType.TIME) {
                TimeScheduleRule timeScheduleRule = (TimeScheduleRule) scheduleRule;
                // The rule id is also the job name passed to withJobName below, which is what
                // makes this membership test valid.
                boolean jobExist = jobNames.contains(timeScheduleRule.getId());
                if (timeScheduleRule.isScheduleOpen() && !jobExist) {  //如果任务开启的但是没有注册，则注册
                    CalendarConfEntity calendar = timeScheduleRule.getCalendar();
                    PlanCalendarService planCalendarService = DPServiceFactory.getService(PlanCalendarService.class);
                    QuartzCalendarConfEntity quartzCalendar;
                    Optional<PlanCalendarDO> calendarOptional = planCalendarService.getCalendar(timeScheduleRule.getCalendar().getCalendarId());
                    // If the calendar record is missing, or its Quartz calendar is not registered,
                    // the error is logged and a default-constructed calendar is used. The job is
                    // still built and may still be committed.
                    if (!calendarOptional.isPresent() || dpScheduleService.calendarNotExists(calendarOptional.get().getQuartzCalendarName())) {
                        DPLogger.getLogger().error("[DP] {} Calendar not exists.", timeScheduleRule.getId());
                        quartzCalendar = new QuartzCalendarConfEntity();
                    } else {
                        PlanCalendarDO calendarDO = calendarOptional.get();
                        // The open flag comes from the rule's own calendar config, while the
                        // Quartz calendar name and the start and end epoch milliseconds come from
                        // the stored calendar record.
                        quartzCalendar = new QuartzCalendarConfEntity(calendar.isOpen(), calendarDO.getQuartzCalendarName(), new Date(calendarDO.getStart()), new Date(calendarDO.getEnd()));
                    }
                    DPScheduleBean scheduleBean = AbstractScheduleBean.Builder.aScheduleBean()
                            .withEndTime(timeScheduleRule.getEndTime())
                            .withJobName(timeScheduleRule.getId())
                            .withFrequency(timeScheduleRule.getFrequency())
                            .withStartTime(timeScheduleRule.getStartTime())
                            .withCalendar(quartzCalendar).build(new DataDevScheduleBean());
                    // Commits only when an end time can be computed and it is at or after the
                    // current time. A rule whose end time is already past, or that yields no end
                    // time, stays unregistered even though it is open.
                    TimeEntity endTimeEntity = TimeScheduleEntity.of(timeScheduleRule).calEndTime();
                    if (endTimeEntity != null &&  endTimeEntity.toCalendar().getTimeInMillis() >= System.currentTimeMillis()) {
                        dpScheduleService.commit(scheduleBean);
                    }
                } else if(!timeScheduleRule.isScheduleOpen() && jobExist) {  //如果任务关闭的但是注册了，则取消
                    dpScheduleService.cancel(timeScheduleRule.getId());
                }
            }
        }
    }

}
