/*
 * Collects the progress of each schedule task run in memory, keyed by its same-fire mark, and
 * turns it into stored task logs. A run's TaskMonitoringLog lives in the status service and is
 * updated by mainTaskStart, preHandle and initDataSuccess. Per-node BaseNode records go to a named
 * list per mark: the calculation callbacks buffer them per thread until pushCalculationNodeLog,
 * and updateResultNode appends them directly. Every ten minutes after prepare, and once on stop,
 * buildTaskLog merges a deep copy of each log with its node list, calculateScheduleTaskLog sorts
 * nodes and derives statuses, and the result goes to the log controller; the periodic pass also
 * drops runs that isTaskComplete judges finished. handleLogI18n later turns a stored log into
 * localized display nodes.
 */
package com.fr.schedule.feature.log;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.lock.ClusterLock;
import com.fr.collections.FineCollections;
import com.fr.collections.api.FineList;
import com.fr.collections.standalone.StandaloneList;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.base.bean.ScheduleOutput;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.ScheduleTaskLog;
import com.fr.schedule.base.bean.log.BaseNode;
import com.fr.schedule.base.bean.log.JobCountInfo;
import com.fr.schedule.base.bean.log.TaskCalculationNode;
import com.fr.schedule.base.bean.log.TaskMonitoringLog;
import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.type.LogType;
import com.fr.schedule.base.type.RunType;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.schedule.feature.config.DefaultScheduleConfig;
import com.fr.schedule.feature.job.AbstractScheduleJob;
import com.fr.schedule.feature.util.ScheduleStatusService;
import com.fr.schedule.feature.util.ScheduleUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.third.fasterxml.jackson.core.JsonProcessingException;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @description 定时任务日志内存信息记录工具类
 * @see TaskMonitoringLog
 * @see BaseNode
 */
public class TaskLogUtil {
    /**
     * Assigned only in prepare; it stays null until then, which shutdown checks before stopping
     * it.
     */
    private static ScheduledExecutorService scheduledExecutorService;
    /**
     * Maps a log key (node name, extraInfo key or stringified RunType value) to a locale text key;
     * filled by initI18nKeyMap and registerLogI18nKey, read by getI18nString and
     * extraInfoToDetails.
     */
    private static final Map<String, String> i18nKeyMap = new HashMap<>();

    /**
     * Per-thread buffer for the nodes from checkTemplateExist, updateCalculateNode and
     * updateExportResult; withInitial makes get() return a fresh empty list again after remove().
     */
    private static final ThreadLocal<List<BaseNode>> calculationNodeLogs = ThreadLocal.withInitial(ArrayList::new);

    /**
     * 初始化日志统计
     */
    public static void prepare() {
        // A single thread, so periodic passes never overlap within this process; the cluster lock
        // below also keeps them apart from other nodes and from saveLogToDatabase.
        scheduledExecutorService = Executors.newScheduledThreadPool(1, new NamedThreadFactory("Schedule-task-log"));

        // The first pass runs 10 minutes after prepare, and each later pass starts 10 minutes
        // after the previous one ends (fixed delay, not fixed rate).
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            ClusterLock lock = ClusterBridge.getLockFactory().get("schedulerTaskLog", "updateLogLock");
            try {
                lock.lock();
                // Iterates a copy of the values because removeLogIfComplete deletes entries from
                // the same service during the loop. The catch sits outside the loop, so one
                // exception ends the whole pass and the remaining logs wait for the next one.
                for (TaskMonitoringLog item : new ArrayList<TaskMonitoringLog>((Collection) ScheduleStatusService.taskLogService().getAllEntries().values())) {
                    TaskMonitoringLog log = buildTaskLog(item);
                    if (log != null) {
                        ScheduleTaskLog taskLog = calculateScheduleTaskLog(log);
                        ScheduleContext.getInstance().getScheduleTaskLogController().add(taskLog);
                        // The task log is saved first, so a finished run is stored in its final
                        // state before its entry and node list are dropped; isTaskComplete then
                        // sees lists already sorted by calculateScheduleTaskLog.
                        removeLogIfComplete(log);
                    }
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            } finally {
                lock.unlock();
            }
        }, 10, 10, TimeUnit.MINUTES);

        initI18nKeyMap();
    }

    /**
     * Returns a deep copy of the log with the run's node records folded into its tree: the user
     * node by username, then an optional parameter node by templateParam and templateName, then a
     * base node by name and templateName, each found or created by findFromList. Records left over
     * from earlier restarts are dropped first. On any exception the input log is returned as it
     * was, without the records merged.
     */
    public static TaskMonitoringLog buildTaskLog(TaskMonitoringLog log) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // The Jackson write-then-read round trip gives an independent copy, so the statuses
            // set below and the later sorting in calculateScheduleTaskLog do not alter the passed
            // log object.
            TaskMonitoringLog cloneLog = objectMapper.readValue(objectMapper.writeValueAsString(log), TaskMonitoringLog.class);
            FineList<BaseNode> logList = getNodeLogList(cloneLog.getSameFireMark());
            List<BaseNode> nodeList = new ArrayList<>(logList);
            // Each initData record marks the start of an attempt for one user and carries that
            // attempt's restartCount.
            List<BaseNode> baseNodes = nodeList.stream().filter(item -> StringUtils.equals(item.getName(), "initData")).collect(Collectors.toList());
            for (BaseNode baseNode : baseNodes) {
                // Drops this user's records from earlier attempts. For example, an initData with
                // restartCount 2 removes a calculation record of the same user with restartCount
                // 1, while records tagged nodeType resultNode stay whatever their count. The
                // initData record itself stays, since its count is not lower than its own. A
                // record without restartCount makes the unboxing throw, which sends the method to
                // its fallback.
                nodeList.removeIf(node -> {
                    int originRestartCount = (int) baseNode.getExtraInfo().get("restartCount");
                    int currentRestartCount = (int) node.getExtraInfo().get("restartCount");
                    boolean isResultNodeLog = StringUtils.equals("resultNode", String.valueOf(node.getExtraInfo().get("nodeType")));
                    return StringUtils.equals(baseNode.getUsername(), node.getUsername()) && currentRestartCount < originRestartCount && !isResultNodeLog;
                });
                // A successful initData is only a marker and is not shown; with any other status
                // it stays, so the outcome appears under that user.
                if (LogType.LOG_SUCCESS.equals(baseNode.getStatus())) {
                    nodeList.remove(baseNode);
                }
            }
            // Surviving records overwrite status and extraInfo of the matching tree node; when two
            // records share a key, the later one in the list wins.
            for (BaseNode item : nodeList) {
                // An empty cache name makes the lookup match by username alone; shared results are
                // filed under the "commonResult" name the same way.
                TaskCalculationNode userNode = findFromList(cloneLog.getUserNodes(), item.getUsername(), "", TaskCalculationNode.class);
                // Records without templateParam hang directly under the user node; the others go
                // one level deeper, under a parameter node.
                if (StringUtils.isEmpty(item.getTemplateParam())) {
                    BaseNode baseNode = findFromList(userNode.getBaseNodes(), item.getName(), item.getTemplateName(), BaseNode.class);
                    baseNode.setStatus(item.getStatus());
                    baseNode.setExtraInfo(item.getExtraInfo());
                } else {
                    TaskCalculationNode paramNode = findFromList(userNode.getParamNodes(), item.getTemplateParam(), item.getTemplateName(), TaskCalculationNode.class);
                    BaseNode baseNode = findFromList(paramNode.getBaseNodes(), item.getName(), item.getTemplateName(), BaseNode.class);
                    baseNode.setStatus(item.getStatus());
                    baseNode.setExtraInfo(item.getExtraInfo());
                }
            }
            return cloneLog;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // Reached only after an exception; the caller gets the original log without the node
        // records merged.
        return log;
    }

    /**
     * Deletes the run's status entry and clears its node list once isTaskComplete says no more
     * records are expected; otherwise leaves both for later passes.
     */
    public static void removeLogIfComplete(TaskMonitoringLog log) throws Exception {
        if (isTaskComplete(log)) {
            ScheduleStatusService.taskLogService().delete(log.getSameFireMark());
            getNodeLogList(log.getSameFireMark()).clear();
        }
    }


    /**
     * 判断任务的所有子任务是否都已执行完成
     */
    public static boolean isTaskComplete(@NotNull TaskMonitoringLog log) {
        // A failed pre-handle with no retries left, or a skipped one, ends the run, so no user
        // nodes are waited for.
        if (isMainTaskUnSuccess(log)) {
            return true;
        }
        // If the task is gone, the method returns false and the log is kept.
        JobCountInfo jobCountInfo = getOrRebuildJobCountInfo(log);
        if (jobCountInfo != null) {
            int calculationJobCount = jobCountInfo.getCalculationJobCount();
            int userResultJobCount = jobCountInfo.getUserResultJobCount();
            int commonResultJobCount = jobCountInfo.getCommonResultJobCount();
            // calculationJobCount is the number of expected user nodes. For example, 3 users plus
            // the common result make 4, and with only 3 user nodes present some calculation has
            // not reported yet.
            if (log.getUserNodes().size() < calculationJobCount) {
                return false;
            } else {
                for (TaskCalculationNode node : log.getUserNodes()) {
                    if (LogType.LOG_SUCCESS.equals(node.getStatus())) {
                        // A successful user node counts as complete only once enough result
                        // records exist. For example, with commonResultJobCount 3 the
                        // "commonResult" node needs at least 3 base nodes tagged resultNode; every
                        // other user node needs userResultJobCount.
                        if (node.getBaseNodes().stream().filter(item -> StringUtils.equals("resultNode", String.valueOf(item.getExtraInfo().get("nodeType")))).collect(Collectors.toList()).size() < (StringUtils.equals("commonResult", node.getName()) ? commonResultJobCount : userResultJobCount)) {
                            return false;
                        }
                    } else {
                        // A user node that has not succeeded is complete only when no retry is
                        // pending, judged from its restartCount against the task's repeat times.
                        if (!isUserCalculationJobComplete(node, jobCountInfo.getRestartCount())) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Older logs may lack counts, so they are rebuilt from the task; null when the task is gone.
     */
    private static JobCountInfo getOrRebuildJobCountInfo(TaskMonitoringLog log) {
        JobCountInfo jobCountInfo = log.getJobCountInfo();
        if (jobCountInfo == null) {
            try {
                ScheduleTask task = ScheduleContext.getInstance().getScheduleTaskController().getById(log.getTaskId());
                if (task != null) {
                    jobCountInfo = getJobCountInfo(task);
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return jobCountInfo;
    }

    /**
     * 前置任务失败或者跳过
     *
     * @param log 任务日志信息
     * @return true:前置任务失败或者跳过
     */
    public static boolean isMainTaskUnSuccess(TaskMonitoringLog log) {
        BaseNode preHandleNode = log.getPreHandleNode();
        if (preHandleNode != null) {
            if (LogType.LOG_FAILED.equals(preHandleNode.getStatus())) {
                int restartCount = (int) preHandleNode.getExtraInfo().getOrDefault("restartCount", 0);
                JobCountInfo jobCountInfo = getOrRebuildJobCountInfo(log);
                // A failure is final only once its restartCount reaches the configured repeat
                // times. A missing count is read as 0, so with 0 repeats the first failure is
                // final. If the task is gone, no restart can follow, so the failure is final.
                return jobCountInfo == null || restartCount >= jobCountInfo.getRestartCount();
            } else return LogType.LOG_SKIP.equals(preHandleNode.getStatus());
        } else return false;
    }

    /**
     * Checks the node that sorts first: the first direct base node or, if the first parameter node
     * sorts before it, that parameter node's first base node. It is complete when that node has no
     * extraInfo, lacks restartCount (read as Integer.MAX_VALUE), or its restartCount has reached
     * the limit. For example, with repeat times 2 a count of 1 gives false and a count of 2 gives
     * true.
     */
    private static boolean isUserCalculationJobComplete(TaskCalculationNode node, int restartCount) {
        if (!LogType.LOG_SUCCESS.equals(node.getStatus())) {
            // Empty placeholders keep compareTo and the lookups below working when a list is
            // empty.
            TaskCalculationNode paramNode = node.getParamNodes().stream().findFirst().orElse(new TaskCalculationNode(""));
            BaseNode baseNode = node.getBaseNodes().stream().findFirst().orElse(new BaseNode(""));
            if (paramNode.compareTo(baseNode) < 0) {
                baseNode = paramNode.getBaseNodes().stream().findFirst().orElse(new BaseNode(""));
            }
            LinkedHashMap<String, Object> extraInfo = baseNode.getExtraInfo();
            return CollectionUtils.isEmpty(extraInfo) || (int) extraInfo.getOrDefault("restartCount", Integer.MAX_VALUE) >= restartCount;
        } else return true;
    }

    /**
     * Stops further periodic passes first, then writes every in-memory log once more.
     */
    public static void stop() {
        shutdown();
        saveLogToDatabase();
    }

    /**
     * Double-checked under the class monitor so that concurrent callers shut the pool down once.
     * With the ScheduledThreadPoolExecutor defaults, the periodic pass is not rescheduled after
     * shutdown, while a pass already running completes.
     */
    public static void shutdown() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            synchronized (TaskLogUtil.class) {
                if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
                    scheduledExecutorService.shutdown();
                }
            }
        }
    }

    /**
     * Stores the built log of every in-memory run without deleting any entry, and holds the same
     * cluster lock as the periodic pass.
     */
    public static void saveLogToDatabase() {
        ClusterLock lock = ClusterBridge.getLockFactory().get("schedulerTaskLog", "updateLogLock");
        try {
            lock.lock();
            // The values are read live, not copied; nothing in this loop deletes entries.
            Collection<TaskMonitoringLog> logCollection = (Collection) ScheduleStatusService.taskLogService().getAllEntries().values();
            for (TaskMonitoringLog log : logCollection) {
                // buildTaskLog falls back to its input, so requireNonNull fails only for a null
                // entry. As in prepare, any exception stops the loop and skips the remaining logs.
                ScheduleContext.getInstance().getScheduleTaskLogController().add(calculateScheduleTaskLog(Objects.requireNonNull(buildTaskLog(log))));
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            lock.unlock();
        }
    }


    /**
     * getI18nString also looks up the part before "_" of result node names built by
     * concatResultNodeName, which is why stringified RunType values are registered.
     */
    public static void initI18nKeyMap() {
        registerLogI18nKey("commonResult", "Fine-Schedule-Public-Result");
        registerLogI18nKey("errorMessage", "Fine-Schedule_Error_Message");
        registerLogI18nKey("formulaCondition", "Fine-Schedule_Formula_Condition");
        registerLogI18nKey("templateCalculation", "Fine-Schedule_Template_Calculation");
        registerLogI18nKey("biWarning", "Fine-Schedule_BI_Warning");
        registerLogI18nKey("customClass", "Fine-Schedule_Custom_Class_Condition");
        registerLogI18nKey("initData", "Fine-Schedule_Task_Init_Data");
        registerLogI18nKey("initData", "Fine-Schedule_Task_Create_Calculation_Job");
        registerLogI18nKey("findCalculationClass", "Fine-Schedule_Task_Show_Type_Not_Exist");
        registerLogI18nKey("OutputExcel", "Fine-Schedule_Output_Excel");
        registerLogI18nKey("OutputWord", "Fine-Schedule_Output_Word");
        registerLogI18nKey("OutputPDF", "Fine-Schedule_Output_Pdf");
        registerLogI18nKey("OutputPNG", "Fine-Schedule_Output_Png");
        registerLogI18nKey("OutputHTML", "Fine-Schedule_Output_Html");
        registerLogI18nKey("OutputCpr", "Fine-Schedule_Output_Cpr");
        registerLogI18nKey("OutputFrr", "Fine-Schedule_Output_Frr");
        registerLogI18nKey("OutputOldExcel", "Fine-Schedule_Output_Old_Excel");
        registerLogI18nKey("AdaptiveOutputPDF", "Fine-Schedule_Output_Pdf");
        registerLogI18nKey("AdaptiveOutputImage", "Fine-Schedule_Output_Png");
        registerLogI18nKey("AdaptiveOutputWord", "Fine-Schedule_Output_Word");
        registerLogI18nKey("AdaptiveOutputFrr", "Fine-Schedule_Output_Frr");
        registerLogI18nKey("toAddressCount", "Fine-Schedule_TO_Address_Count");
        registerLogI18nKey("ccAddressCount", "Fine-Schedule_CC_Address_Count");
        registerLogI18nKey("bccAddressCount", "Fine-Schedule_BCC_Address_Count");
        registerLogI18nKey("extraInfo", "Fine-Schedule_Extra_Info");
        registerLogI18nKey("endTime", "Fine-Schedule_End_Time");
        registerLogI18nKey("nodeId", "Fine-Schedule_Node_Id");
        registerLogI18nKey(String.valueOf(RunType.SEND_EMAIL.getValue()), "Fine-Schedule_Send_Email");
        registerLogI18nKey(String.valueOf(RunType.FILE_PRINT.getValue()), "Fine-Schedule_File_Print");
        registerLogI18nKey(String.valueOf(RunType.SEND_FTP.getValue()), "Fine-Schedule_Send_Ftp");
        registerLogI18nKey(String.valueOf(RunType.SEND_SFTP.getValue()), "Fine-Schedule_Send_Sftp");
        registerLogI18nKey(String.valueOf(RunType.SEND_SMS.getValue()), "Fine-Schedule_Send_Sms");
        registerLogI18nKey(String.valueOf(RunType.MOUNT_DIR.getValue()), "Fine-Schedule_Mount_Dir");
        registerLogI18nKey(String.valueOf(RunType.PUSH_MESSAGE.getValue()), "Fine-Schedule_Push_Message");
        registerLogI18nKey(String.valueOf(RunType.CLIENT_NOTIFICATION.getValue()), "Fine-Schedule_Client_To_Notification");
        registerLogI18nKey(String.valueOf(RunType.CUSTOM_CLASS.getValue()), "Fine-Schedule_Custom_Class_Result");
        registerLogI18nKey(String.valueOf(RunType.SEND_FILE.getValue()), "Fine-Schedule_Send_File");
        registerLogI18nKey(String.valueOf(RunType.REPORTING_ACTION.getValue()), "Fine-Schedule_Reporting_Action");
    }

    /**
     * Registering an existing key again replaces its earlier text key.
     */
    public static void registerLogI18nKey(String k, String v) {
        i18nKeyMap.put(k, v);
    }


    /**
     * 根据是否开启用户异构, 统计计算任务数、用户结果任务数与公共结果任务数
     *
     * @param task 定时任务
     * @return 任务数量信息
     */
    public static JobCountInfo getJobCountInfo(ScheduleTask task) {
        ScheduleOutput output = task.getScheduleOutput();
        List<BaseOutputAction> outputActionList = output == null ? new ArrayList<>() : output.getOutputActionList();
        int calculationJobCount = 0;
        int userResultJobCount, commonResultJobCount;
        // With per-user attachments there is one calculation job per user plus one for the common
        // result, so 5 users give 6. A null user group leaves the count at 0, so isTaskComplete's
        // size check never holds a run back.
        if (ScheduleUtils.isCreateAttachByUsername(task)) {
            if (task.getUserGroup() != null) {
                calculationJobCount = task.getUserGroup().createUserNameArray().length + 1;
            }
            // Actions executed per user count as user results and the rest as common results; for
            // example, 4 actions with 1 per-user action give 1 and 3.
            userResultJobCount = (int) outputActionList.stream().filter(BaseOutputAction::willExecuteByUser).count();
            commonResultJobCount = outputActionList.size() - userResultJobCount;
        } else {
            // Without per-user attachments, a single calculation job produces every output as a
            // common result.
            userResultJobCount = 0;
            calculationJobCount = 1;
            commonResultJobCount = outputActionList.size();
        }
        // The task's repeat times become the restartCount limit compared in isMainTaskUnSuccess
        // and isUserCalculationJobComplete.
        return new JobCountInfo(calculationJobCount, userResultJobCount, commonResultJobCount, task.getRepeatTimes());
    }


    /**
     * 定时任务主任务准备执行前, 初始化任务日志
     *
     * @param sameFireMark
     * @param task
     */
    public static void mainTaskStart(String sameFireMark, ScheduleTask task) {
        // Creates the run's entry, which later callbacks fetch and update. Exceptions, such as one
        // thrown for a null task or condition, are logged by message only, and the run is then
        // left without an entry.
        try {
            TaskMonitoringLog log = new TaskMonitoringLog();
            log.setSameFireMark(sameFireMark);
            log.setTaskId(task.getId());
            log.setJobCountInfo(getJobCountInfo(task));
            log.setUpdateTime(new Date());
            log.setStartTime(new Date());
            log.setTaskName(task.getTaskName());
            log.setTaskConditionType(task.getTaskCondition().getType());
            flushToStateService(sameFireMark, log);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }

    /**
     * 前置任务完成后, 记录前置任务的状态与返回信息
     *
     * @param sameFireMark
     * @param status
     * @param errMsg
     * @param restartCount
     */
    public static void preHandle(String sameFireMark, LogType status, String errMsg, LinkedHashMap<String, Object> restartCount) {
        try {
            TaskMonitoringLog log = ScheduleStatusService.taskLogService().get(sameFireMark);
            if (log == null) {
                // If the entry is gone, for example already removed as complete after being
                // stored, the method falls back to the stored task log with the same id. A missing
                // stored log throws, and that exception is only logged.
                ScheduleTaskLog taskLog = ScheduleContext.getInstance().getScheduleTaskLogController().getById(sameFireMark);
                log = taskLog.getTaskMonitoringLog();
            }
            log.setStatus(status);
            // The message is passed to BaseNode's String constructor. Its extraInfo carries the
            // restartCount that isMainTaskUnSuccess compares with the repeat times.
            BaseNode preHandleNode = new BaseNode(errMsg);
            preHandleNode.setStatus(status);
            preHandleNode.setExtraInfo(generateCommonExtraInfo(restartCount));
            log.setPreHandleNode(preHandleNode);
            log.setUpdateTime(new Date());
            // Writing back also re-creates the status entry when the log was taken from the stored
            // record.
            flushToStateService(sameFireMark, log);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }

    public static void initDataSuccess(String sameFireMark) {
        try {
            TaskMonitoringLog log = ScheduleStatusService.taskLogService().get(sameFireMark);
            if (log == null) {
                ScheduleTaskLog taskLog = ScheduleContext.getInstance().getScheduleTaskLogController().getById(sameFireMark);
                log = taskLog.getTaskMonitoringLog();
            }
            // Clearing the pre-handle node makes isMainTaskUnSuccess false and lets
            // calculateScheduleTaskLog take the run status from the user nodes.
            log.setPreHandleNode(null);
            flushToStateService(sameFireMark, log);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }

    /**
     * 记录初始化数据节点, username 为空时记为公共结果
     *
     * @param sameFireMark
     * @param username
     * @param status
     * @param restartCount
     */
    public static void checkTemplateExist(String sameFireMark, String username, LogType status, @Nullable LinkedHashMap<String, Object> restartCount) {
        try {
            // An empty username files the record under the shared "commonResult" user node, the
            // one checked against commonResultJobCount.
            username = StringUtils.isEmpty(username) ? "commonResult" : username;
            BaseNode node = new BaseNode()
                    .name("initData")
                    .username(username)
                    .status(status)
                    .extraInfo(generateCommonExtraInfo(restartCount));
            // Reaches the shared node list only when this same thread later calls
            // pushCalculationNodeLog.
            calculationNodeLogs.get().add(node);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }

    /**
     * Records one calculated template, named by templateId, under the user, and under its
     * parameter node when templateParam is non-empty.
     */
    public static void updateCalculateNode(String sameFireMark, String username, String templateParam, String templateName, LogType status, String templateId, LinkedHashMap<String, Object> restartCount) {
        try {
            username = StringUtils.isEmpty(username) ? "commonResult" : username;
            BaseNode node = new BaseNode()
                    .name(templateId)
                    .username(username)
                    .templateParam(templateParam)
                    .templateName(templateName)
                    .status(status)
                    .extraInfo(generateCommonExtraInfo(restartCount));
            calculationNodeLogs.get().add(node);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }

    }

    /**
     * Same shape as updateCalculateNode but named by resultName, and also buffered per thread.
     */
    public static void updateExportResult(String sameFireMark, String username, String templateParam, String templateName, LogType status, String resultName, LinkedHashMap<String, Object> restartCount) {
        try {
            username = StringUtils.isEmpty(username) ? "commonResult" : username;
            BaseNode node = new BaseNode()
                    .name(resultName)
                    .username(username)
                    .templateParam(templateParam)
                    .templateName(templateName)
                    .status(status)
                    .extraInfo(generateCommonExtraInfo(restartCount));
            calculationNodeLogs.get().add(node);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }

    /**
     * Unlike the buffered callbacks, writes straight to the shared list, so the next build sees
     * the record without pushCalculationNodeLog.
     */
    public static void updateResultNode(String sameFireMark, String username, LogType status, String resultName, LinkedHashMap<String, Object> restartCount) {
        try {
            username = StringUtils.isEmpty(username) ? "commonResult" : username;
            // Adds nodeType to the caller's map, which is then copied into extraInfo. This tag is
            // what buildTaskLog keeps across restarts and what isTaskComplete counts. A null map
            // throws here, and the record is then only logged.
            restartCount.put("nodeType", "resultNode");
            BaseNode node = new BaseNode()
                    .name(resultName)
                    .username(username)
                    .status(status)
                    .extraInfo(generateCommonExtraInfo(restartCount));
            // With no templateParam, buildTaskLog files this record directly under the user node.
            getNodeLogList(sameFireMark).add(node);

        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }


    /**
     * An empty buffer returns early without touching the shared list.
     */
    public static void pushCalculationNodeLog(String sameFireMark) {
        if (CollectionUtils.isEmpty(calculationNodeLogs.get())) {
            return;
        }
        getNodeLogList(sameFireMark).addAll(calculationNodeLogs.get());
        // remove() clears this thread's buffer and the next get() yields a new empty list, so
        // pooled threads do not carry records into another run.
        calculationNodeLogs.remove();
    }




    /**
     * Builds a fresh map holding endTime formatted now, the current job's restartCount, and nodeId
     * in cluster mode. originMap entries are added last and override these; for example, a
     * caller-supplied restartCount replaces the job's.
     */
    public static LinkedHashMap<String, Object> generateCommonExtraInfo(@Nullable LinkedHashMap<String, Object> originMap) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        map.put("restartCount", AbstractScheduleJob.getCurrentRestartCounts());
        if (ClusterBridge.isClusterMode()) {
            map.put("nodeId", ClusterBridge.getView().getCurrentId());
        }
        if (!CollectionUtils.isEmpty(originMap)) {
            map.putAll(originMap);
        }
        return map;
    }

    /**
     * 将日志信息转化为定时任务实例日志
     *
     * @param taskMonitoringLog
     * @return
     */

    public static ScheduleTaskLog calculateScheduleTaskLog(TaskMonitoringLog taskMonitoringLog) {
        // Mutates the passed log in place: sorts each level so that its first element is the one
        // shown, then lifts statuses upward from base nodes to parameter nodes to user nodes to
        // the run.
        taskMonitoringLog.getUserNodes().forEach(s -> {
            s.getBaseNodes().sort(BaseNode::compareTo);
            s.getParamNodes().forEach(node -> {
                node.getBaseNodes().sort(BaseNode::compareTo);
                // A parameter node takes the status of its first base node after sorting.
                node.setStatus(node.getBaseNodes().stream().findFirst().orElse(new BaseNode()).getStatus());
            });
            // Parameter nodes are ordered by compareCalculationNode, that is, by status priority
            // and then by name.
            s.getParamNodes().sort(TaskLogUtil::compareCalculationNode);
            TaskCalculationNode paramNode = s.getParamNodes().stream().findFirst().orElse(new TaskCalculationNode(""));
            BaseNode baseNode = s.getBaseNodes().stream().findFirst().orElse(new BaseNode(""));
            // The user node takes the status of whichever of its first parameter node and first
            // base node compares lower under BaseNode.compareTo.
            if (paramNode.compareTo(baseNode) < 0) {
                s.setStatus(paramNode.getStatus());
            } else {
                s.setStatus(baseNode.getStatus());
            }
        });

        // After sorting, the first user node has the lowest status priority value, and it decides
        // the run status below.
        taskMonitoringLog.getUserNodes().sort(TaskLogUtil::compareCalculationNode);

        // A pre-handle node that is not LOG_SUCCESS overrides the user nodes; one that succeeded,
        // or none at all, defers to the first user node.
        if (taskMonitoringLog.getPreHandleNode() != null) {
            if (taskMonitoringLog.getPreHandleNode().getStatus() == LogType.LOG_SUCCESS) {
                taskMonitoringLog.setStatus(taskMonitoringLog.getUserNodes().stream().findFirst().orElse(new TaskCalculationNode("")).getStatus());
            } else {
                taskMonitoringLog.setStatus(taskMonitoringLog.getPreHandleNode().getStatus());
            }
        } else {
            taskMonitoringLog.setStatus(taskMonitoringLog.getUserNodes().stream().findFirst().orElse(new TaskCalculationNode()).getStatus());
        }
        // The same-fire mark becomes the stored log id, which preHandle and initDataSuccess use to
        // fall back to this record.
        return new ScheduleTaskLog()
                .id(taskMonitoringLog.getSameFireMark())
                .taskId(taskMonitoringLog.getTaskId())
                .taskName(taskMonitoringLog.getTaskName())
                .logTime(taskMonitoringLog.getStartTime())
                .logType(taskMonitoringLog.getStatus())
                .taskMonitoringLog(taskMonitoringLog);
    }

    /**
     * Orders ascending by status priority() value and breaks ties by name; a null status or name
     * throws.
     */
    public static int compareCalculationNode(TaskCalculationNode o1, TaskCalculationNode o2) {
        int result = Integer.compare(o1.getStatus().priority(), o2.getStatus().priority());
        if (result != 0) {
            return result;
        }
        return o1.getName().compareTo(o2.getName());
    }


    /**
     * Works on a JSON copy, so localizing names and details does not alter the passed monitoring
     * log. The same scheduleTaskLog is returned, now with flat display nodes and without its
     * monitoring log.
     */
    public static ScheduleTaskLog handleLogI18n(ScheduleTaskLog scheduleTaskLog) throws JsonProcessingException {
        List<BaseNode> list = new ArrayList<>();
        ObjectMapper cloneObjectMapper = new ObjectMapper();
        TaskMonitoringLog cloneLog = cloneObjectMapper.readValue(cloneObjectMapper.writeValueAsString(scheduleTaskLog.getTaskMonitoringLog()), TaskMonitoringLog.class);

        if (cloneLog.getPreHandleNode() != null) {
            // Marks the log as having a pre-handle step and lists that node first.
            scheduleTaskLog.setExistCustomClassCondition(true);
            cloneLog.getPreHandleNode().setName(getI18nString(cloneLog.getPreHandleNode().getName(), cloneLog.getPreHandleNode().getTemplateName()));
            extraInfoToDetails(cloneLog.getPreHandleNode());
            list.add(cloneLog.getPreHandleNode());
        }
        cloneLog.getUserNodes().forEach(s -> {
            // Only the shared node's name is a lookup key; the other user node names are usernames
            // and stay as they are.
            if (StringUtils.equals("commonResult", s.getName())) {
                s.setName(getI18nString(s.getName(), s.getTemplateName()));
            }
            s.getBaseNodes().forEach(TaskLogUtil::extraInfoToDetails);
            s.getParamNodes().forEach(node -> node.getBaseNodes().forEach(TaskLogUtil::extraInfoToDetails));
        });
        // Each user node contributes what its format() returns, in the order set by
        // calculateScheduleTaskLog.
        cloneLog.getUserNodes().forEach(s -> list.add(s.format()));
        scheduleTaskLog.setUserNodes(list);
        scheduleTaskLog.setTaskMonitoringLog(null);
        return scheduleTaskLog;
    }

    /**
     * Localizes the node name and turns extraInfo into "label: value;" lines, in the map's
     * insertion order, for registered keys and keys containing "_"; other keys such as
     * restartCount are left out.
     */
    public static void extraInfoToDetails(BaseNode baseNode) {
        String templateName = baseNode.getTemplateName();
        baseNode.setName(getI18nString(baseNode.getName(), templateName));
        StringBuilder str = new StringBuilder();
        baseNode.getExtraInfo().forEach((k, v) -> {
            if (i18nKeyMap.containsKey(k) || k.contains("_")) {
                str.append(getI18nString(k, templateName)).append(": ").append(v).append(";\n");
            }
        });
        // Drops only the final newline. Nodes whose extraInfo came from generateCommonExtraInfo
        // always hold endTime, a registered key, so the builder is never empty for them.
        baseNode.setDetails(str.substring(0, str.length() - 1));
    }


    /**
     * Handles three cases: a registered key uses its text key with templateName as the argument;
     * an unregistered key with "_" is split and looked up by its first part; any other key is
     * returned unchanged.
     */
    public static String getI18nString(String key, String templateName) {
        if (!i18nKeyMap.containsKey(key)) {
            if (key.contains("_")) {
                String[] strs = spiltResultNodeName(key);
                // For client notification names, the second part is passed as an extra first
                // argument; for example, "<value>_SomeAction" gives the arguments SomeAction and
                // templateName.
                if (String.valueOf(RunType.CLIENT_NOTIFICATION.getValue()).equals(strs[0])) {
                    return InterProviderFactory.getFrontProvider().getLocText(i18nKeyMap.getOrDefault(strs[0], strs[0]), new String[]{strs[1], templateName});
                } else {
                    // An unregistered first part is used as its own text key.
                    return InterProviderFactory.getFrontProvider().getLocText(i18nKeyMap.getOrDefault(strs[0], strs[0]), new String[]{templateName});
                }
            } else return key;
        } else {

            return InterProviderFactory.getFrontProvider().getLocText(i18nKeyMap.get(key), new String[]{templateName});
        }
    }

    /**
     * Builds result node names of the form "<RunType value>_<action class simple name>", whose
     * first part getI18nString maps through the RunType entries of initI18nKeyMap; a null argument
     * yields "initData".
     */
    public static String concatResultNodeName(RunType runType, BaseOutputAction outputAction) {
        if (runType == null || outputAction == null) {
            return "initData";
        }
        return runType.getValue() + "_" + outputAction.getClass().getSimpleName();
    }

    /**
     * split takes a regex, but "_" has no special meaning in it; a name with more underscores
     * yields more parts, of which only the first two are read.
     */
    public static String[] spiltResultNodeName(String name) {
        return name.split("_");
    }

    /**
     * Returns the first element whose name equals name and, when cacheName is non-empty, whose
     * template name equals cacheName. Otherwise it creates one with type's no-argument
     * constructor, names it and appends it to the list. The node returned is the list element
     * itself, so the caller's changes land in the tree.
     */
    public static <T extends BaseNode> T findFromList(List<T> list, String name, String cacheName, Class<T> type) throws IllegalAccessException, InstantiationException {
        Optional<T> find = list.stream().filter(node -> StringUtils.equals(node.getName(), name) && (StringUtils.isEmpty(cacheName) || StringUtils.equals(cacheName, node.getTemplateName()))).findFirst();
        if (find.isPresent()) {
            return find.get();
        } else {
            T node = type.newInstance();
            node.setName(name);
            if (StringUtils.isNotEmpty(cacheName)) {
                node.setTemplateName(cacheName);
            }
            list.add(node);
            return node;
        }
    }

    /**
     * With logging disabled, it hands out a throwaway list, so added records are lost and builds
     * see no nodes; otherwise it returns the list the collection client holds under that name.
     */
    public static FineList<BaseNode> getNodeLogList(String name) {
        if (DefaultScheduleConfig.getInstance().isDisableScheduleLog()) {
            return new StandaloneList<>();
        }
        return FineCollections.getInstance().getClient().getList(name);
    }

    /**
     * With logging disabled nothing is stored, so later lookups of the mark find no entry and
     * preHandle and initDataSuccess fall back to the stored log.
     */
    private static void flushToStateService(String listName, TaskMonitoringLog monitoringLog) throws Exception {
        if (DefaultScheduleConfig.getInstance().isDisableScheduleLog()) {
            return;
        }
        ScheduleStatusService.taskLogService().put(listName, monitoringLog);
    }
}
