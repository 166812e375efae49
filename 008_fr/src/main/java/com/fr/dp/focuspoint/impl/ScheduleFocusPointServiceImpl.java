/*
 * Gathers descriptive data about the works published in the data-development catalog: one
 * configuration map per work, the node and line maps of a work's published graph, run summary
 * counts over a time range, global parameter usage counts, the auto-create-table mapping rules and
 * a version string. Each work's published file is loaded through the repository and expanded with
 * WorkBookBuilder into a DPWorkBook, whose nodes, lines and parameters feed the maps. Nested
 * settings are turned into JSON strings with JsonUtil before they go into a map. Services are
 * looked up from DPServiceFactory on each call, and the class keeps no state beyond its key
 * constants.
 */
package com.fr.dp.focuspoint.impl;

import com.solberix.utils.CompareUtils;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.instance.domain.entities.TaskSummaryEntity;
import com.fr.dp.devwork.schedule.application.services.DataDevScheduleService;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.application.services.DataDevWorkService;
import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.domain.entities.NoticeDevWorkEntity;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.domain.repositories.DataDevWorkRepository;
import com.fr.dp.devwork.work.infrastructure.WorkBookBuilder;
import com.fr.dp.devwork.work.interfaces.dto.NoticeDTOv2;
import com.fr.dp.devwork.work.interfaces.dto.TimeoutRetryDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkAttributeDTO;
import com.fr.dp.devwork.work.param.domain.dataobject.GlobalParamBean;
import com.fr.dp.devwork.work.param.services.GlobalParamService;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.focuspoint.ScheduleFocusPointService;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;
import com.fr.dp.general.domain.entities.bean.mapping.MappingRule;
import com.fr.dp.general.domain.entities.mapping.AutoCreateTableMappingCache;
import com.fr.dp.log.DPLogger;
import com.fr.dp.notice.config.NoticeConfig;
import com.fr.dp.param.DPParam;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.plan.domain.entity.PlanScheduleEntity;
import com.fr.dp.plan.domain.valueobject.ScheduleType;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyEntity;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyType;
import com.fr.dp.schedule.interfaces.ScheduleRule;
import com.fr.dp.schedule.time.TimeScheduleRule;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.version.ProductVersion;
import com.fr.stable.version.ProductVersionManager;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.org.apache.commons.lang3.tuple.Triple;
import com.fr.third.springframework.stereotype.Service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@Service
public class ScheduleFocusPointServiceImpl implements ScheduleFocusPointService {

    /**
     * Key placed in task maps, node maps and line maps alike, so the node and line entries of a
     * work carry the same work id as its task entry.
     */
    public static final String TASK_ID = "taskId";

    /**
     * Keys of the map built by getTaskSummaryMap: the counts of published works and of their
     * expanded nodes, followed by the last-success, in-schedule, last-fail and last-invalid
     * amounts reported by the schedule service.
     */
    public static final String TOTAL_TASK = "totalTask";
    public static final String TOTAL_NODE = "totalNode";
    public static final String SUCC_TASK = "succTask";
    public static final String SCHE_TASK = "scheTask";
    public static final String ERR_TASK = "errTask";
    public static final String SUSP_TASK = "suspTask";

    /**
     * Walks every published catalog node and, for each work, reads its time plans, timeout and
     * retry, notice and attribute settings for the last published version, plus note, parameter
     * and global parameter counts taken from the published work file, into one flat map per work.
     */
    @Override
    public List<Map<String, Object>> getTaskMaps() {
        List<Map<String, Object>> taskMaps = new ArrayList<>();
        CatalogNodeService catalogNodeService = DPServiceFactory.getService(
                "dataDevCatalogNodeService", CatalogNodeService.class);
        List<EntityNode> entityNodes = catalogNodeService.getPublishedFlatEntityNodes();
        //获取plan表
        PlanService planService = DPServiceFactory.getService(PlanService.class);
        DataDevWorkService dataDevWorkService = DPServiceFactory.getService(DataDevWorkService.class);
        for (EntityNode node : entityNodes) {
            String workId = node.getId();
            String workName = node.getName();
            Integer lastPublishVersion = node.getLastPublishVersion();
            // These lookups run outside the try, so a failure in any of them, such as a null last
            // publish version, ends the whole call instead of skipping a single work.
            List<PlanScheduleEntity> planScheduleEntities = planService.getTimePlanScheduleByWorkId(workId);
            TimeoutRetryDTO timeoutRetryDTO = dataDevWorkService.getTimeoutRetryConfig(workId, lastPublishVersion.toString());
            NoticeDTOv2 noticeDTO = dataDevWorkService.getNotifyConfig(workId, lastPublishVersion.toString());
            WorkAttributeDTO workAttributeDTO = dataDevWorkService.getWorkAttribute(workId, lastPublishVersion.toString());
            Map<String, Object> body = new HashMap<>();
            Map<String, Object> attribute = new HashMap<>();
            // The body joins the result only after every field is filled, so a work that throws at
            // any point inside is logged and left out rather than reported half-built.
            try {
                body.put(TASK_ID, workId);
                body.put("taskName", workName);
                body.put("taskType", "SCHED");
                WorkFileEntity workFile = getPublishFileEntity(workId);
                // A null notes list counts as zero notes.
                int noteNum = (Optional.ofNullable(workFile.getNotes()).orElse(new ArrayList<>())).size();
                attribute.put("noteNum", noteNum);
                attribute.put("paraInfo", getParamString(workFile));
                attribute.put("globalParaInfo", getGlobalParamUseNum(workFile));
                List<Map<String, String>> scheduleConfigs = new ArrayList<>();
                // Only TIME rules are cast and described; rules of other types are skipped, so
                // scheduleInfo can be an empty list.
                for (PlanScheduleEntity planScheduleEntity : planScheduleEntities) {
                    ScheduleRule scheduleRule = planScheduleEntity.getScheduleRule();
                    if (scheduleRule.getType() == ScheduleType.TIME) {
                        Map<String, String> scheduleConfig = getScheduleConfig((TimeScheduleRule) scheduleRule);
                        scheduleConfigs.add(scheduleConfig);
                    }
                }
                attribute.put("scheduleInfo", scheduleConfigs);
                // When the DTO is null, the timeout and retry helpers return empty maps, so these
                // keys still hold a JSON string.
                body.put("timeoutConfig", JsonUtil.toJsonString(getTimeoutConfig(timeoutRetryDTO)));
                body.put("retryConfig", JsonUtil.toJsonString(getRetryConfig(timeoutRetryDTO)));
                // Falls back to 0 when the DTO or its error limit config is missing.
                body.put("errorLimitConfig", timeoutRetryDTO == null || timeoutRetryDTO.getErrorLimitConfig() == null ?
                        0 : timeoutRetryDTO.getErrorLimitConfig().getLimit());
                body.put("NoticeStore", JsonUtil.toJsonString(getNoticeStore(noticeDTO)));
                body.put("WorkPriorityStore", JsonUtil.toJsonString(getWorkPriorityStore(workAttributeDTO)));
                body.put("attribute", JsonUtil.toJsonString(attribute));
                taskMaps.add(body);
            } catch (Throwable e) {
                DPLogger.getLogger().error(String.format("get %s info error:", workName), e);
            }
        }
        return taskMaps;
    }

    /**
     * Builds the published workbook of one work and returns, in order, the expanded node maps, the
     * calculated-node maps lifted out of those nodes, and one map per expanded line, all tagged
     * with the given task id.
     */
    @Override
    public Triple<List<Map<String, Object>>, List<Map<String, Object>>, List<Map<String, Object>>>
    getNodeLineTriple(String taskId) throws IOException {
        WorkFileEntity workFile = getPublishFileEntity(taskId);
        List<Map<String, Object>> nodeMaps = new ArrayList<>();
        List<Map<String, Object>> calNodeMaps = new ArrayList<>();
        List<Map<String, Object>> lineMaps = new ArrayList<>();
        DPWorkBook workBook = new WorkBookBuilder(workFile).build();
        for (ICoordinateComponent expandNode : workBook.expandNodes()) {
            Map<String, Object> focusPoint = expandNode.createFocusPoint();
            focusPoint.put(TASK_ID, taskId);
            Object attribute = focusPoint.get("attribute");
            if (attribute != null) {
                Map<String, Object> attributeMap = (Map<String, Object>) attribute;
                // The calculated-node list is removed from the node's attribute before
                // serialization, so it is returned only in the middle list and not repeated inside
                // the node's attribute JSON; the removal changes the map that createFocusPoint
                // returned.
                if (attributeMap.containsKey("calNodeMaps")) {
                    calNodeMaps.addAll((List) attributeMap.remove("calNodeMaps"));
                }
                // The attribute is replaced by its JSON string, so downstream readers get a string
                // here, not a map.
                focusPoint.put("attribute", JsonUtil.toJsonString(attributeMap));
            }
            nodeMaps.add(focusPoint);
        }
        workBook.expandLines().forEach(line -> lineMaps.add(getLineMap(taskId, line)));
        return Triple.of(nodeMaps, calNodeMaps, lineMaps);
    }

    /**
     * Returns the first product version whose locale key matches, formatted as "v", the minor
     * version and two pieces of its jar time joined with "-"; with no match the result is an empty
     * string.
     */
    @Override
    public String getVersion() {
        StringBuilder sb = new StringBuilder();
        List<ProductVersion> list = ProductVersionManager.getInstance().getVersionList();
        for (ProductVersion pv : list) {
            if (CompareUtils.isEqual(pv.getNameLocaleKey(), "DP-Activator_Module_Name")) {
                // The jar time is split on '#', '|' or '-', and only the second and third pieces
                // are used, so the value must split into at least three pieces or the indexing
                // throws.
                String[] jarInfo = pv.getJarTime().split("[#|-]");
                sb.append("v").append(pv.getMinorVersion()).append("-").append(jarInfo[1]).append("-").append(jarInfo[2]);
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Counts published works and their expanded nodes, then adds the run counts that the schedule
     * service reports for those works between startTime and endTime.
     */
    @Override
    public Map<String, Object> getTaskSummaryMap(long startTime, long endTime) {
        Map<String, Object> taskSummaryMap = new HashMap<>();
        CatalogNodeService catalogNodeService = DPServiceFactory.getService(
                "dataDevCatalogNodeService", CatalogNodeService.class);
        List<EntityNode> entityNodes = catalogNodeService.getPublishedFlatEntityNodes();
        int totalNode = 0;
        for (EntityNode node : entityNodes) {
            try {
                // Each work is loaded and expanded separately so that one unreadable work is
                // logged and adds no nodes while the rest are still counted.
                WorkFileEntity workFile = getPublishFileEntity(node.getId());
                DPWorkBook workBook = new WorkBookBuilder(workFile).build();
                totalNode += workBook.expandNodes().size();
            } catch (Exception ex) {
                DPLogger.getLogger().error(String.format("get %s info error:", node.getName()), ex);
            }
        }
        // The task total counts every published work, including any whose node count failed above.
        taskSummaryMap.put(TOTAL_TASK, entityNodes.size());
        taskSummaryMap.put(TOTAL_NODE, totalNode);
        TaskSummaryEntity taskSummary = DPServiceFactory.getService(DataDevScheduleService.class)
                .getTaskSummaryByTime(entityNodes, startTime, endTime);
        taskSummaryMap.put(SUCC_TASK, taskSummary.getLastSuccessAmount());
        taskSummaryMap.put(SCHE_TASK, taskSummary.getInScheduleAmount());
        taskSummaryMap.put(ERR_TASK, taskSummary.getLastFailAmount());
        taskSummaryMap.put(SUSP_TASK, taskSummary.getLastInvalidAmount());
        return taskSummaryMap;
    }

    @Override
    public Map<String, Integer> getGlobalParaUsage() {
        // Static count is the total minus the DYNAMIC count, so any other type, including null,
        // counts as static; for example, 5 beans with 2 DYNAMIC give dynamicNum 2 and staticNum 3.
        List<GlobalParamBean> beans = DPServiceFactory.getService(GlobalParamService.class).getAll();
        Map<String, Integer> usage = new HashMap<>();
        usage.put("dynamicNum", (int) beans.stream().filter(bean -> "DYNAMIC".equals(bean.getParamType())).count());
        usage.put("staticNum", beans.size() - usage.get("dynamicNum"));
        return usage;
    }

    /**
     * Lists every cached mapping rule as its source and destination datasource plus a map of the
     * field pairs each field mapping displays.
     */
    @Override
    public List<Map<String, Object>> getGlobalMappingRules() {
        List<MappingRule> allMappingRules = AutoCreateTableMappingCache.getInstance().getAll();
        List<Map<String, Object>> rules = new ArrayList<>();
        for (MappingRule mapping : allMappingRules) {
            Map<String, Object> rule = new HashMap<>();
            rule.put("srcType", mapping.getSrcDatasource());
            rule.put("dstType", mapping.getDstDatasource());
            Map<String, String> fields = new HashMap<>();
            for (FieldMapping fm : mapping.getFieldMappings()) {
                // Pairs are stored key to value in a HashMap, so two field mappings that display
                // the same key leave only the later value.
                Pair<String, String> pair = fm.display();
                fields.put(pair.getKey(), pair.getValue());
            }
            rule.put("mapping", fields);
            rules.add(rule);
        }
        return rules;
    }

    /**
     * Describes one line of the workbook as its from, to and condition values, serialized into the
     * attribute string next to the task id.
     */
    private Map<String, Object> getLineMap(String taskId, IComponentLine line) {
        Map<String, Object> body = new HashMap<>();
        Map<String, String> attribute = new HashMap<>();
        body.put(TASK_ID, taskId);
        attribute.put("from", line.getFrom());
        attribute.put("to", line.getTo());
        attribute.put("lineCondition", line.getLineCondition());
        body.put("attribute", JsonUtil.toJsonString(attribute));
        return body;
    }

    private Map<String, String> getParamString(WorkFileEntity workFile) {
        // Rebuilds the workbook from the file; Collectors.toMap throws IllegalStateException on a
        // duplicate parameter name and NullPointerException on a null value string, which in
        // getTaskMaps drops that work through the catch.
        List<DPParam> paramList = new WorkBookBuilder(workFile).build().getParamList();
        return paramList.stream().collect(Collectors.toMap(DPParam::getName, DPParam::getValueAsString));
    }

    /**
     * Counts how many times each global parameter is referenced as ${name} in the JSON form of the
     * work's nodes, summed into dynamicNum or staticNum by parameter type.
     */
    private Map<String, Integer> getGlobalParamUseNum(WorkFileEntity workFile) {
        Map<String, Integer> useNum = new HashMap<>();
        String nodeString = JsonUtil.toJsonString(workFile.getNodes());
        DPServiceFactory.getService(GlobalParamService.class).getAll().forEach(bean -> {
            // Pattern.quote makes the name match literally; for a static parameter named a whose
            // ${a} appears twice in the node JSON, staticNum gains 2.
            String paramReg = String.format("\\$\\{%s}", Pattern.quote(bean.getName()));
            Matcher matcher = Pattern.compile(paramReg).matcher(nodeString);
            while (matcher.find()) {
                if ("DYNAMIC".equals(bean.getParamType())) {
                    // A key appears only after its first match, so a work that uses no global
                    // parameters yields an empty map rather than zeros.
                    useNum.compute("dynamicNum", (k, v) -> v == null ? 1 : v + 1);
                } else {
                    useNum.compute("staticNum", (k, v) -> v == null ? 1 : v + 1);
                }
            }
        });
        return useNum;
    }

    /**
     * Turns one time schedule rule into a type label and a detail text; the type label comes from
     * FrequencyType, and the detail depends on the frequency type.
     */
    private Map<String, String> getScheduleConfig(TimeScheduleRule timeScheduleRule) {
        Map<String, String> config = new HashMap<>();
        String scheduleConfig = "";
        String scheduleType = "";
        // A closed schedule is reported as OFF without looking at its frequency.
        if (!timeScheduleRule.isScheduleOpen()) {
            scheduleConfig = "";
            scheduleType = FrequencyType.OFF.getMessage();
        } else {
            FrequencyEntity frequency = timeScheduleRule.getFrequency();
            int frequencyType = frequency.getType();
            if (frequencyType == FrequencyType.ONCE.getValue()) {
                scheduleConfig = "";
                scheduleType = FrequencyType.ONCE.getMessage();
            } else if (frequencyType == FrequencyType.SIMPLE_REPETITION.getValue()) { // 简单重复
                // The detail joins the repeat space with the unit text from getTimeUnit, which
                // throws for an unknown unit code.
                scheduleConfig = String.format("Execute every %s%s seconds",
                        frequency.getValue().getSpace(), getTimeUnit(frequency.getValue().getUnit()));
                scheduleType = FrequencyType.SIMPLE_REPETITION.getMessage();
            } else if (frequencyType == FrequencyType.DETAIL_FREQUENCY.getValue()) {
                // Months are joined with commas ahead of the day text; with months [1, 3] the text
                // opens "1,3mouth in ", and an empty month list drops that prefix.
                String monthStr = frequency.getValue().getExecuteMonth().isEmpty() ? ""
                        : frequency.getValue().getExecuteMonth()
                        .stream().map(Object::toString).collect(Collectors.joining(",")) + "mouth in ";
                scheduleConfig = String.format("%s%s day %s hour %s minute execute",
                        monthStr,
                        frequency.getValue().getExecuteDay().toString(),
                        frequency.getValue().getExecuteTime().getHour(),
                        frequency.getValue().getExecuteTime().getMinute());
                scheduleType = FrequencyType.DETAIL_FREQUENCY.getMessage();
            } else if (frequencyType == FrequencyType.CRON.getValue()) {
                // For CRON the stored expression is passed through as the detail.
                scheduleConfig = frequency.getValue().getCron();
                scheduleType = FrequencyType.CRON.getMessage();
            }
        }
        // A frequency type matching none of the branches leaves both type and detail as empty
        // strings.
        config.put("type", scheduleType);
        config.put("detail", scheduleConfig);
        return config;
    }

    /**
     * Maps unit codes 1 to 4 to min, h, day and week; any other code throws
     * IllegalArgumentException.
     */
    private String getTimeUnit(int unit) {
        switch (unit) {
            case 1:
                return "min";
            case 2:
                return "h";
            case 3:
                return "day";
            case 4:
                return "week";
            default:
                throw new IllegalArgumentException("IllegalArgument for time unit.");
        }
    }

    /**
     * Loads the PUBLISHED version of a work file; every caller fetches again, with no caching
     * here.
     */
    private WorkFileEntity getPublishFileEntity(String workId) throws IOException {
        return DPServiceFactory.getService(DataDevWorkRepository.class).getWorkFileEntity(workId,
                WorkVersion.PUBLISHED.getName());
    }


    // 超时配置
    private Map<String, Object> getTimeoutConfig(TimeoutRetryDTO timeoutRetryDTO) {
        // A null DTO gives an empty map; otherwise the timeout hour, minute and enabled flag are
        // copied.
        Map<String, Object> timeoutConfig = new HashMap<>();
        if (timeoutRetryDTO != null) {
            timeoutConfig.put("hour", timeoutRetryDTO.getTimeoutConfig().getHour());
            timeoutConfig.put("minute", timeoutRetryDTO.getTimeoutConfig().getMinute());
            timeoutConfig.put("enabled", timeoutRetryDTO.getTimeoutConfig().isEnabled());
        }
        return timeoutConfig;
    }

    private Map<String, Object> getRetryConfig(TimeoutRetryDTO timeoutRetryDTO) {
        // A null DTO gives an empty map; otherwise the retry maximum, delay in minutes and enabled
        // flag are copied.
        Map<String, Object> retryConfig = new HashMap<>();
        if (timeoutRetryDTO != null) {
            retryConfig.put("max", timeoutRetryDTO.getRetryConfig().getMax());
            retryConfig.put("delayMinute", timeoutRetryDTO.getRetryConfig().getDelayMinute());
            retryConfig.put("enabled", timeoutRetryDTO.getRetryConfig().isEnabled());
        }
        return retryConfig;
    }

    // 通知配置信息
    private Map<String, Object> getNoticeStore(NoticeDTOv2 noticeDTO) {
        Map<String, Object> noticeStore = new HashMap<>();
        List<String> noticeConfigList = new ArrayList();
        // Without a notice the map stays empty, so none of the keys below are present.
        if (noticeDTO == null || noticeDTO.getNotice() == null) {
            return noticeStore;
        }
        NoticeDevWorkEntity notice = noticeDTO.getNotice();
        noticeStore.put("notification", notice.isNotification());
        // Only whether a user group is set is reported, not the group itself.
        noticeStore.put("userGroup", notice.getUserGroup() != null);
        noticeStore.put("noticeChannels", notice.getNoticeChannels());
        NoticeConfig noticeConfig = notice.getNoticeConfig();
        // Each enabled notify flag adds its name to the list, so the list holds up to four entries
        // in a fixed order.
        if (noticeConfig != null) {
            if (noticeConfig.isNotify()) {
                noticeConfigList.add("notify");
            }
            if (noticeConfig.isNotifyInDetail()) {
                noticeConfigList.add("notifyInDetail");
            }
            if (noticeConfig.isNotifyDirtyDataInDetail()) {
                noticeConfigList.add("notifyDirtyDataInDetail");
            }
            if (noticeConfig.isNotifyDDLChangeEvent()) {
                noticeConfigList.add("notifyDDLChangeEvent");
            }
        }
        // Whenever a notice exists this key is present, holding an empty list when the config is
        // null or no flag is on.
        noticeStore.put("noticeConfig", noticeConfigList);
        return noticeStore;
    }


    private Map<String, Object> getWorkPriorityStore(WorkAttributeDTO workAttributeDTO) {
        // A null DTO gives an empty map; otherwise the task priority, custom log level flag and
        // log level are copied.
        Map<String, Object> workPriorityStore = new HashMap<>();
        if (workAttributeDTO != null) {
            workPriorityStore.put("taskPriority", workAttributeDTO.getTaskPriority());
            workPriorityStore.put("customLogLevel", workAttributeDTO.isCustomLogLevel());
            workPriorityStore.put("logLevel", workAttributeDTO.getLogLevel());
        }
        return workPriorityStore;
    }
}
