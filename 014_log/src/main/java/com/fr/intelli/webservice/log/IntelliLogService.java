/*
 * Serves log searches and downloads. Search methods take a restriction object, cap its row count,
 * turn it into a query condition and ask either the metric store or the search provider marked
 * "swift" for raw records or grouped aggregates. Export methods read a JSON "restriction" request
 * parameter and set its count to the export limit. They reuse the matching search, then stream
 * either one JSON line per record or an HSSF workbook with localized header cells. Monthly visit
 * statistics are built from one pretreatment query per day plus one month-level query. All methods
 * share one lazily created instance and one static ObjectMapper.
 */
package com.fr.intelli.webservice.log;

import com.fr.base.ServerConfig;
import com.fr.data.NetworkHelper;
import com.fr.decision.log.DecisionDeclareTypeHelper;
import com.fr.decision.log.ExecuteMessage;
import com.fr.decision.log.LogSearchBox;
import com.fr.decision.log.LogSearchProvider;
import com.fr.decision.record.LoginMessage;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.monitor.EstimateMonitor;
import com.fr.decision.system.monitor.interrupt.IntellijInterrupt;
import com.fr.decision.webservice.utils.LogDateUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.RecordType;
import com.fr.intelli.pretreatment.LogSearchPretreatmentFactory;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.scene.query.MetricBean;
import com.fr.intelli.webservice.log.entity.DateEntity;
import com.fr.intelli.webservice.log.entity.ExecuteResultEntity;
import com.fr.intelli.webservice.log.entity.SystemLogEntity;
import com.fr.intelli.webservice.log.pretreatment.visit.QueryHelper;
import com.fr.intelli.webservice.log.pretreatment.visit.VisitResult;
import com.fr.intelli.webservice.log.pretreatment.visit.day.BIDaySystemVisitPretreatmentJob;
import com.fr.intelli.webservice.log.pretreatment.visit.day.FRDaySystemVisitPretreatmentJob;
import com.fr.intelli.webservice.log.pretreatment.visit.month.BIMonthSystemVisitPretreatmentJob;
import com.fr.intelli.webservice.log.pretreatment.visit.month.FRMonthSystemVisitPretreatmentJob;
import com.fr.intelli.webservice.log.restriction.AuditLogRestriction;
import com.fr.intelli.webservice.log.restriction.BaseLogRestriction;
import com.fr.intelli.webservice.log.restriction.ExecuteLogRestriction;
import com.fr.intelli.webservice.log.restriction.OperateLogRestriction;
import com.fr.intelli.webservice.log.restriction.SMSLogRestriction;
import com.fr.intelli.webservice.log.restriction.SystemLogRestriction;
import com.fr.intelli.webservice.log.restriction.TemplateLogRestriction;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.AbstractMessage;
import com.fr.log.message.EmailMessage;
import com.fr.log.message.SMSMessage;
import com.fr.message.ErrorMessage;
import com.fr.message.TemplateErrorMessage;
import com.fr.plugin.ExtraClassManager;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.fun.ExcelExportCellValueProvider;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.v2.org.apache.poi.hssf.usermodel.HSSFCell;
import com.fr.third.v2.org.apache.poi.hssf.usermodel.HSSFCellStyle;
import com.fr.third.v2.org.apache.poi.hssf.usermodel.HSSFFont;
import com.fr.third.v2.org.apache.poi.hssf.usermodel.HSSFRow;
import com.fr.third.v2.org.apache.poi.hssf.usermodel.HSSFSheet;
import com.fr.third.v2.org.apache.poi.hssf.usermodel.HSSFWorkbook;
import com.fr.third.v2.org.apache.poi.ss.usermodel.HorizontalAlignment;
import com.fr.third.v2.org.apache.poi.ss.usermodel.VerticalAlignment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Keeps no per-request state. Many methods change the restriction they receive (its count, and for
 * the template error summary its page), so callers should not reuse a restriction after passing it
 * in.
 */
public class IntelliLogService {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile IntelliLogService instance = null;
    /**
     * Shared both for writing JSON export lines and for parsing the "restriction" request
     * parameter into restriction objects. Its time zone is set once, in the constructor.
     */
    private static ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Count given to every restriction parsed for an export, so a download holds up to 10000 rows
     * whatever page size the client sent.
     */
    private static final int MAX_EXPORT_NUM = 10000;
    /**
     * Divisor used by getMemory to turn a raw memory figure into the exported unit, e.g. 2048
     * becomes 2.
     */
    private static final int MEMORY_CONVERSION_MULTIPLE = 1024;
    /**
     * Number of rows between load checks while a workbook is filled; with the header at row 0, the
     * checks run at rows 100, 200 and so on.
     */
    private static final int INTERVAL_TIMES = 100;

    /**
     * Page size used only for the next-page probe in queryTemplateErrorLogSummary, whatever page
     * size the caller asked for.
     */
    private static final int COUNT_PER_PAGE = 10;

    /**
     * Upper bound that verifyCountLimit applies to every search's row count.
     */
    private static final int MAX_COUNT_LIMIT = 10000;
    /**
     * Keys of the maps returned by the grouped searches: "list" holds the current page's rows and
     * "hasNext" says whether a following page has any rows.
     */
    private static final String HAS_NEXT = "hasNext";
    private static final String LIST = "list";
    private static final String EXECUTE_TYPE = "execute";
    private static final String EXPORT_TYPE = "export";

    private static final String PRINT_TYPE = "print";
    private static final String TOTAL = "total";
    private static final String ITEMS = "items";

    private static final String PAGE_SIZE = "pageSize";

    private static final String PAGE = "page";

    /**
     * Serves both as the name of the visit count metric and as the key under which that count is
     * copied into each template error summary row.
     */
    private static final String VISIT_NUM = "visitNum";
    /**
     * Name of the request parameter whose JSON value is parsed into a restriction by every export
     * method.
     */
    private static final String RESTRICTION = "restriction";
    /**
     * 平台日志查询时匹配的 platformDisplay 取值(为空的日志同样返回)
     */
    private static final int PLATFORM_DISPLAY = 1;

    /**
     * Double-checked locking. The unsynchronized first test avoids taking the lock once the
     * instance exists, and the second test inside the lock stops two threads that both saw null
     * from each building an instance.
     */
    public static IntelliLogService getInstance() {
        if (instance == null) {
            synchronized (IntelliLogService.class) {
                if (instance == null) {
                    instance = new IntelliLogService();
                }
            }
        }
        return instance;
    }

    /**
     * Because MAPPER is static, setting its time zone here affects every serialization and parse
     * done through this class. Dates in exports follow the JVM default zone as read when the
     * instance was created.
     */
    private IntelliLogService() {
        TimeZone timeZone = TimeZone.getDefault();
        MAPPER.setTimeZone(timeZone);
    }

    /**
     * Writes a plain-text attachment with one JSON object per element, each followed by CRLF,
     * built fully in memory and encoded in the server charset. The file name is the current time.
     * Returns true once the stream is closed and false when any step throws; the exception is
     * logged rather than passed on.
     */
    public boolean exportLog(HttpServletResponse response, List data) {
        try {
            String fileName = DateUtils.getDate2Str("yyyy-MM-dd-HH:mm:ss", new Date());
            response.setContentType("text/plain;charset=" + ServerConfig.getInstance().getServerCharset());
            response.setHeader("extension", "log");
            response.setHeader("Content-disposition", "attachment; filename=" + fileName + ".log");

            ServletOutputStream os = response.getOutputStream();
            StringBuilder stringBuilder = new StringBuilder();
            // Null or empty data still sends the headers and an empty body, so the client receives
            // an empty .log file.
            if (data != null && !data.isEmpty()) {
                for (Object message : data) {
                    stringBuilder.append(MAPPER.writeValueAsString(message)).append("\r\n");
                }
            }
            // Encodes with the same charset named in the Content-Type header, so the client
            // decodes the bytes as they were written.
            os.write(stringBuilder.toString().getBytes(ServerConfig.getInstance().getServerCharset()));
            os.flush();
            os.close();
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns the milliseconds elapsed since startTimeTimeMillis when the text export succeeds,
     * and 0 when it fails. For example, a start of 1000 and a finish at 1250 gives 250.
     */
    public Long exportLogWithFocusPoint(HttpServletRequest req, HttpServletResponse response, List data, String tipWord, Date startTime, Date endTime, Long startTimeTimeMillis) {
        if (exportLog(response, data)) {
            return System.currentTimeMillis() - startTimeTimeMillis;
        }
        return 0L;
    }

    /**
     * Builds the workbook with the request's locale for header and cell translation. Unlike the
     * text path, any exception propagates to the caller; the return value is the elapsed time in
     * milliseconds.
     */
    public Long exportExcelWithFocusPoint(HttpServletRequest req, HttpServletResponse response, List<? extends AbstractMessage> data, List<Map<String,Object>> excelData, LinkedHashMap<String, String> headerDescToName,
            String tipWord, Date startTime, Date endTime, Long startTimeTimeMillis) throws Exception {
        exportExcel(response, data, excelData, headerDescToName, req.getLocale());
        return System.currentTimeMillis() - startTimeTimeMillis;
    }

    /**
     * Each key of headerDescToName is a field name (for data) or a map key (for excelData), and
     * its value is a localization key for the column header. Column order follows the
     * LinkedHashMap insertion order. When excelData is non-empty it is used and data is ignored;
     * otherwise each element of data is read reflectively.
     */
    public void exportExcel(HttpServletResponse response, List<? extends AbstractMessage> data,
                            List<Map<String,Object>> excelData, LinkedHashMap<String, String> headerDescToName, Locale locale) throws Exception {
        // With nothing to write the method returns before touching the response, so no headers or
        // body are sent at all.
        if (CollectionUtils.isEmpty(data) && CollectionUtils.isEmpty(excelData)) {
            return;
        }
        // The same locale table translates header keys and every string cell value. A cell whose
        // text equals a key is shown translated, and any other text is left as is.
        Map<String, String> kvs = InterProviderFactory.getClientProvider().getEntireKV(locale);
        HSSFWorkbook workBook = new HSSFWorkbook();
        HSSFSheet sheet = workBook.createSheet();
        sheet.setDefaultColumnWidth(20);
        // Row counter shared by the header and the data rows: row 0 is the header, so data starts
        // at row 1.
        int i = 0;

        HSSFRow headerRow = sheet.createRow(i++);
        HSSFCellStyle headStyle = workBook.createCellStyle();
        headStyle.setAlignment(HorizontalAlignment.CENTER);
        headStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        HSSFFont font = workBook.createFont();
        font.setBold(true);
        headStyle.setFont(font);
        
        int y = 0;
        // For each column the header value is looked up in the locale table, falling back to the
        // key itself when no translation exists.
        for (Object value : headerDescToName.keySet()) {
            HSSFCell headerCell = headerRow.createCell(y++);

            headerCell.setCellValue(kvs.getOrDefault((String) headerDescToName.get(value),
                    headerDescToName.get(value)));
            headerCell.setCellStyle(headStyle);
        }
        // Style for Date cells, so they are stored as numeric dates with a display format instead
        // of as text.
        short dfs = workBook.getCreationHelper().createDataFormat().getFormat("yyy-mm-dd hh:mm:ss");
        HSSFCellStyle dateStyle = workBook.createCellStyle();
        dateStyle.setDataFormat(dfs);
        dateStyle.setAlignment(HorizontalAlignment.CENTER);
        dateStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        HSSFCellStyle cellStyle = workBook.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        // This branch is reached only when data is non-empty, because of the early return, so
        // data.get(0) exists. The field map comes from the first element's class, and every header
        // key must name a non-static field declared on that class or its AbstractMessage ancestors
        // for the lookup below to succeed.
        if (CollectionUtils.isEmpty(excelData)) {
            Map<String, Field> fieldMap = new HashMap<String, Field>();
            getNonStaticDeclareFieldMap(data.get(0).getClass(), AbstractMessage.class, fieldMap);
            for (AbstractMessage message : data) {
                // Gives the interrupt monitor a chance to stop a long export under high load. With
                // i starting at 1 here, the first check happens before the 100th data row.
                if (i % INTERVAL_TIMES == 0) {
                    IntellijInterrupt.getInstance().interruptIfLoadHigh(null);
                }
                HSSFRow row = sheet.createRow(i++);
                int y1 = 0;
                for (Object e : headerDescToName.keySet()) {
                    HSSFCell nameCell = row.createCell(y1++);
                    Field valueField = fieldMap.get((String) e);
                    Object value = valueField.get(message);
                    // Date values become date cells. Anything else becomes text: null becomes "",
                    // the text is translated through the locale table, then passed through the
                    // plugin cell-value providers.
                    if (value instanceof Date) {
                        nameCell.setCellValue((Date) value);
                        nameCell.setCellStyle(dateStyle);
                    } else {
                        String o = value == null ? "" : value.toString();
                        nameCell.setCellValue(transformCellValue(kvs.getOrDefault(o, o)));
                        nameCell.setCellStyle(cellStyle);
                    }
                }
            }
        } else {
            // Same cell rules as the reflective branch, but values come straight from each row map
            // by key. A missing key gives null and so an empty cell.
            for (Map<String,Object> excelDatum : excelData) {
                if (i % INTERVAL_TIMES == 0) {
                    IntellijInterrupt.getInstance().interruptIfLoadHigh(null);
                }
                HSSFRow row = sheet.createRow(i++);
                int y1 = 0;
                for (Object e : headerDescToName.keySet()) {
                    HSSFCell nameCell = row.createCell(y1++);
                    Object value = excelDatum.get((String)e);
                    if (value instanceof Date) {
                        nameCell.setCellValue((Date) value);
                        nameCell.setCellStyle(dateStyle);
                    } else {
                        String o = value == null ? "" : value.toString();
                        nameCell.setCellValue(transformCellValue(kvs.getOrDefault(o, o)));
                        nameCell.setCellStyle(cellStyle);
                    }
                }
            }
        }
        // Headers are set only after the sheet is complete, so a failure while building rows
        // leaves the response without the Excel headers.
        String fileName = DateUtils.getDate2Str("yyyy-MM-dd-HH:mm:ss", new Date());
        setExcelContent(response, fileName);
        ServletOutputStream os = response.getOutputStream();
        workBook.write(os);
        os.flush();
        os.close();
    }

    /**
     * Marks the response as an .xls attachment named after the given timestamp.
     */
    private void setExcelContent(HttpServletResponse response, String fileName) {
        response.setContentType("application/x-excel");
        response.setHeader("extension", "xls");
        response.setHeader("Content-disposition", "attachment; filename=" + fileName + ".xls");
    }

    /**
     * Collects the non-static fields of clazz and of its ancestors up to and including superClazz,
     * keyed by name. It recurses before reading clazz's own fields, so ancestor fields go in first
     * and a subclass field with the same name replaces them. For Sub extends AbstractMessage it
     * visits Object (not assignable, stops), then adds AbstractMessage's fields, then Sub's.
     */
    private void getNonStaticDeclareFieldMap(Class<?> clazz, Class<?> superClazz, Map<String, Field> fieldMap) {
        if (superClazz.isAssignableFrom(clazz)) {
            getNonStaticDeclareFieldMap(clazz.getSuperclass(), superClazz, fieldMap);
            for (Field field : clazz.getDeclaredFields()) {
                // Every declared field is made accessible, static ones included, before the static
                // test, so Field.get can read private fields later.
                field.setAccessible(true);
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                fieldMap.put(field.getName(), field);
            }
        }
    }

    /**
     * Caps the row count, then keeps only records whose platformDisplay is null or equal to
     * PLATFORM_DISPLAY, on top of the restriction's own conditions.
     */
    public DataList<ErrorMessage> searchErrorLog(BaseLogRestriction restriction) throws Exception {
        verifyCountLimit(restriction);
        QueryCondition condition = restriction.createQueryCondition();
        condition.addRestriction(RestrictionFactory.or(RestrictionFactory.eq("platformDisplay", null), RestrictionFactory.eq("platformDisplay",PLATFORM_DISPLAY)));
        return MetricRegistry.getMetric().find(ErrorMessage.class, condition);
    }

    /**
     * Same count cap and platformDisplay filter as searchErrorLog, applied to operation records.
     */
    public DataList<OperateMessage> searchOperateLog(OperateLogRestriction restriction) throws Exception {
        verifyCountLimit(restriction);
        QueryCondition condition = restriction.createQueryCondition();
        condition.addRestriction(RestrictionFactory.or(RestrictionFactory.eq("platformDisplay", null), RestrictionFactory.eq("platformDisplay", PLATFORM_DISPLAY)));
        return MetricRegistry.getMetric().find(OperateMessage.class, condition);
    }

    /**
     * Audit (login) records get only the count cap and the restriction's own conditions, with no
     * platformDisplay filter.
     */
    public DataList<LoginMessage> searchAuditLog(AuditLogRestriction auditLogRestriction) throws Exception {
        verifyCountLimit(auditLogRestriction);
        return MetricRegistry.getMetric().find(LoginMessage.class, auditLogRestriction.createQueryCondition());
    }

    /**
     * Runs the search, writes the text file and only then submits an operation record describing
     * this export. Because the search has already run, that new record is never part of the same
     * download. A failed write is logged inside exportLog and the record is still submitted.
     */
    public void exportOperateLog(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        OperateLogRestriction restriction = createOperateLogRestriction(req);
        DataList<OperateMessage> messages = searchOperateLog(restriction);
        exportLogWithFocusPoint(req, response, messages.getList(), "Dec-Platform_Log_Admin_Log", restriction.getStart(),
                restriction.getEnd(), startTimeTimeMillis);
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Management_Log", "Dec-Platform_Log_Admin_Log", "", "Dec-Log_Output"));
    }

    /**
     * Header keys here are OperateMessage field names read by reflection in exportExcel. Unlike
     * the text export, no operation record is submitted.
     */
    public void exportOperateExcel(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        OperateLogRestriction restriction = createOperateLogRestriction(req);
        DataList<OperateMessage> messages = searchOperateLog(restriction);
        LinkedHashMap<String, String> headerDescToName = new LinkedHashMap<String, String>();
        headerDescToName.put("type", "Dec-Log_Module");
        headerDescToName.put("item", "Dec-Log_Setting_Items");
        headerDescToName.put("username", "Dec-Log_Operation_User");
        headerDescToName.put("ip", "Dec-Log_Operation_IP");
        headerDescToName.put("time", "Dec-Log_Operation_Time");
        headerDescToName.put("resource", "Dec-Log_Accessed_Resources");
        headerDescToName.put("operate", "Dec-Log_Operation_Type");
        exportExcelWithFocusPoint(req, response, messages.getList(), null, headerDescToName, "Dec-Platform_Log_Admin_Log",
                restriction.getStart(), restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Applies the count cap and runs the restriction's query against SMS records.
     */
    public DataList<SMSMessage> getSMSRecords(SMSLogRestriction smsLogRestriction) throws Exception {
        verifyCountLimit(smsLogRestriction);
        return MetricRegistry.getMetric().find(SMSMessage.class, smsLogRestriction.createQueryCondition());
    }

    /**
     * Applies the count cap and runs the restriction's query against email records.
     */
    public DataList<EmailMessage> searchEmailLog(BaseLogRestriction logRestriction) throws Exception {
        verifyCountLimit(logRestriction);
        return MetricRegistry.getMetric().find(EmailMessage.class, logRestriction.createQueryCondition());
    }

    /**
     * Passes the monitor's session-based visit information straight through.
     */
    public List<Map<String, Object>> getTemplateVisitInfoFromAllNode() throws Exception {
        return EstimateMonitor.getInstance().getVisitInfoFromSession();
    }

    /**
     * Returns the distinct values of one column. When no provider is registered under "swift" it
     * returns an empty list, and the count cap is applied only when a provider exists. A non-empty
     * keyword adds a like condition on the same column, so only matching values are returned.
     */
    public List<Object> getDistinctValueByColumn(Class<? extends AbstractMessage> clazz, BaseLogRestriction restriction, String column) throws Exception {
        LogSearchProvider provider = LogSearchBox.fromMarkString("swift");
        List<Object> value = new ArrayList<Object>();
        if (provider != null) {
            verifyCountLimit(restriction);
            QueryCondition restriction1 = restriction.createQueryCondition();
            if (!StringUtils.isEmpty(restriction.getKeyword())) {
                restriction1.addRestriction(RestrictionFactory.like(column, restriction.getKeyword()));
            }
            return provider.getDistinctValueByColumn(clazz, restriction1, column);
        }
        return value;
    }

    /**
     * Pages distinct values in memory. Skip and count are read from the condition and then set to
     * zero for the provider call, and the page is cut from the full list afterwards. No count cap
     * is applied here; count only sets the slice length.
     */
    public DataList<Object> getDistinctDataByColumn(Class<? extends AbstractMessage> clazz, BaseLogRestriction restriction, String column) throws Exception {
        DataList<Object> value = new DataList<Object>();
        LogSearchProvider provider = LogSearchBox.fromMarkString("swift");
        if (provider != null) {
            QueryCondition restriction1 = restriction.createQueryCondition();
            if (!StringUtils.isEmpty(restriction.getKeyword())) {
                restriction1.addRestriction(RestrictionFactory.like(column, restriction.getKeyword()));
            }
            int spilt = (int) restriction1.getSkip();
            int end = (int) restriction1.getCount();
            restriction1.setSkip(0L);
            restriction1.setCount(0L);
            List<Object> list = provider.getDistinctValueByColumn(clazz, restriction1, column);
            // Both bounds are clamped to the list size. With skip 20, count 10 and 25 values this
            // gives subList(20, 25); with skip 30 it gives an empty subList(25, 25). totalCount is
            // always the full distinct count.
            value.setList(list.subList(Math.min(spilt, list.size()), Math.min(spilt + end ,list.size())));
            value.setTotalCount(list.size());
            return value;
        }
        return value;
    }

    /**
     * Clears the SQL of every returned message before handing the list back, so every caller of
     * this search, the exports included, gets records without it.
     */
    public DataList<ExecuteMessage> searchVisitReportLog(ExecuteLogRestriction restriction) throws Exception {
        verifyCountLimit(restriction);
        DataList<ExecuteMessage> resultList = MetricRegistry.getMetric().find(ExecuteMessage.class, restriction.createQueryCondition());
        for (ExecuteMessage message : resultList.getList()) {
            message.setSql(null);
        }
        return resultList;
    }

    /**
     * Text export of raw execution records, using the same search and count cap as the on-screen
     * list.
     */
    public void exportVisitReportLog(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        ExecuteLogRestriction restriction = createExecuteLogRestriction(req);
        DataList<ExecuteMessage> messages = searchVisitReportLog(restriction);
        exportLogWithFocusPoint(req, response, messages.getList(), "Dec-Report_Visit_Detail", restriction.getStart(),
                restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Uses the same execution record search as the visit report export; only the label passed
     * along differs.
     */
    public void exportPerformanceDetailLog(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        ExecuteLogRestriction restriction = createExecuteLogRestriction(req);
        DataList<ExecuteMessage> messages = searchVisitReportLog(restriction);
        exportLogWithFocusPoint(req, response, messages.getList(), "Dec-Platform_Log_Performance_Monitoring_Detail",
                restriction.getStart(), restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Text export of login and logout records parsed from the request restriction.
     */
    public void exportAuditLog(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        AuditLogRestriction restriction = createAuditLogRestriction(req);
        DataList<LoginMessage> messages = searchAuditLog(restriction);
        exportLogWithFocusPoint(req, response, messages.getList(), "Dec-Log_Login_Logout", restriction.getStart(),
                restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Header keys are LoginMessage field names, read reflectively for each record.
     */
    public void exportAuditExcel(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        AuditLogRestriction restriction = createAuditLogRestriction(req);
        DataList<LoginMessage> messages = searchAuditLog(restriction);
        LinkedHashMap<String, String> headerDescToName = new LinkedHashMap<String, String>();
        headerDescToName.put("ip", "Dec-Log_Operation_IP");
        headerDescToName.put("time", "Dec-Log_Operation_Time");
        headerDescToName.put("username", "Dec-Log_Operation_User");
        headerDescToName.put("actionMethod", "Dec-Log_Login_Way");
        headerDescToName.put("actionType", "Dec-Log_Operation_Type");
        headerDescToName.put("authMethod", "Dec-Log_Auth_Way");
        headerDescToName.put("actionResult", "Dec-Log_Operation_Result");
        exportExcelWithFocusPoint(req, response, messages.getList(), null, headerDescToName, "Dec-Log_Login_Logout", restriction.getStart(),
                restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Turns each execution record into a map so that the numeric type can be replaced by a
     * localized label from getExecuteType. time is put back as the message's own Date, so
     * exportExcel takes its date-cell branch for that column. Rows are passed as excelData, so the
     * reflective path is not used.
     */
    public void exportVisitReportExcel(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        ExecuteLogRestriction restriction = createExecuteLogRestriction(req);
        DataList<ExecuteMessage> searchResult = searchVisitReportLog(restriction);
        List<ExecuteMessage> messages = searchResult.getList();
        Map<Short, String> executeTypes = getExecuteType();
        List<Map<String,Object>> excelData = new ArrayList<Map<String, Object>>();
        Map<String, String> kvs = InterProviderFactory.getClientProvider().getEntireKV(req.getLocale());
        for (ExecuteMessage message : messages) {
            Map<String,Object> map = JSONObject.mapFrom(message).toMap();
            // The record type is narrowed to short to match the keys of the type map; the label
            // found is then translated through the locale table, falling back to the label itself.
            String typeVal = executeTypes.get((short) message.getType());
            map.put("type", kvs.getOrDefault(typeVal,typeVal));
            map.put("time", message.getTime());
            excelData.add(map);
        }
        LinkedHashMap<String, String> headerDescToName = new LinkedHashMap<String, String>();
        headerDescToName.put("username", "Dec-Log_Operation_User");
        headerDescToName.put("ip", "Dec-Log_Operation_IP");
        headerDescToName.put("time", "Dec-Log_Operation_Time");
        headerDescToName.put("template", "Dec-Log_Accessed_Resources");
        headerDescToName.put("displayName", "Dec-Template_Name");
        headerDescToName.put("type", "Dec-Log_Operation_Type");
        exportExcelWithFocusPoint(req, response, null, excelData, headerDescToName, "Dec-Report_Visit_Detail",
                restriction.getStart(), restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Rewrites each message's memory in place with getMemory before export, so the memory column
     * shows the converted figure. Each message is converted exactly once here.
     */
    public void exportPerformanceDetailExcel(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        ExecuteLogRestriction restriction = createExecuteLogRestriction(req);
        DataList<ExecuteMessage> searchResult = searchVisitReportLog(restriction);
        List<ExecuteMessage> messages = searchResult.getList();
        messages.forEach(message->message.setMemory(getMemory(message)));
        LinkedHashMap<String, String> headerDescToName = new LinkedHashMap<String, String>();
        headerDescToName.put("template", "Dec-Log_Template_Physical_Path");
        headerDescToName.put("username", "Dec-User_Display_Name");
        headerDescToName.put("ip", "Dec-Log_Access_IP");
        headerDescToName.put("time", "Dec-Log_Access_Time");
        headerDescToName.put("consume", "Dec-Log_Time_Cost");
        headerDescToName.put("memory", "Dec-Log_Memory_Cost");
        exportExcelWithFocusPoint(req, response, messages, null, headerDescToName, "Dec-Platform_Log_Performance_Monitoring_Detail",
                restriction.getStart(), restriction.getEnd(), startTimeTimeMillis);
    }
    /**
     * Uses estimate when it is non-zero. Otherwise it divides memory by 1024 and rounds, so memory
     * 3000 with estimate 0 gives round(2.93) = 3, while estimate 5 gives 5 whatever the memory is.
     */
    private long getMemory(ExecuteMessage message){
        return message.getEstimate() == 0 ? Math.round(message.getMemory() / (double)MEMORY_CONVERSION_MULTIPLE) : message.getEstimate();
    }

    /**
     * Builds a month view up to the day held by the restriction's start date: one entry per day
     * from day 1, plus month figures. A day counts as valid when its total visits are non-zero,
     * and that count becomes the divisor for the monthly average.
     */
    public SystemLogEntity searchVisitSystemLog(SystemLogRestriction restriction) {
        SystemLogEntity logEntity = new SystemLogEntity();
        DateEntity dateEntity = new DateEntity(restriction.getStart());
        String type = restriction.getType();
        List<ExecuteResultEntity> result = getDayData(dateEntity, type);
        int validDayCount = 0;
        for (ExecuteResultEntity entity : result) {
            logEntity.addDayData(entity.getResult());
            if (entity.isValid()) {
                validDayCount++;
            }
        }
        logEntity.setMonthData(getMonthData(result, dateEntity, validDayCount, type));
        return logEntity;
    }

    /**
     * Runs one query per day, from day 1 through dateEntity.getDay(), over [00:00:00.000,
     * 23:59:59.999] of that day. The list index is the day minus one, so day 5 is at index 4.
     */
    private List<ExecuteResultEntity> getDayData(DateEntity dateEntity, String type) {
        List<ExecuteResultEntity> dayResults = new ArrayList<ExecuteResultEntity>();
        for (int i = 1; i <= dateEntity.getDay(); i++) {
            Date date = LogDateUtils.createTime(dateEntity.getYear(), dateEntity.getMonth(), i);
            Date startTime = LogDateUtils.createTime(date, 0, 0, 0, 0);
            Date endTime = LogDateUtils.createTime(date, 23, 59, 59, 999);
            ExecuteResultEntity result = getExecuteResult(type, startTime, endTime);
            dayResults.add(result);
        }
        return dayResults;
    }

    /**
     * Queries the range from the first day's start to the selected day's end using the month
     * pretreatment jobs, and sums their template and user counts. totalNum is the average over
     * valid days, not over the month.
     */
    private Map<String, Integer> getMonthData(List<ExecuteResultEntity> dayData, DateEntity dateEntity, int totalValidDay, String type) {
        Date monthStart = LogDateUtils.createTime(dateEntity.getYear(), dateEntity.getMonth(), 1);
        Date monthStartTime = LogDateUtils.createTime(monthStart, 0, 0, 0, 0);
        Date monthEndTime = LogDateUtils.createTime(dateEntity.getYear(), dateEntity.getMonth(), dateEntity.getDay());
        monthEndTime = LogDateUtils.createTime(monthEndTime, 23, 59, 59, 999);
        List<VisitResult> monthResultList = searchResult(type, monthStartTime, monthEndTime, false);
        int totalNum = 0;
        int totalTemplateNum = 0;
        int activeUserNum = 0;
        Map<String, Integer> monthResult = new HashMap<String, Integer>();
        for (VisitResult resultList : monthResultList) {
            totalTemplateNum += resultList.getActiveTemplateNum();
            activeUserNum += resultList.getActiveUserNum();
        }
        // Adds up the daily totals already gathered instead of querying again.
        totalNum = dayData.stream().map(resultEntity -> (int) resultEntity.getResult().get("totalNum")).reduce(Integer::sum).orElse(0);
        // Integer division: daily totals 10, 0 and 5 give 15 over 2 valid days, so 7. With no
        // valid days every daily total is 0, so the sum (0) is stored and no division by zero
        // happens.
        if (totalValidDay != 0) {
            monthResult.put("totalNum", totalNum / totalValidDay);
        } else {
            monthResult.put("totalNum", totalNum);
        }
        monthResult.put("templateNum", totalTemplateNum);
        monthResult.put("userNum", activeUserNum);
        return monthResult;
    }

    /**
     * Sums the visit, template and user counts of every day-level result in the range, across both
     * sources when the type selects both. The day is marked valid only when the summed visit total
     * is non-zero.
     */
    private ExecuteResultEntity getExecuteResult(String type, Date startTime, Date endTime) {
        List<VisitResult> resultList = searchResult(type, startTime, endTime, true);
        ExecuteResultEntity result = new ExecuteResultEntity();
        int totalNum = 0;
        int templateNum = 0;
        int activeUserNum = 0;
        Map<String, Integer> dayResult = new HashMap<String, Integer>();
        for (VisitResult resultList1 : resultList) {
            totalNum += resultList1.getTotalVisitNum();
            templateNum += resultList1.getActiveTemplateNum();
            activeUserNum += resultList1.getActiveUserNum();
        }
        result.setValid(isDayDataValid(totalNum));
        dayResult.put("totalNum", totalNum);
        dayResult.put("templateNum", templateNum);
        dayResult.put("userNum", activeUserNum);
        result.setResult(dayResult);
        return result;
    }

    /**
     * Valid means at least one visit was recorded; a day of zero visits is left out of the monthly
     * average.
     */
    private boolean isDayDataValid(int totalNum) {
        return (totalNum != 0);
    }

    /**
     * The type string selects sources by substring: containing "FR" queries the FR jobs and
     * containing "BI" queries the BI jobs, so a type holding both merges both lists, FR results
     * first. A type containing neither returns an empty list. Bounds are compared as epoch
     * milliseconds on "time", inclusive at both ends, and isDay picks the day or month job key.
     */
    private List<VisitResult> searchResult(String type, Date start, Date end, boolean isDay) {
        List<VisitResult> data = new ArrayList<VisitResult>();
        if (type.contains("FR")) {
            QueryCondition queryCondition = QueryHelper.createQuery("FR").addRestriction(RestrictionFactory.and(RestrictionFactory.gte("time", start.getTime()), RestrictionFactory.lte("time", end.getTime())));
            DataList<VisitResult> frDayResult = null;
            if (isDay) {
                frDayResult = LogSearchPretreatmentFactory.getResultByJobKey(FRDaySystemVisitPretreatmentJob.KEY, queryCondition);
            } else {
                frDayResult = LogSearchPretreatmentFactory.getResultByJobKey(FRMonthSystemVisitPretreatmentJob.KEY, queryCondition);
            }
            // A null or empty result from a job adds nothing, so a source with no pretreated data
            // simply leaves its share out.
            if (frDayResult != null && !frDayResult.isEmpty()) {
                data.addAll(frDayResult.getList());
            }
        }
        if (type.contains("BI")) {
            QueryCondition queryCondition = QueryHelper.createQuery("BI").addRestriction(RestrictionFactory.and(RestrictionFactory.gte("time", start.getTime()), RestrictionFactory.lte("time", end.getTime())));
            DataList<VisitResult> biDayResult = null;
            if (isDay) {
                biDayResult = LogSearchPretreatmentFactory.getResultByJobKey(BIDaySystemVisitPretreatmentJob.KEY, queryCondition);
            } else {
                biDayResult = LogSearchPretreatmentFactory.getResultByJobKey(BIMonthSystemVisitPretreatmentJob.KEY, queryCondition);
            }
            if (biDayResult != null && !biDayResult.isEmpty()) {
                data.addAll(biDayResult.getList());
            }
        }
        return data;
    }

    /**
     * 用户行为分析
     *
     * @param restriction 配置查询条件
     */
    public Map<String, Object> searchUserBehaviorLog(ExecuteLogRestriction restriction) throws Exception {
        // Groups execution records by username with the view, export, print and total counts.
        // Pages are probed: the same condition is queried a second time one page further on to
        // decide hasNext. Without a "swift" provider it returns an empty list and hasNext false.
        LogSearchProvider logSearchProvider = LogSearchBox.fromMarkString("swift");
        Map<String, Object> result = new HashMap<String, Object>();
        if (logSearchProvider != null) {
            verifyCountLimit(restriction);
            QueryCondition restriction1 = restriction.createQueryCondition();
            DataList<Map<String, Object>> resultList = logSearchProvider.groupByColumn(ExecuteMessage.class, restriction1, createTypeMetrics(), "username");
            // Moves the condition to the next page after the first query has returned. With skip 0
            // and count 10 the probe uses skip 10, and any row there makes hasNext true.
            restriction1.skip(restriction1.getSkip() + restriction1.getCount());
            DataList<Map<String, Object>> resultListNext = logSearchProvider.groupByColumn(ExecuteMessage.class, restriction1, createTypeMetrics(), "username");
            // An empty result is replaced by a new empty list, so callers always find a list under
            // "list".
            result.put(LIST, resultList.isEmpty() ? new ArrayList<HashMap>() : resultList.getList());
            result.put(HAS_NEXT, !resultListNext.isEmpty());
            return result;
        }

        result.put(LIST, new ArrayList<HashMap>());
        result.put(HAS_NEXT, false);
        return result;
    }

    /**
     * Text export of the grouped per-user rows for up to the export limit of groups; hasNext is
     * ignored.
     */
    public void exportUserBehaviorLog(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        ExecuteLogRestriction restriction = createExecuteLogRestriction(req);
        List<Map<String, Object>> excelData = (List<Map<String, Object>>) searchUserBehaviorLog(restriction).get(LIST);
        exportLogWithFocusPoint(req, response, excelData, "Dec-Platform_Log_User_Behavior", restriction.getStart(), restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Rounds every Double in each row to a long, e.g. 2.5 becomes 3, so counts show as whole
     * numbers. It also adds a 1-based "order" column following the list's order.
     */
    public void exportUserBehaviorExcel(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        ExecuteLogRestriction restriction = createExecuteLogRestriction(req);
        List<Map<String, Object>> excelData = (List<Map<String, Object>>) searchUserBehaviorLog(restriction).get(LIST);
        int i = 1;
        for (Map<String, Object> objectMap : excelData) {
            for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                if (entry.getValue() instanceof Double) {
                    entry.setValue(Math.round((double) entry.getValue()));
                }
            }
            objectMap.put("order", i++);
        }
        LinkedHashMap<String, String> headerDescToName = new LinkedHashMap<String, String>();
        headerDescToName.put("order", "BI-Number_Index");
        headerDescToName.put("username", "Dec-Log_Operation_User");
        headerDescToName.put("viewNum", "Dec-Log_View_Times");
        headerDescToName.put("exportNum", "Dec-Log_Export_Count");
        headerDescToName.put("printNum", "Dec-Log_Print_Times");
        headerDescToName.put("totalNum", "Dec-Log_Total_Operation_Times");
        exportExcelWithFocusPoint(req, response, null, excelData, headerDescToName, "Dec-Platform_Log_User_Behavior",
                restriction.getStart(), restriction.getEnd(), startTimeTimeMillis);
    }


    /**
     * Same paging pattern as searchUserBehaviorLog, but groups by template path and display name
     * instead of by user.
     */
    public Map<String, Object> searchDrillUserBehaviorLog(ExecuteLogRestriction restriction) throws Exception {
        LogSearchProvider logSearchProvider = LogSearchBox.fromMarkString("swift");
        Map<String, Object> result = new HashMap<String, Object>();
        if (logSearchProvider != null) {
            verifyCountLimit(restriction);
            List<String> groupByMulFields = new ArrayList<String>();
            groupByMulFields.add("tname");
            groupByMulFields.add("displayName");
            QueryCondition restriction1 = restriction.createQueryCondition();
            DataList<Map<String, Object>> resultList = logSearchProvider.groupByColumns(ExecuteMessage.class, restriction1, createTypeMetrics(), groupByMulFields);
            restriction1.skip(restriction1.getSkip() + restriction1.getCount());
            DataList<Map<String, Object>> resultListNext = logSearchProvider.groupByColumns(ExecuteMessage.class, restriction1, createTypeMetrics(), groupByMulFields);
            result.put(LIST, resultList.isEmpty() ? new ArrayList<HashMap>() : resultList.getList());
            result.put(HAS_NEXT, !resultListNext.isEmpty());
            return result;
        }

        result.put(LIST, new ArrayList<HashMap>());
        result.put(HAS_NEXT, false);
        return result;
    }

    /**
     * Text export of the grouped per-template rows from the drill search.
     */
    public void exportDrillUserBehaviorLog(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        ExecuteLogRestriction restriction = createExecuteLogRestriction(req);
        List<Map<String, Object>> excelData = (List<Map<String, Object>>) searchDrillUserBehaviorLog(restriction).get(LIST);
        exportLogWithFocusPoint(req, response, excelData, "Dec-Platform_Log_User_Behavior", restriction.getStart(), restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Rounds Double values to whole numbers before export; no order column is added here.
     */
    public void exportDrillUserBehaviorExcel(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        ExecuteLogRestriction restriction = createExecuteLogRestriction(req);
        List<Map<String, Object>> excelData = (List<Map<String, Object>>) searchDrillUserBehaviorLog(restriction).get(LIST);
        for (Map<String, Object> objectMap : excelData) {
            for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                if (entry.getValue() instanceof Double) {
                    entry.setValue(Math.round((double) entry.getValue()));
                }
            }
        }
        LinkedHashMap<String, String> headerDescToName = new LinkedHashMap<String, String>();
        headerDescToName.put("displayName", "Dec-Template_Name");
        headerDescToName.put("tname", "Dec-Log_Accessed_Resources");
        headerDescToName.put("viewNum", "Dec-Log_View_Times");
        headerDescToName.put("exportNum", "Dec-Log_Export_Count");
        headerDescToName.put("printNum", "Dec-Log_Print_Times");
        headerDescToName.put("totalNum", "Dec-Log_Total_Operation_Times");
        exportExcelWithFocusPoint(req, response, null, excelData, headerDescToName, "Dec-Platform_Log_User_Behavior",
                restriction.getStart(), restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * 性能监控
     *
     * @param restriction 查询条件
     * @return map 返回带前端分页参数的map
     */
    public Map<String, Object> searchPerformanceLog(ExecuteLogRestriction restriction) throws Exception {
        // Groups execution records by template with max, min and average time and average memory,
        // ordered as the restriction's sortBy and desc ask. Without a "swift" provider it returns
        // an empty list and hasNext false.
        LogSearchProvider logSearchProvider = LogSearchBox.fromMarkString("swift");
        Map<String, Object> result = new HashMap<String, Object>();
        if (logSearchProvider != null) {
            verifyCountLimit(restriction);
            List<MetricBean> metrics = createPerformanceMetrics(restriction);
            return groupByMetrics(restriction, logSearchProvider, metrics);
        }

        result.put(LIST, new ArrayList<HashMap>());
        result.put(HAS_NEXT, false);
        return result;

    }

    /**
     * Text export of the per-template performance rows.
     */
    public void exportPerformanceLog(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        ExecuteLogRestriction restriction = createExecuteLogRestriction(req);
        List<Map<String, Object>> excelData = (List<Map<String, Object>>) searchPerformanceLog(restriction).get(LIST);
        exportLogWithFocusPoint(req, response, excelData, "Dec-Platform_Log_Performance_Monitoring", restriction.getStart(),
                restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Every row must hold averageMemory as a Double, since the cast and unboxing require it. The
     * rounding loop then turns it and the other Double metrics into whole numbers.
     */
    public void exportPerformanceExcel(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        ExecuteLogRestriction restriction = createExecuteLogRestriction(req);
        List<Map<String, Object>> excelData = (List<Map<String, Object>>) searchPerformanceLog(restriction).get(LIST);
        for (Map<String, Object> list : excelData) {
            Double temp = (Double) list.get("averageMemory");
            list.put("averageMemory", temp.doubleValue());
            for (Map.Entry<String, Object> entry : list.entrySet()) {
                if (entry.getValue() instanceof Double) {
                    entry.setValue(Math.round((double) entry.getValue()));
                }
            }
        }
        LinkedHashMap<String, String> headerDescToName = new LinkedHashMap<String, String>();
        headerDescToName.put("displayName", "Dec-Template_Name");
        headerDescToName.put("tname", "Dec-Log_Template_Physical_Path");
        headerDescToName.put("maxConsume", "Dec-Log_Maximum_Response_Time");
        headerDescToName.put("minConsume", "Dec-Log_Shortest_Response_Time");
        headerDescToName.put("averageConsume", "Dec-Log_Time_Per_Request");
        headerDescToName.put("averageMemory", "Dec-Log_Average_Memory");
        exportExcelWithFocusPoint(req, response, null, excelData, headerDescToName, "Dec-Platform_Log_Performance_Monitoring",
                restriction.getStart(), restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * 报表使用频率查询
     *
     * @param restriction 查询条件
     * @return map 返回带前端分页参数的map
     */
    public Map<String, Object> searchReportFrequencyLog(ExecuteLogRestriction restriction) throws Exception {
        // Groups execution records by template with the view, export, print and total counts,
        // sorted by total descending. Without a "swift" provider it returns an empty list and
        // hasNext false.
        LogSearchProvider logSearchProvider = LogSearchBox.fromMarkString("swift");
        Map<String, Object> result = new HashMap<String, Object>();
        if (logSearchProvider != null) {
            verifyCountLimit(restriction);
            List<MetricBean> metrics = createTypeMetrics();
            return groupByMetrics(restriction, logSearchProvider, metrics);
        }
        result.put(LIST, new ArrayList<HashMap>());
        result.put(HAS_NEXT, false);
        return result;
    }

    /**
     * Text export of the grouped template usage rows.
     */
    public void exportReportFrequencyLog(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        ExecuteLogRestriction restriction = createExecuteLogRestriction(req);
        List<Map<String, Object>> excelData = (List<Map<String, Object>>) searchReportFrequencyLog(restriction).get(LIST);
        exportLogWithFocusPoint(req, response, excelData, "Dec-Platform_Log_Template_Popularity", restriction.getStart(),
                restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Unlike exportReportFrequencyLog, this exports the raw execution records behind the usage
     * figures rather than grouped rows.
     */
    public void exportReportFrequencyDetailLog(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        ExecuteLogRestriction restriction = createExecuteLogRestriction(req);
        DataList<ExecuteMessage> messages = searchVisitReportLog(restriction);
        exportLogWithFocusPoint(req, response, messages.getList(), "Dec-Platform_Log_Template_Popularity",
                restriction.getStart(), restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Adds a 1-based order column and rounds Double metrics to whole numbers before writing the
     * grouped rows.
     */
    public void exportReportFrequencyExcel(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        ExecuteLogRestriction restriction = createExecuteLogRestriction(req);
        List<Map<String, Object>> excelData = (List<Map<String, Object>>) searchReportFrequencyLog(restriction).get(LIST);
        int i = 1;
        for (Map<String, Object> list : excelData) {
            list.put("order", i++);
            for (Map.Entry<String, Object> entry : list.entrySet()) {
                if (entry.getValue() instanceof Double) {
                    entry.setValue(Math.round((double) entry.getValue()));
                }
            }
        }
        LinkedHashMap<String, String> headerDescToName = new LinkedHashMap<String, String>();
        headerDescToName.put("order", "BI-Number_Index");
        headerDescToName.put("displayName", "Dec-Template_Name");
        headerDescToName.put("tname", "Dec-Log_Accessed_Resources");
        headerDescToName.put("viewNum", "Dec-Log_View_Times");
        headerDescToName.put("exportNum", "Dec-Log_Export_Count");
        headerDescToName.put("printNum", "Dec-Log_Print_Times");
        headerDescToName.put("totalNum", "Dec-Log_Total_Operation_Times");
        exportExcelWithFocusPoint(req, response, null, excelData, headerDescToName, "Dec-Platform_Log_Template_Popularity",
                restriction.getStart(), restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Same map conversion as exportVisitReportExcel: the type code becomes a localized label and
     * time is kept as a Date; only the columns differ.
     */
    public void exportReportFrequencyDetailExcel(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        ExecuteLogRestriction restriction = createExecuteLogRestriction(req);
        DataList<ExecuteMessage> searchResult = searchVisitReportLog(restriction);
        List<ExecuteMessage> messages = searchResult.getList();
        Map<Short, String> executeTypes = getExecuteType();
        List<Map<String,Object>> excelData = new ArrayList<Map<String, Object>>();
        Map<String, String> kvs = InterProviderFactory.getClientProvider().getEntireKV(req.getLocale());
        for (ExecuteMessage message : messages) {
            Map<String,Object> map = JSONObject.mapFrom(message).toMap();
            String typeVal = executeTypes.get((short) message.getType());
            map.put("type", kvs.getOrDefault(typeVal,typeVal));
            map.put("time", message.getTime());
            excelData.add(map);
        }
        LinkedHashMap<String, String> headerDescToName = new LinkedHashMap<String, String>();
        headerDescToName.put("username", "Dec-User_Display_Name");
        headerDescToName.put("ip", "Dec-Log_Access_IP");
        headerDescToName.put("time", "Dec-Log_Access_Time");
        headerDescToName.put("type", "Dec-Log_Operation_Behavior");
        exportExcelWithFocusPoint(req, response, null, excelData, headerDescToName, "Dec-Platform_Log_Template_Popularity",
                restriction.getStart(), restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * 获取报表使用行为类型
     */
    public Map<Short, String> getExecuteType() {
        // Keys are the declared record type marks, and values are localization keys made by
        // prefixing "Fine-Engine_" to the type string. If two record types share a mark, the later
        // one replaces the earlier.
        Map<Short, String> executeTypes = new HashMap<Short, String>();
        for (RecordType recordType : (List<RecordType>) (List) DecisionDeclareTypeHelper.getAllRecordType()) {
            executeTypes.put(recordType.getTypeMark(), "Fine-Engine_" + recordType.getTypeString());
        }
        return executeTypes;
    }

    /**
     * 性能监控、报表使用频率分组查询
     *
     * @param restriction 查询条件
     * @return map 返回带分页参数的结果集
     */
    @Deprecated
    private Map<String, Object> groupByMetrics(ExecuteLogRestriction restriction, LogSearchProvider logSearchProvider, List<MetricBean> metrics) throws Exception {
        // Groups by template path and display name with the given metrics, then queries one page
        // further on to set hasNext, as in the user behavior search.
        Map<String, Object> result = new HashMap<String, Object>();
        List<String> groupByMulFields = new ArrayList<String>();
        groupByMulFields.add("tname");
        groupByMulFields.add("displayName");
        QueryCondition restriction1 = restriction.createQueryCondition();
        DataList<Map<String, Object>> resultList = logSearchProvider.groupByColumns(ExecuteMessage.class, restriction1, metrics, groupByMulFields);
        restriction1.skip(restriction1.getSkip() + restriction1.getCount());
        DataList<Map<String, Object>> resultListNext = logSearchProvider.groupByColumns(ExecuteMessage.class, restriction1, metrics, groupByMulFields);
        result.put(LIST, resultList.isEmpty() ? new ArrayList<HashMap>() : resultList.getList());
        result.put(HAS_NEXT, !resultListNext.isEmpty());
        return result;
    }

    /**
     * Three count metrics over "type", each limited to the marks of one operation category
     * (execute, export, print), plus an unfiltered total. Only the total carries an order, so rows
     * come back with the most operations first.
     */
    private List<MetricBean> createTypeMetrics() {
        List<MetricBean> metrics = new ArrayList<MetricBean>();
        metrics.add(new MetricBean().type("count").filedName("type").name("viewNum").filedFilter((List) DecisionDeclareTypeHelper.getOperateTypeList(EXECUTE_TYPE).stream().map(RecordType::getTypeMark).collect(Collectors.toList())));
        metrics.add(new MetricBean().type("count").filedName("type").name("exportNum").filedFilter((List) DecisionDeclareTypeHelper.getOperateTypeList(EXPORT_TYPE).stream().map(RecordType::getTypeMark).collect(Collectors.toList())));
        metrics.add(new MetricBean().type("count").filedName("type").name("printNum").filedFilter((List) DecisionDeclareTypeHelper.getOperateTypeList(PRINT_TYPE).stream().map(RecordType::getTypeMark).collect(Collectors.toList())));
        metrics.add(new MetricBean().type("count").filedName("type").name("totalNum").asc("DESC"));
        return metrics;
    }

    /**
     * Builds the four performance metrics, giving the ordering to the one named by sortBy:
     * descending when isDesc is true and ascending otherwise. When sortBy names none of them, the
     * direction is set only on a standalone bean, and none of the returned metrics carries an
     * order.
     */
    @Deprecated
    private List<MetricBean> createPerformanceMetrics(ExecuteLogRestriction restriction) {
        List<MetricBean> metrics = new ArrayList<MetricBean>();
        MetricBean maxConsume = new MetricBean().type("max").filedName("consume").name("maxConsume");
        MetricBean minConsume = new MetricBean().type("min").filedName("consume").name("minConsume");
        MetricBean averageConsume = new MetricBean().type("average").filedName("consume").name("averageConsume");
        MetricBean averageMemory = new MetricBean().type("average").filedName("estimate").name("averageMemory");

        MetricBean sortBy = new MetricBean(); //需要按哪一项进行排序
        if ("maxConsume".equals(restriction.getSortBy())) {
            sortBy = maxConsume;
        } else if ("minConsume".equals(restriction.getSortBy())) {
            sortBy = minConsume;
        } else if ("averageConsume".equals(restriction.getSortBy())) {
            sortBy = averageConsume;
        } else if ("averageMemory".equals(restriction.getSortBy())) {
            sortBy = averageMemory;
        }

        if (restriction.isDesc()) {
            sortBy.asc("DESC");
        } else {
            sortBy.asc("ASC");
        }
        metrics.add(maxConsume);
        metrics.add(minConsume);
        metrics.add(averageConsume);
        metrics.add(averageMemory);
        return metrics;
    }

    /**
     * Boxes each int in array order; an empty array gives an empty list.
     */
    private List<Object> intArray2List(int[] intArray) {
        List<Object> objList = new ArrayList<Object>();
        for (int i : intArray) {
            objList.add(i);
        }
        return objList;
    }

    /**
     * Parses the request's "restriction" JSON into an audit restriction and sets its count to the
     * export limit. A missing or malformed parameter makes the parse throw, and the exception
     * reaches the caller.
     */
    private AuditLogRestriction createAuditLogRestriction(HttpServletRequest req) throws Exception {
        String paramJson = NetworkHelper.getHTTPRequestParameter(req, RESTRICTION);
        AuditLogRestriction auditLogRestriction = MAPPER.readValue(paramJson, AuditLogRestriction.class);
        auditLogRestriction.setCount(MAX_EXPORT_NUM);
        return auditLogRestriction;
    }

    /**
     * Same parsing and export count as the audit variant, for execution record exports.
     */
    private ExecuteLogRestriction createExecuteLogRestriction(HttpServletRequest req) throws Exception {
        String paramJson = NetworkHelper.getHTTPRequestParameter(req, RESTRICTION);
        ExecuteLogRestriction restriction = MAPPER.readValue(paramJson, ExecuteLogRestriction.class);
        restriction.setCount(MAX_EXPORT_NUM);
        return restriction;
    }

    /**
     * Same parsing and export count as the audit variant, for operation record exports.
     */
    private OperateLogRestriction createOperateLogRestriction(HttpServletRequest req) throws Exception {
        String paramJson = NetworkHelper.getHTTPRequestParameter(req, RESTRICTION);
        OperateLogRestriction restriction = MAPPER.readValue(paramJson, OperateLogRestriction.class);
        restriction.setCount(MAX_EXPORT_NUM);
        return restriction;
    }

    /**
     * Applies the count cap and returns raw template error records for the restriction.
     */
    public DataList<TemplateErrorMessage> queryTemplateErrorLog(TemplateLogRestriction restriction) throws Exception {
        verifyCountLimit(restriction);
        QueryCondition condition = restriction.createQueryCondition();
        return MetricRegistry.getMetric().find(TemplateErrorMessage.class, condition);
    }

    /**
     * Builds one page of error groups (template, name, code, occurrence count) plus a hasNext
     * flag. Each row also gets the template's total visits and the first non-blank error message.
     * The calls must stay in this order: page and pageSize are read first, then the restriction is
     * moved to the next page for the probe, and the last two helpers reset page and count to 0 on
     * the same object.
     */
    public Map<String, Object> queryTemplateErrorLogSummary(TemplateLogRestriction restriction) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(PAGE, restriction.getPage());
        result.put(PAGE_SIZE, restriction.getCount());
        DataList<Map<String, Object>> dataList = groupByTemplateErrorMetrics(restriction);
        // The probe asks for the following page with COUNT_PER_PAGE rows, so hasNext is true when
        // that page has at least one group.
        restriction.setPage(restriction.getPage() + 1);
        restriction.setCount(COUNT_PER_PAGE);
        DataList<Map<String, Object>> nextList = groupByTemplateErrorMetrics(restriction);
        result.put(HAS_NEXT, nextList.getList() != null && !nextList.getList().isEmpty());
        List<Map<String, Object>> totalList = new ArrayList<Map<String, Object>>();
        // Both helpers zero page and count before querying, so they scan every matching record,
        // not just the current page.
        DataList<Map<String, Object>> msgDataList = groupByTemplateErrorIncludeMsg(restriction);
        DataList<Map<String, Object>> visitList = groupByExecuteVisitMetrics(restriction);
        if (dataList.getList() != null) {
            // Rows without a template path are dropped. Each remaining row is changed in place:
            // visitNum is copied from the first visit group with the same tname, and msg from the
            // first message group matching tname, displayName and code whose msg is non-blank. No
            // match leaves the key unset until the defaults below.
            totalList = dataList.getList().stream().filter(md -> md.get("tname") != null)
                    .peek(md ->
                            visitList.getList().stream().filter(vs ->
                                    ComparatorUtils.equals(md.get("tname"), vs.get("tname"))
                            ).findFirst().ifPresent(vs -> md.put(VISIT_NUM, vs.get(VISIT_NUM)))
                    )
                    .peek(md ->
                            msgDataList.getList().stream().filter(ys ->
                                    ComparatorUtils.equals(ys.get("tname"), md.get("tname"))
                                            && ComparatorUtils.equals(ys.get("displayName"), md.get("displayName"))
                                            && ComparatorUtils.equals(ys.get("code"), md.get("code"))
                                            && ys.get("msg") != null
                                            && StringUtils.isNotBlank((CharSequence) ys.get("msg"))
                            ).findFirst().ifPresent(ys -> md.put("msg", ys.get("msg")))
                    )
                    .peek(md -> {
                        // putIfAbsent also replaces keys mapped to null, so every row ends up with
                        // string values for displayName and msg.
                        md.putIfAbsent("displayName", "");
                        md.putIfAbsent("msg", "");
                    }).collect(Collectors.toList());
        }
        result.put(ITEMS, totalList);
        return result;
    }

    @Deprecated
    private DataList<Map<String, Object>> groupByExecuteVisitMetrics(TemplateLogRestriction restriction) throws Exception {
        // Counts execution records per template path under the restriction's other conditions,
        // naming the count visitNum and sorting it descending. Page and count are zeroed first, so
        // all templates are covered. Without a provider it returns an empty list.
        restriction.setPage(0);
        restriction.setCount(0);
        LogSearchProvider logSearchProvider = LogSearchBox.fromMarkString("swift");
        if (logSearchProvider == null) {
            return new DataList<Map<String, Object>>();
        }
        QueryCondition condition = restriction.createQueryCondition();
        return logSearchProvider.groupByColumn(ExecuteMessage.class, condition, createCountMetrics("tname", VISIT_NUM), "tname");
    }

    @Deprecated
    private DataList<Map<String, Object>> groupByTemplateErrorIncludeMsg(TemplateLogRestriction restriction) throws Exception {
        // Groups error records by name, path, code and message with no metrics, over all pages, to
        // give every distinct message text per error group. Without a provider it returns an empty
        // list.
        restriction.setCount(0);
        restriction.setPage(0);
        LogSearchProvider logSearchProvider = LogSearchBox.fromMarkString("swift");
        if (logSearchProvider == null) {
            return new DataList<Map<String, Object>>();
        }
        List<String> groupByMulFields = new ArrayList<String>();
        groupByMulFields.add("displayName");
        groupByMulFields.add("tname");
        groupByMulFields.add("code");
        groupByMulFields.add("msg");
        QueryCondition condition = restriction.createQueryCondition();
        return logSearchProvider.groupByColumns(TemplateErrorMessage.class, condition, new ArrayList<MetricBean>(), groupByMulFields);
    }

    /**
     * Groups error records by name, path and code and counts each group as "count", largest first.
     * This uses the restriction's current page and count, unlike the two helpers above.
     */
    @Deprecated
    private DataList<Map<String, Object>> groupByTemplateErrorMetrics(TemplateLogRestriction restriction) throws Exception {
        LogSearchProvider logSearchProvider = LogSearchBox.fromMarkString("swift");
        if (logSearchProvider == null) {
            return new DataList<Map<String, Object>>();
        }
        List<String> groupByMulFields = new ArrayList<String>();
        groupByMulFields.add("displayName");
        groupByMulFields.add("tname");
        groupByMulFields.add("code");
        QueryCondition condition = restriction.createQueryCondition();
        return logSearchProvider.groupByColumns(TemplateErrorMessage.class, condition, createCountMetrics("tname", "count"), groupByMulFields);
    }

    /**
     * Builds one count metric over the given field, renamed to newName and sorted descending.
     */
    @Deprecated
    private List<MetricBean> createCountMetrics(String field, String newName) {
        List<MetricBean> metrics = new ArrayList<MetricBean>();
        metrics.add(new MetricBean().type("count").filedName(field).name(newName).asc("DESC"));
        return metrics;
    }

    /**
     * Parses the restriction inline and sets the export count; queryTemplateErrorLog then applies
     * the usual cap before the raw error records are written as JSON lines.
     */
    public void exportTemplateErrorLog(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        String paramJson = NetworkHelper.getHTTPRequestParameter(req, RESTRICTION);
        TemplateLogRestriction restriction = MAPPER.readValue(paramJson, TemplateLogRestriction.class);
        restriction.setCount(MAX_EXPORT_NUM);
        DataList<TemplateErrorMessage> messages = queryTemplateErrorLog(restriction);
        exportLogWithFocusPoint(req, response, messages.getList(), "Dec-Report_Visit_Detail", restriction.getStart(),
                restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Header keys are TemplateErrorMessage field names read reflectively for each record.
     */
    public void exportTemplateErrorExcel(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        String paramJson = NetworkHelper.getHTTPRequestParameter(req, RESTRICTION);
        TemplateLogRestriction restriction = MAPPER.readValue(paramJson, TemplateLogRestriction.class);
        restriction.setCount(MAX_EXPORT_NUM);
        DataList<TemplateErrorMessage> messages = queryTemplateErrorLog(restriction);
        LinkedHashMap<String, String> headerDescToName = new LinkedHashMap<String, String>();
        headerDescToName.put("username", "Dec-User_Display_Name");
        headerDescToName.put("trace", "Dec-Template_Log_Error_Detail");
        headerDescToName.put("para", "Dec-Template_Log_Error_Para");
        headerDescToName.put("time", "Dec-Template_Log_Error_Time");
        headerDescToName.put("result", "Dec-Template_Log_Template_Exec_Result");
        exportExcelWithFocusPoint(req, response, messages.getList(), null, headerDescToName, "Dec-Report_Visit_Detail",
                restriction.getStart(), restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * The summary's page size becomes the export limit, so up to that many error groups from the
     * requested page are written.
     */
    public void exportTemplateErrorSummaryLog(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        String paramJson = NetworkHelper.getHTTPRequestParameter(req, RESTRICTION);
        TemplateLogRestriction restriction = MAPPER.readValue(paramJson, TemplateLogRestriction.class);
        restriction.setCount(MAX_EXPORT_NUM);
        List<Map<String, Object>> result = (List<Map<String, Object>>) queryTemplateErrorLogSummary(restriction).get(ITEMS);
        exportLogWithFocusPoint(req, response, result, "Dec-Report_Visit_Detail", restriction.getStart(),
                restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Adds a 1-based order column and rounds Double values to whole numbers, then writes the
     * summary rows with their visit totals and messages.
     */
    public void exportTemplateErrorSummaryExcel(HttpServletRequest req, HttpServletResponse response) throws Exception {
        long startTimeTimeMillis = System.currentTimeMillis();
        String paramJson = NetworkHelper.getHTTPRequestParameter(req, RESTRICTION);
        TemplateLogRestriction restriction = MAPPER.readValue(paramJson, TemplateLogRestriction.class);
        restriction.setCount(MAX_EXPORT_NUM);
        List<Map<String, Object>> result = (List<Map<String, Object>>) queryTemplateErrorLogSummary(restriction).get(ITEMS);
        int i = 1;
        for (Map<String, Object> objectMap : result) {
            objectMap.put("order", i++);
            for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                if (entry.getValue() instanceof Double) {
                    entry.setValue(Math.round((double) entry.getValue()));
                }
            }
        }
        LinkedHashMap<String, String> headerDescToName = new LinkedHashMap<String, String>();
        headerDescToName.put("order", "BI-Number_Index");
        headerDescToName.put("displayName", "Dec-Template_Name");
        headerDescToName.put("tname", "Dec-Log_Accessed_Resources");
        headerDescToName.put("code", "Dec-Template_Log_Error_Code");
        headerDescToName.put("msg", "Dec-Template_Log_Error_Content");
        headerDescToName.put("count", "Dec-Template_Log_Occurrence_Of_Count");
        headerDescToName.put("visitNum", "Dec-Template_Log_Total_Visits");
        exportExcelWithFocusPoint(req, response, null, result, headerDescToName, "Dec-Report_Visit_Detail",
                restriction.getStart(), restriction.getEnd(), startTimeTimeMillis);
    }

    /**
     * Passes the text through every registered cell-value provider in turn, each one receiving the
     * previous one's output. With no provider registered the text comes back unchanged.
     */
    private String transformCellValue(String origin) {
        for (ExcelExportCellValueProvider provider : (Set<ExcelExportCellValueProvider>) ExtraClassManager.getInstance().getArray("ExcelExportCellValueProvider")) {
            origin = (String) provider.getCellValue(null, origin, null);
        }
        return origin;
    }

    /**
     * Lowers the count in place to at most MAX_COUNT_LIMIT: 50000 becomes 10000, while 20, 0 or a
     * negative value is left as it is.
     */
    private void verifyCountLimit(BaseLogRestriction restriction) {
        restriction.setCount(Math.min(restriction.getCount(),MAX_COUNT_LIMIT));
    }
}
