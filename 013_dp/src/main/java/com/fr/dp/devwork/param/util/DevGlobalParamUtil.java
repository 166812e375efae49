/*
 * Turns the global parameters referenced in a piece of content into scheduler Param objects.
 * getGlobalParams collects the referenced names and keeps the stored global parameters with those
 * names. Static parameters take their stored value. Dynamic ones are computed by running a preview
 * of a parameter-assignment node, but only when a WorkLogInfo is supplied. While a dynamic value
 * is computed, the work is moved to BUILDING and progress messages are submitted to the monitor.
 * On failure the work is finished with a BUILD_FAILED entry, its execution record is saved as
 * BUILD_FAIL, and a RuntimeException aborts the whole resolution.
 */
package com.fr.dp.devwork.param.util;

import com.solberix.utils.CompareUtils;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.devwork.instance.application.services.WorkExecRecordServiceHolder;
import com.fr.dp.devwork.instance.application.services.impl.DataDevInstanceServiceImpl;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.preview.PreviewEntityRequest;
import com.fr.dp.devwork.work.application.services.impl.DataDevPreviewService;
import com.fr.dp.devwork.work.builder.utils.WorkBuildResultNotifyUtil;
import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.devwork.work.param.DevParamEntity;
import com.fr.dp.devwork.work.param.DevParamType;
import com.fr.dp.devwork.work.param.ParamEntity;
import com.fr.dp.devwork.work.param.domain.dataobject.GlobalParamBean;
import com.fr.dp.devwork.work.param.impl.CyclicTimeParam;
import com.fr.dp.devwork.work.param.services.GlobalParamService;
import com.fr.dp.domain.RecordRequestBean;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.ExecLogFileManager;
import com.fr.dp.monitor.WorkRecordMonitor;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.dp.monitor.log.message.LogInfo;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.WorkStatusLog;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.DPParamValueType;
import com.fr.dp.scheduler.distributed.spi.metadata.Param;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.dp.websocket.push.WSPushManager;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class DevGlobalParamUtil {

    private static final DPLogger logger = DPLogger.getLogger();

    private static final DataDevPreviewService previewService = new DataDevPreviewService();

    private static final DataDevInstanceService dataDevInstanceService = new DataDevInstanceServiceImpl();

    /**
     * Without a WorkLogInfo, dynamic parameters are not evaluated and resolve to their stored
     * value, as static ones do.
     */
    public static List<Param> getGlobalParams(long now, String content) {
        return getGlobalParams(now, content, StringUtils.PARAM_SYMBOL, null);
    }

    public static List<Param> getGlobalParams(long now, String content, WorkLogInfo workLogInfo) {
        return getGlobalParams(now, content, StringUtils.PARAM_SYMBOL, workLogInfo);
    }

    /**
     * Names captured by group 1 of the pattern select which stored global parameters are resolved.
     * Captured names with no stored parameter are skipped silently, with no error.
     */
    public static List<Param> getGlobalParams(long now, String content, Pattern pattern, WorkLogInfo workLogInfo) {
        Matcher matcher = pattern.matcher(content);
        // A set is used so a parameter referenced several times in the content is resolved only
        // once.
        Set<String> params = new HashSet<>();
        while (matcher.find()) {
            params.add(matcher.group(1));
        }
        GlobalParamService service = DPServiceFactory.getService(GlobalParamService.class);
        List<DPParam> paramList = service.getAll()
                .stream()
                .filter(e -> params.contains(e.getName()))
                .map(paramBean -> {
                    String value;
                    if (paramBean.getParamType().equals("DYNAMIC") && workLogInfo != null) {
                        // Assumes the work already has at least one status log; the newest one
                        // decides whether a BUILDING entry exists yet.
                        WorkStatusLog lastStatusLog = workLogInfo.getWorkStatusLogs().get(workLogInfo.getWorkStatusLogs().size() - 1);
                        // Only the first dynamic parameter opens a new BUILDING entry. Later ones
                        // find BUILDING as the last status and append to it. For example, with two
                        // dynamic parameters both sets of start and success messages end up in one
                        // entry.
                        boolean isFirstGlobalParam = !"BUILDING".equals(lastStatusLog.getStatus());
                        WorkStatusLog statusLog = isFirstGlobalParam ? new WorkStatusLog("BUILDING", System.currentTimeMillis()) : lastStatusLog;
                        if (isFirstGlobalParam) {
                            workLogInfo.setWorkStatus("BUILDING");
                        }
                        if (isFirstGlobalParam && !CompareUtils.isEqual(workLogInfo.getWorkStatus(), "FINISHED")) {
                            workLogInfo.addWorkStatusLog(statusLog);
                        }
                        try {
                            String startMessage = String.format(InterProviderFactory.getProvider().getLocText("FDL_DataDev_Global_Param_Start"), paramBean.getName());
                            updateLogAndPush(statusLog, workLogInfo, startMessage, LogLevel.BASIC);
                            // Running the preview may take time, so the start message is submitted
                            // first and shows progress before the value is known.
                            value = getDynamicValue(paramBean);
                            String successMessage = String.format(InterProviderFactory.getProvider().getLocText("FDL_DataDev_Global_Param_Success"), paramBean.getName());
                            updateLogAndPush(statusLog, workLogInfo, successMessage, LogLevel.BASIC);
                        } catch (Exception e) {
                            // Any exception from evaluation lands here: the work gets a
                            // BUILD_FAILED entry and is marked finished. Build listeners are then
                            // told of the failure with the localised message.
                            String failMessage = String.format(InterProviderFactory.getProvider().getLocText("FDL_DataDev_Global_Param_Fail"), paramBean.getName(), e.getMessage());
                            WorkStatusLog failLog = new WorkStatusLog("BUILD_FAILED", System.currentTimeMillis());
                            if (!CompareUtils.isEqual(workLogInfo.getWorkStatus(), "FINISHED")) {
                                workLogInfo.addWorkStatusLog(failLog);
                            }
                            updateLogAndPush(failLog, workLogInfo, failMessage, LogLevel.ERROR);
                            failed(workLogInfo.getWorkId(), workLogInfo);
                            WorkBuildResultNotifyUtil.noticeWorkFailed(workLogInfo.getWorkId(), "", workLogInfo.getExecutorId(), failMessage);
                            // Rethrowing inside the stream's map stops resolution, so global
                            // parameters after the failing one are never evaluated.
                            throw new RuntimeException(e);
                        }
                    } else {
                        value = paramBean.getValue();
                    }
                    // A missing value type, or the literal text "null", defaults to STRING. The
                    // default is written back onto the bean returned by the service.
                    if (com.fr.third.org.apache.commons.lang3.StringUtils.isEmpty(paramBean.getValueType()) || "null".equals(paramBean.getValueType())) {
                        paramBean.setValueType("STRING");
                    }
                    ParamEntity entity = ParamEntity.Builder
                            .aParamEntity()
                            .withName(paramBean.getName())
                            .withValue(value)
                            .withValueType(paramBean.getValueType())
                            .build();
                    return DevParamType.fromCustomEntity(entity);
                }).collect(Collectors.toList());
        // The cast assumes every DATE parameter built by fromCustomEntity is a CyclicTimeParam.
        // Passing the caller's timestamp makes its value relative to that moment rather than to
        // the conversion time.
        paramList.stream().filter(p -> p.getValueType() == DPParamValueType.DATE).forEach(p -> ((CyclicTimeParam) p).setNow(now));
        // Each result carries the source tag "GLOBAL" and keeps its formula value alongside the
        // rendered string value.
        return paramList
                .stream()
                .map(dpParam -> new Param(
                        dpParam.getName(),
                        dpParam.getValueAsString(),
                        "GLOBAL",
                        dpParam.getFormulaValue()
                ))
                .collect(Collectors.toList());
    }

    /**
     * Builds a preview request for a single PARAM_ASSIGN node from the bean's reader and output
     * configurations. It runs the preview and joins the string list returned under the parameter's
     * name into one comma-separated value.
     */
    private static String getDynamicValue(GlobalParamBean bean) throws Exception {
        PreviewEntityRequest entity = new PreviewEntityRequest();
        entity.setParamEntity(new DevParamEntity());
        Map<String, Object> previewOptions = new HashMap<>();
        previewOptions.put("chosenNodeId", bean.getId());
        previewOptions.put("previewType", "PARAM_PREVIEW");
        entity.setPreviewOptions(previewOptions);
        ComponentDto node = new ComponentDto();
        node.setType("PARAM_ASSIGN");
        LinkedHashMap<String, Object> value = new LinkedHashMap<>();
        Configuration readerConfig = Configuration.from(bean.getReader());
        // Forces the first reader sample to the full-row sample type before the reader
        // configuration is copied into the node.
        readerConfig.set("nodeContent.samples[0].sampleType", "fullRow");
        value.put("reader", readerConfig.toMap());
        value.put("output", bean.getOutput());
        value.put("id", bean.getId());
        value.put("executeLogic", "AND");
        value.put("disabled", false);
        value.put("name", bean.getName());
        node.setValue(value);
        entity.setNode(node);
        // The preview result is expected to be a HashMap whose entry for the parameter name is an
        // ArrayList of strings.
        ArrayList<String> results = (ArrayList<String>) ((HashMap) previewService.preview(entity)).get(bean.getName());
        Configuration outputConfig = Configuration.from(bean.getOutput());
        String separatorType = outputConfig.getString("nodeContent.outputParamEntities[0].separatorType");
        // With separator type STRING each value is quoted, e.g. [a, b] gives 'a','b'; otherwise it
        // gives a,b. An empty list gives an empty string either way.
        if ("STRING".equals(separatorType)) {
            return results.stream()
                    .map(t -> "'" + t + "'")
                    .collect(Collectors.joining(","));
        }
        return String.join(",", results);
    }

    /**
     * Marks the work FINISHED at the current time, submits it to the monitor and pushes a record
     * change to the front end. Then, if an execution record exists for the executor, it sets the
     * record to BUILD_FAIL and writes the updated log file.
     */
    @SuppressWarnings("unchecked")
    private static void failed(String workId, WorkLogInfo workLogInfo) {
        long finishTime = System.currentTimeMillis();
        workLogInfo.setWorkStatus("FINISHED");
        workLogInfo.setFinishTime(finishTime);
        // 将执行状态和日志发往监控服务
        WorkRecordMonitor.MONITOR.submit(workId, workLogInfo);
        // 通知前端日志更改
        WSPushManager.INSTANCE.markChange("dp_dev_record", new RecordRequestBean(workId, workLogInfo.getExecutorId()));
        // 将执行结果和日志写入文件持久化保存
        WorkExecRecordEntity recordEntity = WorkExecRecordServiceHolder.getInstance().get(workLogInfo.getExecutorId());
        // With no execution record nothing is persisted, but the monitor and the front end have
        // already been told.
        if (recordEntity == null) {
            return;
        }
        recordEntity.setTaskStatus(ExecuteTaskStatus.BUILD_FAIL);
        recordEntity.setFinishTime(workLogInfo.getFinishTime());
        // The existing log file for the record is loaded and only its workLogInfo entry is
        // replaced, so other stored entries are kept.
        Map<String, Object> logMap = ExecLogFileManager.INSTANCE.get(recordEntity.getPath());
        logMap.put("workLogInfo", workLogInfo);
        // The saved file path replaces the record's old path before the record is stored again.
        String path = ExecLogFileManager.INSTANCE.save(logMap, workLogInfo.getExecutorId());
        recordEntity.setPath(path);
        WorkExecRecordServiceHolder.getInstance().addRecord(recordEntity);
    }


    /**
     * Appends the message to the given status entry, then resubmits the whole WorkLogInfo to the
     * monitor so watchers see each step. ERROR messages go to the error log; every other level
     * goes to the basic log.
     */
    private static void updateLogAndPush(WorkStatusLog workStatusLog, WorkLogInfo workLogInfo, String message, LogLevel level) {
        workStatusLog.getLogInfos().add(new LogInfo(level.getName(), message));
        WorkRecordMonitor.MONITOR.submit(workLogInfo.getWorkId(), workLogInfo);
        if (level == LogLevel.ERROR) {
            logger.error(message);
        } else {
            logger.basic(message);
        }
    }

}
