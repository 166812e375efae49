/*
 * Builds the execution detail of a calendar for one month view. It loads the calendar's allowed
 * dates through PlanCalendarService. When the schedule has a frequency, those dates are expanded
 * into fire times by the calculator chosen for the frequency type; otherwise the bare dates are
 * kept. It then reports the first and last time, the number of distinct days, the calendar's time
 * zone and the times that fall in the requested year and month.
 */
package com.fr.dp.schedule.calendar;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.plan.application.services.PlanCalendarService;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarDetailFilterDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarExecDetailDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarFilterDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarScheduleFilterDTO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 获取 更新计划详情信息
 * 1.从过滤条件获取时间安排
 * 2.根据日历id获取日历时间
 * 3.时间安排 交集 按天日历时间
 * 4.返回日历时间 + 计划的触发时间
 */
public class CalendarDetailCalculator {

    // 计算下次更新时间默认条数
    private static final int DEFAULT_COUNT_EVERY_DAY = 10;

    private final CalendarDetailFilterDTO calendarDetailFilterDTO;

    private final PlanCalendarService service;

    public CalendarDetailCalculator(CalendarDetailFilterDTO calendarDetailFilterDTO) {
        this.calendarDetailFilterDTO = calendarDetailFilterDTO;
        // The service is looked up once, when the calculator is built.
        this.service = DPServiceFactory.getService(PlanCalendarService.class);
    }


    public CalendarExecDetailDTO getCalendarDetail() throws Exception {
        String calendarId = calendarDetailFilterDTO.getCalendarId();
        String attachmentId = calendarDetailFilterDTO.getAttachmentId();
        CalendarFilterDTO filter = calendarDetailFilterDTO.getFilter();
        CalendarScheduleFilterDTO schedule = filter.getSchedule();

        CalendarDTO calendarDTO = service.getCalendarDetail(calendarId, attachmentId);
        List<Long> calendarDTODates = calendarDTO.getDates();

        // 根据计划频率 在允许的日期内
        List<Long> dates;
        // Without a schedule or frequency, each calendar date itself counts as a time.
        if (null != schedule && null != schedule.getFrequency()) {
            AbstractDetailCalculator calculator = DetailCalculatorFactory.getDetailCalculator(schedule.getFrequency().getType());
            dates = calculator.getCalendarTimes(calendarDTODates, schedule, DEFAULT_COUNT_EVERY_DAY);
        } else {
            dates = calendarDTODates;
        }

        int year = filter.getYear();
        int month = filter.getMonth();

        // The calendar's dates are read by position, so the list must be non-empty; its first and
        // last entries are the fallback span when the schedule yields no time at all.
        long scheduleStart = calendarDTODates.get(0);
        long scheduleEnd = calendarDTODates.get(calendarDTODates.size() - 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Counts distinct local days, not times: fires at 09:00 and 15:00 on one day plus one on
        // the next day give 2.
        int dayCount = (int) dates.stream().map(Date::new).map(format::format).distinct().count();
        if (dayCount != 0) {
            // The span bounds are read by position from the first and last computed times.
            scheduleStart = dates.get(0);
            scheduleEnd = dates.get(dates.size() - 1);
        }

        List<Long> scheduleTimes = dates.stream().filter(date -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            // Calendar.MONTH is zero-based, so the filter's month matches only when it also uses 0
            // for January.
            return calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month;
        }).collect(Collectors.toList());

        return new CalendarExecDetailDTO(scheduleStart, scheduleEnd, dayCount, calendarDTO.getTimezoneId(), scheduleTimes);
    }


}
