/*
 * Manages plan calendars: uploaded CSV files of dates become quartz calendars that plan schedules
 * can reference. An upload is parsed and validated by analysisCalendarFile, held in a state hub
 * for one day under a random attachment id, and only written to the calendar DAO and registered
 * with the schedule service when saveCalendar is called with that id. Reads and downloads prefer
 * the pending upload over the stored record. Updates register a new quartz calendar under a fresh
 * name, persist it, re-put every dependent plan schedule and only then drop the old quartz
 * calendar. Deletes and failed saves undo the step already taken so the DAO and the schedule
 * service keep matching.
 */
package com.fr.dp.plan.application.services.impl;

import com.fr.base.core.IgnoreBytesInputStream;
import com.fr.base.core.ParseResult;
import com.fr.base.core.PostParseUtils;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.application.services.PlanCalendarService;
import com.fr.dp.plan.domain.dataobject.PlanCalendarDO;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.domain.entity.PlanScheduleEntity;
import com.fr.dp.plan.domain.entity.WorkDetail;
import com.fr.dp.plan.domain.repositoties.PlanCalendarDAO;
import com.fr.dp.plan.domain.repositoties.PlanDAO;
import com.fr.dp.plan.error.PlanCalendarErrorCode;
import com.fr.dp.plan.error.exception.PlanCalendarException;
import com.fr.dp.plan.interfaces.dto.SchedulePlanDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarAttachmentDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarDetailFilterDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarExecDetailDTO;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarScheduleFilterDTO;
import com.fr.dp.schedule.application.service.DPScheduleService;
import com.fr.dp.schedule.calendar.CalendarDetailCalculator;
import com.fr.dp.schedule.calendar.CronDetailCalculator;
import com.fr.dp.schedule.domian.entities.calendar.CalendarConfEntity;
import com.fr.dp.schedule.domian.entities.calendar.QuartzCalendarConfEntity;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.ArrayUtils;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;
import com.fr.third.v2.org.apache.commons.csv.CSVFormat;
import com.fr.third.v2.org.apache.commons.csv.CSVParser;
import com.fr.third.v2.org.apache.commons.csv.CSVPrinter;
import com.fr.third.v2.org.apache.commons.csv.CSVRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

@Service
public class PlanCalendarServiceImpl implements PlanCalendarService {
    /**
     * Carriage return and line feed; together with the boundary and BOUNDARY_END this forms the
     * byte sequence handed to IgnoreBytesInputStream.
     */
    private static final byte[] NEW_LINE_BYTES = {'\r', '\n'};

    private static final byte[] BOUNDARY_END = {'-', '-'};

    private static final String FDL_CALENDAR_NAME_PREFIX = "FDL";

    /**
     * Candidate formats, tried in list order, and the first that parses wins. Non-lenient parsing
     * rejects out-of-range fields such as month 13 instead of rolling them into the next year. The
     * instances are shared, so callers clone one before parsing.
     */
    private static final List<SimpleDateFormat> PARSE_DATE_FORMAT = Arrays.stream(new String[]{"yyyyMMdd", "yyyy-MM-dd", "yyyy/MM/dd"})
            .map(format -> {
                SimpleDateFormat formatter = new SimpleDateFormat(format);
                formatter.setLenient(false);
                return formatter;
            }).collect(Collectors.toList());

    /**
     * 序列化后的quartz日历允许的最大字节数
     */
    private static final int QRTZ_CALENDAR_LENGTH_LIMIT = 10000;

    @Autowired
    private PlanCalendarDAO planCalendarDAO;

    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    @Qualifier("DPScheduleServiceImpl")
    private DPScheduleService dpScheduleService;

    @Autowired
    private PlanServiceImpl planService;

    /**
     * Short-lived store that carries a parsed upload, keyed by attachment id, from
     * analysisCalendarFile to getCalendarDetail and saveCalendar.
     */
    private final StateHubService stateHubService = StateHubManager.applyForService("FDL-plan-Calendar");

    @Override
    public CalendarAttachmentDTO analysisCalendarFile(InputStream inputStream) throws Exception {
        // Reads the multipart header from the stream to get the boundary and the file name, and
        // leaves the stream at the part body.
        ParseResult parseResult = PostParseUtils.parse(inputStream, StandardCharsets.UTF_8.name());
        // The bytes passed are CRLF, the boundary text and a trailing "--", so the CSV reader
        // works on a stream built to leave out the multipart closing delimiter.
        InputStream csvInput = new IgnoreBytesInputStream(inputStream, ArrayUtils.addAll(ArrayUtils
                .addAll(NEW_LINE_BYTES, parseResult.getBoundary().getBytes()), BOUNDARY_END));

        String filename = parseResult.getFileName();

        InputStreamReader inputStreamReader = new InputStreamReader(csvInput, StandardCharsets.UTF_8);
        // The default format has no header handling, so the title row arrives as record 1 and is
        // skipped by hand below.
        CSVFormat csvFormat = CSVFormat.Builder.create().build();

        List<String> dates = new ArrayList<>();
        try {
            CSVParser csvParser = csvFormat.parse(inputStreamReader);

            for (CSVRecord record : csvParser) {
                long line = record.getRecordNumber();
                // 考虑到第一行作为标题，限制记录行数末尾排除掉首行，只允许上传1001行数据（含标题）
                if ((line - 1) > 1000) {
                    break;
                }

                if (line == 1) {
                    continue;
                }
                // Only the first column is read; any other columns in a row are ignored.
                dates.add(record.get(0));
            }
        } catch (IOException e) {
            throw FineDPException.asException(PlanCalendarErrorCode.UPLOAD_FILE_PARSE_ERROR, e);
        }

        if (dates.isEmpty()) {
            throw new PlanCalendarException("FDL_Plan_Upload_Calendar_File_Empty_Error");
        }
        // dates按日期大小排序,并且不允许有相等的元素
        Set<Date> calendarDates = dates.stream().filter(StringUtils::isNotEmpty).map(LambdaWrapper.rethrowFunction(date -> {
            Date parsedDate = null;
            for (SimpleDateFormat format : PARSE_DATE_FORMAT) {
                try {
                    // The format is cloned because SimpleDateFormat keeps parse state and the list
                    // is static, so concurrent uploads would otherwise share it.
                    parsedDate = ((SimpleDateFormat) format.clone()).parse(date);
                } catch (ParseException parseError) {
                    continue;
                }
                break;
            }
            if (parsedDate == null) {
                // A value that no format accepts fails the whole upload and names the offending
                // text.
                throw new PlanCalendarException("FDL_Plan_Upload_Calendar_File_Content_Format_Error", date);
            }
            return parsedDate;
        })).collect(Collectors.toCollection(TreeSet::new));

        // 日历信息要求有效的日期在2个及以上
        if (calendarDates.size() < 2) {
            throw new PlanCalendarException("FDL_Plan_Upload_Calendar_File_Content_Count_Error");
        }

        // dates被转换成quartz的calendar类型，判断是否大小在限制范围内
        ArrayList<Date> holidayDates = dpScheduleService.getExcludedCalendars(new ArrayList<>(calendarDates));

        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
                oos.writeObject(holidayDates);
                // The object stream buffers its output, so it is flushed before bos.toByteArray()
                // measures the bytes.
                oos.flush();
                byte[] objectBytes = bos.toByteArray();
                int sizeInBytes = objectBytes.length;
                if (sizeInBytes >= QRTZ_CALENDAR_LENGTH_LIMIT) {
                    throw new PlanCalendarException("FDL_Plan_Upload_Calendar_File_Content_Out_Of_Size_Error");
                }
            }
        }

        // The millisecond values stay in ascending order because they come from the TreeSet, so
        // index 0 is the earliest day and the last index is the latest.
        List<Long> datesTime = calendarDates.stream().map(Date::getTime).collect(Collectors.toList());
        // 第一个日期不限制，最后一个日期不能早于当前日期，否则无效
        long lastTime = datesTime.get(datesTime.size() - 1);
        LocalDate lastDay = TimeUtil.toLocalDate(lastTime);
        LocalDate today = LocalDate.now();
        if (lastDay.isBefore(today)) {
            throw new PlanCalendarException("FDL_Plan_Upload_Calendar_File_Content_Out_Date_Error");
        }

        // The formatters parsed with the JVM default zone, so that zone's id is stored with the
        // milliseconds to let them be read back as the same days.
        TimeZone serverTimeZone = TimeZone.getDefault();

        String attachmentId = UUID.randomUUID().toString();
        CalendarDTO calendarDTO = new CalendarDTO("", filename, serverTimeZone.getID(), datesTime, datesTime.size(), datesTime.get(0), datesTime.get(datesTime.size() - 1));
        try {
            // TimeUnit.DAYS.toMillis(1L) is 86,400,000, which fits in an int. After that time the
            // attachment id no longer resolves, and the caller must fall back to a saved calendar
            // or upload again.
            stateHubService.put(attachmentId, calendarDTO, (int) TimeUnit.DAYS.toMillis(1L));
        } catch (Exception saveError) {
            throw FineDPException.asException(PlanCalendarErrorCode.CALENDAR_SAVE_STATUS_ERROR, saveError);
        }

        return new CalendarAttachmentDTO(attachmentId, filename);
    }

    @Override
    public CalendarDTO getCalendarDetail(String calendarId, String attachmentId) throws Exception {
        // A pending upload takes priority. If it has expired or is absent, the lookup falls
        // through to the stored calendar.
        if (StringUtils.isNotEmpty(attachmentId)) {
            Optional<CalendarDTO> dtoOptional = Optional.ofNullable(stateHubService.get(attachmentId));
            if (dtoOptional.isPresent()) {
                return dtoOptional.get();
            }
        }
        if (StringUtils.isNotEmpty(calendarId)) {
            PlanCalendarDO entity = planCalendarDAO.get(calendarId);
            if (entity == null) {
                throw FineDPException.asException(PlanCalendarErrorCode.CALENDAR_NOT_EXIST_ERROR);
            }
            List<Long> datesTime = entity.getDates();
            // A stored calendar whose date list is null is treated as missing. The request then
            // ends in the IllegalArgumentException below even though a calendarId was given.
            if (datesTime != null) {
                return new CalendarDTO(entity.getName(), entity.getFilename(), entity.getTimezoneId(), datesTime, datesTime.size(), entity.getStart(), entity.getEnd());
            }
        }
        throw new IllegalArgumentException("calendarId and attachmentId can not be both empty");
    }

    @Override
    public void downloadCalendarFile(HttpServletResponse response, String calendarId, String attachmentId) throws Exception {
        // Looked up before the stream is opened, so a failure still reaches the client as an error.
        CalendarDTO calendarDTO = getCalendarDetail(calendarId, attachmentId);
        try (OutputStream outputStream = response.getOutputStream()) {
            String filename = calendarDTO.getFilename();
            // Uses the filename* form with UTF-8 percent-encoding. URLEncoder turns spaces into
            // '+', which that form would show literally, so they are rewritten as %20.
            response.setHeader("Content-Disposition", String.format("attachment; filename*=UTF-8''%s"
                    , URLEncoder.encode(filename, "UTF-8").replace("+", "%20")));
            response.setContentType("text/csv");
            List<String> dates = calendarDTO.getDates().stream().map(day -> {
                Date date = new Date(day);
                // Each stored millisecond value is formatted in the current JVM default zone, not
                // in the calendar's stored timezoneId.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                return formatter.format(date);
            }).collect(Collectors.toList());

            OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
            // The localized title is written once as the CSV header row, followed by one
            // single-column record per date.
            CSVFormat csvFormat = CSVFormat.Builder.create().setHeader(InterProviderFactory.getProvider()
                    .getLocText("FDL_Plan_Calendar_Template_File_Title")).build();
            CSVPrinter csvPrinter = new CSVPrinter(writer, csvFormat);

            // rethrowConsumer lets the checked IOException from printRecord escape the forEach
            // lambda.
            dates.forEach(LambdaWrapper.rethrowConsumer(csvPrinter::printRecord));

            // The printer and writer are never closed. This flush pushes the encoded text into the
            // response stream before the try block closes that stream.
            csvPrinter.flush();
        }
    }

    @Override
    public void downloadTemplateCalendarFile(HttpServletResponse response) throws Exception {
        try (OutputStream outputStream = response.getOutputStream()) {
            String filename = InterProviderFactory.getProvider()
                    .getLocText("FDL_Plan_Calendar_Template_Filename");
            response.setHeader("Content-Disposition", String.format("attachment; filename*=UTF-8''%s"
                    , URLEncoder.encode(filename, "UTF-8").replace("+", "%20")));
            response.setContentType("text/csv");

            List<String> dates = new ArrayList<>();

            String title = InterProviderFactory.getProvider()
                    .getLocText("FDL_Plan_Calendar_Template_File_Title");
            // The title is added as an ordinary row because this CSV format declares no header.
            // The output keeps the layout analysisCalendarFile expects: title first, then one date
            // per row.
            dates.add(title);
            // 默认提供今天开始往后3天的模板值
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            LocalDate today = LocalDate.now();
            // Produces today, today plus one and today plus two, in the hyphenated form that the
            // upload parser accepts.
            for (int i = 0; i < 3; i++) {
                String date = today.plusDays(i).format(formatter);
                dates.add(date);
            }

            OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
            CSVFormat csvFormat = CSVFormat.Builder.create().build();
            CSVPrinter csvPrinter = new CSVPrinter(writer, csvFormat);
            dates.forEach(LambdaWrapper.rethrowConsumer(csvPrinter::printRecord));
            csvPrinter.flush();
        }
    }

    @Override
    public CalendarExecDetailDTO getExecDetail(CalendarDetailFilterDTO calendarDetailFilterDTO) throws Exception {
        CalendarDetailCalculator calculator = new CalendarDetailCalculator(calendarDetailFilterDTO);
        return calculator.getCalendarDetail();
    }

    @Override
    public List<Long> getCronExecDetail(CalendarScheduleFilterDTO schedule) {
        // 计算的下次执行时间个数
        int cronCount = 100;
        CronDetailCalculator calculator = new CronDetailCalculator();
        return calculator.getNextTimes(schedule, cronCount);
    }

    @Override
    public void saveCalendar(String calendarId, String calendarName, String attachmentId) throws Exception {
        // Three outcomes. For an existing calendar and an empty attachment id, only the name
        // changes. For an existing calendar and an attachment id, the dates are replaced from the
        // pending upload. For an unknown calendarId, a new calendar is created from the upload.
        CalendarDTO calendarDTO = stateHubService.get(attachmentId);
        Optional<PlanCalendarDO> oldCalendarDO = Optional.ofNullable(planCalendarDAO.get(calendarId));
        if (oldCalendarDO.isPresent()) {
            if (StringUtils.isEmpty(attachmentId)) {
                updateCalendarName(oldCalendarDO.get(), calendarName);
            } else {
                updateCalendar(oldCalendarDO.get(), calendarName, calendarDTO);
            }
        } else {
            addCalendar(calendarId, calendarName, calendarDTO);
        }
    }

    private void updateCalendarName(PlanCalendarDO calendarDO, String calendarName) {
        calendarDO.setName(calendarName);
        planCalendarDAO.put(calendarDO);
    }

    private void updateCalendar(PlanCalendarDO oldCalendarDO, String calendarName, CalendarDTO calendarDTO) throws Exception {
        String oldQuartzCalendarName = oldCalendarDO.getQuartzCalendarName();
        // quartz名字重新生成
        String quartzCalendarName = String.join("_", FDL_CALENDAR_NAME_PREFIX, calendarName, UUID.randomUUID().toString());

        String timezoneId = calendarDTO.getTimezoneId();
        List<Date> dates = calendarDTO.getDates().stream().map(Date::new).collect(Collectors.toList());

        oldCalendarDO.setName(calendarName);
        oldCalendarDO.setQuartzCalendarName(quartzCalendarName);
        oldCalendarDO.setFilename(calendarDTO.getFilename());
        oldCalendarDO.setDates(calendarDTO.getDates());
        oldCalendarDO.setStart(calendarDTO.getStart());
        oldCalendarDO.setEnd(calendarDTO.getEnd());
        oldCalendarDO.setTimezoneId(timezoneId);

        // Order matters: register the new quartz calendar, persist the record, re-put dependent
        // schedules, then remove the old quartz calendar.
        dpScheduleService.addCalendar(quartzCalendarName, timezoneId, dates);
        try {
            planCalendarDAO.put(oldCalendarDO);
        } catch (Exception e) {
            // 保存日历失败，移除已添加的quartz日历
            dpScheduleService.removeCalendar(quartzCalendarName);
            // When the DAO write fails, the new quartz calendar is removed and the old quartz
            // calendar is left untouched. The in-memory object already holds the new values but is
            // not persisted.
            throw e;
        }
        // 更新依赖该日历的计划调度
        updateExistPlanSchedule(oldCalendarDO.getId());

        // 更新成功之后再remove旧的quartzCalendar
        dpScheduleService.removeCalendar(oldQuartzCalendarName);
    }

    private void updateExistPlanSchedule(String calendarId) {
        PlanDAO planDAO = DAOFactoryManager.getDAO(PlanDAO.class);
        // Every plan schedule that depends on this calendar is written again through
        // planService.putSchedulePlan, rebuilt from its stored plan detail and schedule rule.
        List<PlanScheduleEntity> planScheduleEntities = planDAO.getPlansDependencyOnCalendar(calendarId);
        planScheduleEntities.forEach(entity -> {
            planService.putSchedulePlan(new SchedulePlanDTO(entity.getPlanDetail(), planService.ofScheduleRuleDTO(entity.getScheduleRule()),
                    new HashSet<>(), false));

        });
    }

    private void addCalendar(String calendarId, String calendarName, CalendarDTO calendarDTO) throws Exception {
        String filename = calendarDTO.getFilename();
        String timezoneId = calendarDTO.getTimezoneId();
        List<Long> milliDates = calendarDTO.getDates();
        // Start and end are read from the first and last list positions. This depends on the
        // ascending order produced by analysisCalendarFile.
        long start = milliDates.get(0);
        long end = milliDates.get(milliDates.size() - 1);
        // Unlike updateCalendar, a new calendar's quartz name is fixed by the prefix, the calendar
        // name and the calendarId, with no random part.
        String quartzCalendarName = String.join("_", FDL_CALENDAR_NAME_PREFIX, calendarName, calendarId);
        PlanCalendarDO calendarDO = new PlanCalendarDO(calendarId, calendarName, filename, start, end, timezoneId, milliDates, quartzCalendarName);

        List<Date> dates = milliDates.stream().map(Date::new).collect(Collectors.toList());
        if (dates.size() < 2) {
            throw new PlanCalendarException("");
        }
        // The quartz calendar is registered before the DAO write. A failed write removes it again,
        // so neither side keeps a half-created calendar.
        dpScheduleService.addCalendar(quartzCalendarName, timezoneId, dates);
        try {
            planCalendarDAO.put(calendarDO);
        } catch (Exception e) {
            // 保存日历失败，移除已添加的quartz日历
            dpScheduleService.removeCalendar(quartzCalendarName);
            throw e;
        }
    }

    @Override
    public Optional<PlanCalendarDO> getCalendar(String calendarId) {
        return Optional.ofNullable(planCalendarDAO.get(calendarId));
    }

    /**
     * 返回值为map<jobName, 是否永远不会再被触发>
     */
    @Override
    public Map<String, Boolean> getDependencyOnCalendar(String calId) throws Exception {
        PlanCalendarDO entity = planCalendarDAO.get(calId);
        if (null == entity) {
            return new HashMap<>();
        }
        // 此处取不到结束时间的job，视为已过期
        Map<String, Date> jobEndTime = dpScheduleService.getJobIdDependencyOnCalendar(entity.getQuartzCalendarName());
        PlanDAO planDAO = DAOFactoryManager.getDAO(PlanDAO.class);
        List<PlanScheduleEntity> planScheduleEntities = planDAO.getPlansDependencyOnCalendar(calId);
        Map<String, Boolean> jobNameExpired = new HashMap<>();
        planScheduleEntities.forEach(schedule -> {
            PlanDetail planDetail = schedule.getPlanDetail();
            String planId = planDetail.getId();

            // 任务名称
            Set<String> workIds = planDAO.getWorkByPlanId(planId).stream().map(WorkDetail::getId).collect(Collectors.toSet());
            Set<String> workNames = new HashSet<>(catalogNodeService.getNamesByIds(workIds).values());

            Optional<Date> scheduleEndTime = Optional.ofNullable(jobEndTime.get(schedule.getScheduleRule().getId()));
            // 判断job是否过期
            boolean expired = scheduleEndTime.map(endTime -> endTime.before(new Date())).orElse(true);

            for (String workName : workNames) {
                // The flags are combined with AND across all schedules that share a work name. For
                // example, a work whose plan A has expired while plan B still has a future end
                // time ends up false. It is true only when every schedule containing it has
                // expired.
                boolean existJobNameExpired = jobNameExpired.getOrDefault(workName, expired);
                jobNameExpired.put(workName, expired & existJobNameExpired);
            }
        });
        return jobNameExpired;
    }

    @Override
    public void deleteCalendar(String calId) throws Exception {
        PlanCalendarDO calendarDO = planCalendarDAO.get(calId);
        // The record is removed first. If the quartz removal then fails, the same object is put
        // back and the exception is rethrown, so a failed delete leaves the calendar in place.
        planCalendarDAO.remove(calId);
        try {
            dpScheduleService.removeCalendar(calendarDO.getQuartzCalendarName());
        } catch (Exception e) {
            // quartz中删除失败时恢复日历记录
            DPLogger.getLogger().error("Remove calendar from quartz error", e);
            planCalendarDAO.put(calendarDO);
            throw e;
        }
    }

    @Override
    public String getCalendarNameById(String calId) throws Exception {
        Optional<PlanCalendarDO> calendarDO = Optional.ofNullable(planCalendarDAO.get(calId));
        // An unknown id yields an empty string rather than an exception.
        return calendarDO.map(PlanCalendarDO::getName).orElse("");
    }

    @Override
    public String getCalendarFilenameById(String calId) throws Exception {
        Optional<PlanCalendarDO> calendarDO = Optional.ofNullable(planCalendarDAO.get(calId));
        return calendarDO.map(PlanCalendarDO::getFilename).orElse("");
    }

    @Override
    public void checkCalendarOutOfDate(PlanCalendarDO calendarDO) throws PlanCalendarException {
        LocalDate lastDay = TimeUtil.toLocalDate(calendarDO.getEnd());
        LocalDate today = LocalDate.now();
        // An end day equal to today passes; only a last day strictly before today is rejected.
        if (lastDay.isBefore(today)) {
            throw new PlanCalendarException("FDL_Plan_Upload_Calendar_File_Content_Out_Date_Error");
        }
    }

    @Override
    public List<PlanCalendarDO> getAllPlanCalendarDOs() {
        return planCalendarDAO.getAll();
    }

    @Override
    public QuartzCalendarConfEntity getCalendarConfEntity(CalendarConfEntity calendar) {
        QuartzCalendarConfEntity quartzCalendar = new QuartzCalendarConfEntity();
        // A null or closed calendar config, or an id with no stored calendar, yields a
        // default-constructed entity.
        if (calendar != null && calendar.isOpen()) {
            String calendarId = calendar.getCalendarId();
            // The lookup and the expiry check go through the service instance from
            // DPServiceFactory rather than through this object directly.
            PlanCalendarService planCalendarService = DPServiceFactory.getService(PlanCalendarService.class);
            Optional<PlanCalendarDO> calendarOptional = planCalendarService.getCalendar(calendarId);
            if (calendarOptional.isPresent()) {
                PlanCalendarDO calendarDO = calendarOptional.get();
                planCalendarService.checkCalendarOutOfDate(calendarDO);
                quartzCalendar = new QuartzCalendarConfEntity(calendar.isOpen(),
                        calendarDO.getQuartzCalendarName(),
                        new Date(calendarDO.getStart()),
                        new Date(calendarDO.getEnd()));
                // Even after the expiry check passes, an exception is thrown when the schedule
                // service reports that the stored quartz calendar name is not registered.
                if (dpScheduleService.calendarNotExists(calendarDO.getQuartzCalendarName())) {
                    throw FineDPException.asException(PlanCalendarErrorCode.CALENDAR_NAME_EXIST_ERROR);
                }
            }
        }

        return quartzCalendar;
    }

    @Override
    public List<PlanCalendarDO> batchGetPlanCalendarDOs(Set<String> calendarIds) {
        return planCalendarDAO.batchGet(calendarIds);
    }
}
