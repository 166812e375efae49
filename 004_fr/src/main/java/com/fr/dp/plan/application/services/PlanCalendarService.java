package com.fr.dp.plan.application.services;

import com.fr.dp.plan.domain.dataobject.PlanCalendarDO;
import com.fr.dp.plan.error.exception.PlanCalendarException;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarAttachmentDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarDetailFilterDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarExecDetailDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarScheduleFilterDTO;
import com.fr.dp.schedule.domian.entities.calendar.CalendarConfEntity;
import com.fr.dp.schedule.domian.entities.calendar.QuartzCalendarConfEntity;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

/**
 * Most lookups here take the calendar key as a string parameter named filename. The doc of
 * getCalendar calls that key the holiday id.
 */
public interface PlanCalendarService {
    /**
     * @param inputStream ics文件流
     * @return 解析后的CalendarFile对象
     * @throws Exception
     */
    CalendarAttachmentDTO analysisCalendarFile(InputStream inputStream) throws Exception;

    /**
     * 根据ics文件名称获取详情
     * @param planId 计划Id
     * @param filename ics文件名
     * @return 解析后的CalendarFile对象
     * @throws Exception
     */
    CalendarDTO getCalendarDetail(String planId, String filename) throws Exception;

    /**
     * 根据日期获取执行情况
     *
     * @param filterDTO 过滤对象：fileName+兼容性 & 筛选日期
     * @return 执行情况
     * @throws Exception
     */
    CalendarExecDetailDTO getExecDetail(CalendarDetailFilterDTO filterDTO) throws Exception;

    /**
     * 获取CronExpression【执行表达式】表达式对应的触发时间
     *
     * @param scheduleFilterDTO 筛选对象
     * @return 触发时间列表
     */
    List<Long> getCronExecDetail(CalendarScheduleFilterDTO scheduleFilterDTO);

    /**
     * 根据id获取节假日的详细信息
     *
     * @param filename  节假日id
     * @return 节假日信息
     */
    Optional<PlanCalendarDO> getCalendar(String filename);

    /**
     * 保存解析后的日历信息
     *
     * @param filename  上传的文件名
     * @param name 节假日备注名
     * @param fileUseId 附件文件ID
     * @throws Exception
     */
    void saveCalendar(String filename, String name, String fileUseId) throws Exception;

    /**
     * 删除节假日
     *
     * @param filename  上传的文件名称
     * @throws Exception
     */
    void deleteCalendar(String filename) throws Exception;

    /**
     * Boolean values come back boxed. Reading an absent key gives null, and unboxing that to
     * boolean throws NullPointerException, so check containsKey or compare with Boolean.TRUE.
     */
    Map<String, Boolean> getDependencyOnCalendar(String filename) throws Exception;

    /**
     * 下载日历粗略信息组文件
     * @param fileName 文件名
     * @param calendarId 日历id
     */
    void downloadCalendarFile(HttpServletResponse response, String fileName, String calendarId) throws Exception;

    /**
     * 下载节假日模板
     * @throws Exception
     */
    void downloadTemplateCalendarFile(HttpServletResponse response) throws Exception;

    /**
     * 获取日历备注名
     */
    String getCalendarNameById(String filename) throws Exception;

    /**
     * 获取日历名称
     */
    String getCalendarFilenameById(String filename) throws Exception;


    /**
     * 检查节假日是否过期 过期抛异常
     * @param planCalendarDO
     * @throws PlanCalendarException
     */
    void checkCalendarOutOfDate(PlanCalendarDO planCalendarDO) throws PlanCalendarException;


    /**
     * 获取所有节假日
     */
    List<PlanCalendarDO> getAllPlanCalendarDOs();

    /**
     * Turns a general calendar configuration into its Quartz form. Unlike most methods here, it
     * declares no checked exception.
     */
    QuartzCalendarConfEntity getCalendarConfEntity(CalendarConfEntity calendarConfEntity);

    /**
     * The parameter is a Set, so duplicate calendar ids collapse before the call and each id is
     * requested at most once.
     */
    List<PlanCalendarDO> batchGetPlanCalendarDOs(Set<String> calendarId);
}
