/*
 * Builds and sends two kinds of notice for a finished work run. The failure notice gathers ERROR
 * entries from each job log, including jobs nested inside loop containers. The dirty-data notice
 * sums dirty-record counts per error type across the sync statistics. Each public method first
 * checks the notice's enable flags, then fills a subject, a localized body and an SMS parameter
 * map. It picks the template code and suffix from the matching detail flag and calls
 * NoticeUtil.notice with a key made of the work id and a fixed tag. The helper chains
 * getNodeErrorMessage→addMessage and getDirtyReason run only in the detail branches.
 */
package com.fr.dp.devwork.work.builder.utils;

import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.devwork.instance.application.services.WorkExecRecordServiceHolder;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.monitor.log.JobLogInfo;
import com.fr.dp.monitor.log.LoopJobLogInfo;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.StepLogInfo;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.monitor.statistic.DirtyDataMessageCount;
import com.fr.dp.monitor.statistic.StatisticSyncInfo;
import com.fr.dp.notice.NoticeContent;
import com.fr.dp.notice.NoticeEntity;
import com.fr.dp.notice.NoticeUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 通知器
 */
public class WorkExecResultNotifyUtil {
    private static final String DIRTY_DATA_SMS_TEMPLATE_ID = "1286";
    private static final String DIRTY_DATA_SMS_TEMPLATE_ID_DETAIL = "1287";
    /**
     * At most this many error types are written out in a dirty-data reason; any further types only
     * cause the "etc." template to wrap the text.
     */
    public static final int ERROR_REASON_LIMIT = 3;
    /**
     * The text is looked up once, when the class initialises, and the same string is reused for
     * every notice.
     */
    public static final String DIRTY_DATA_SUFFIX = InterProviderFactory.getProvider()
            .getLocText("FDL_DataDev_Dirty_Data_Notify_Content_Suffix");
    /**
     * This tag and the one below are joined to the work id with "_", so the failure and dirty-data
     * notices for one work pass different keys to NoticeUtil.notice.
     */
    private static final String DIRTY_DATA_ERROR_SUFFIX = "fixedTimeDirtyDataError";
    private static final String WORK_FAIL_ERROR_SUFFIX = "workFailError";

    public static void noticeWorkFailed(
            NoticeEntity notice, String workId, String workName, String executeId, WorkLogInfo workLogInfo) {
        // notice must be non-null; a disabled notice returns before the execution record is read.
        if (!notice.isNotification()) {
            return;
        }

        String subject = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Notify_Fail_Subject",
                new String[]{workName});

        WorkExecRecordEntity executeRecordEntity = WorkExecRecordServiceHolder.getInstance().get(executeId);
        // Unlike the build-result variant, a missing execution record means no notice is sent at
        // all.
        if (executeRecordEntity == null) {
            return;
        }

        String startTime = TimeUtil.format(executeRecordEntity.getStartTime());
        String finishTime = TimeUtil.format(System.currentTimeMillis());
        String suffix = "";
        JSONObject param = JSONObject.create()
                .put("#etltask#", workName)
                .put("#begintime#", startTime)
                .put("#endtime#", finishTime);
        String bodyContent;
        if (notice.getNoticeConfig().isNotifyInDetail()) {
            String errorMessage = getNodeErrorMessage(workLogInfo);
            bodyContent = InterProviderFactory.getProvider()
                    .getLocText("FDL_DataDev_Notify_Fail_Detail_Content_Template",
                            new String[]{workName, startTime, finishTime, errorMessage});
            suffix = WorkResultNotifyConstants.WORK_FAIL_SUFFIX;
            // Only the SMS parameter is truncated, to 100 bytes; the body carries the full joined
            // message.
            param.put("#errormessage#", NoticeUtil.truncateStringByByteLength(errorMessage, 100));
        } else {
            bodyContent = InterProviderFactory.getProvider()
                    .getLocText("Dec-Plugin_Prep_Notify_Fail_Content",
                            new String[]{workName, startTime, finishTime});
        }
        NoticeContent content = NoticeContent.Builder.aNoticeContent()
                .withSubject(subject)
                .withContent(bodyContent)
                .withTemplateCode(notice.getNoticeConfig().isNotifyInDetail()
                        ? WorkResultNotifyConstants.SMS_TEMPLATE_ID_DETAIL
                        : WorkResultNotifyConstants.SMS_TEMPLATE_ID)
                .withParam(param)
                .withSuffix(suffix)
                .build();
        NoticeUtil.notice(notice, content, workId + "_" + WORK_FAIL_ERROR_SUFFIX);
    }

    /**
     * Walks the top-level job logs in order. For a loop job it visits every job list in its
     * container map and adds each one, while the loop job's own log entries are not read. Because
     * addMessage ends every non-empty contribution with ";", dropping the last character removes
     * the final separator, so "a;b;" becomes "a;b".
     */
    private static String getNodeErrorMessage(WorkLogInfo workLogInfo) {
        StringBuilder nodeErrorMessage = new StringBuilder();
        for (JobLogInfo jobLogInfo : workLogInfo.getJobLogInfos()) {
            if (jobLogInfo instanceof LoopJobLogInfo) {
                LoopJobLogInfo loopJobLogInfo = (LoopJobLogInfo) jobLogInfo;
                Map<Integer, List<JobLogInfo>> containerLogs = loopJobLogInfo.getContainerLogs();
                containerLogs.values().forEach(infos -> infos.forEach(info -> addMessage(nodeErrorMessage, info)));
            } else {
                addMessage(nodeErrorMessage, jobLogInfo);
            }
        }
        if (nodeErrorMessage.length() > 0) {
            nodeErrorMessage.deleteCharAt(nodeErrorMessage.length() - 1);
        }
        // Newlines and tabs are removed after joining. This also removes the "\n" that addMessage
        // places between several error contents of one job, so those contents run together.
        return nodeErrorMessage.toString().replaceAll("[\n\t]", "");
    }

    /**
     * Appends two parts for one job, with no separator between them. First come the ERROR step
     * entries, each formatted with job and step name and joined by ";". Then every ERROR entry,
     * step or not, is merged into one message ending in ";". An ERROR step entry therefore appears
     * in both parts, and a job with no ERROR entries adds nothing.
     */
    private static void addMessage(StringBuilder nodeErrorMessage, JobLogInfo jobLogInfo) {
        String stepMessage = jobLogInfo.getLogInfos().stream()
                .filter(logInfo -> logInfo instanceof StepLogInfo && LogLevel.ERROR == LogLevel.getLogLevel(logInfo.getLevel()))
                .map(stepLog -> InterProviderFactory.getProvider()
                        .getLocText("FDL_DataDev_Notify_Fail_Detail_Content_Step_Message", new String[]{
                                jobLogInfo.getJobName(), ((StepLogInfo) stepLog).getStepName(), stepLog.getContent()
                        }))
                .collect(Collectors.joining(";"));
        nodeErrorMessage.append(stepMessage);

        List<TypeLogInfo> errorLogInfos =
                jobLogInfo.getLogInfos().stream()
                        .filter(logInfo -> LogLevel.ERROR == LogLevel.getLogLevel(logInfo.getLevel()))
                        .collect(Collectors.toList());
        if (!errorLogInfos.isEmpty()) {
            //节点内直接把多个error日志的content拼接
            String errorLog = errorLogInfos.stream()
                    .map(logInfo -> StringUtils.isEmpty(logInfo.getContent()) ? jobLogInfo.getJobStatus() : logInfo.getContent())
                    .collect(Collectors.joining("\n"));
            String message = InterProviderFactory.getProvider()
                    .getLocText("FDL_DataDev_Notify_Fail_Detail_Content_Message",
                            new String[]{jobLogInfo.getJobName(), errorLog});
            // getNodeErrorMessage relies on this trailing ";" when it strips the last character.
            nodeErrorMessage.append(message).append(";");
        }
    }

    /**
     * 发送脏数据通知
     */
    public static void noticeDirtyDate(NoticeEntity notice, String workId, String workName, List<StatisticSyncInfo> syncInfoList) {
        // Both flags must be set; either being off skips the notice silently.
        if (notice.isNotification() && notice.getNoticeConfig().isNotifyDirtyData()) {
            String subject = InterProviderFactory.getProvider().getLocText("FDL_DataDev_Dirty_Data_Notify_Subject");
            String suffix = "";
            JSONObject param = JSONObject.create()
                    .put("#taskname#", workName);
            String bodyContent;
            if (notice.getNoticeConfig().isNotifyDirtyDataInDetail()) {
                String dirtyReason = getDirtyReason(syncInfoList);
                bodyContent = InterProviderFactory.getProvider()
                        .getLocText("FDL_DataDev_Dirty_Data_Notify_Content_Detail",
                                new String[]{workName, dirtyReason});
                suffix = DIRTY_DATA_SUFFIX;
                // The reason is cut to 100 bytes for the #errorReason# SMS parameter, while the
                // body keeps it whole.
                param.put("#errorReason#", NoticeUtil.truncateStringByByteLength(dirtyReason, 100));
            } else {
                bodyContent = InterProviderFactory.getProvider()
                        .getLocText("FDL_DataDev_Dirty_Data_Notify_Content",
                                new String[]{workName});
            }
            NoticeContent content = NoticeContent.Builder.aNoticeContent()
                    .withSubject(subject)
                    .withContent(bodyContent)
                    .withTemplateCode(notice.getNoticeConfig().isNotifyDirtyDataInDetail()
                            ? DIRTY_DATA_SMS_TEMPLATE_ID_DETAIL
                            : DIRTY_DATA_SMS_TEMPLATE_ID)
                    .withParam(param)
                    .withSuffix(suffix)
                    .build();
            NoticeUtil.notice(notice, content, workId + "_" + DIRTY_DATA_ERROR_SUFFIX);
        }
    }

    /**
     * Merges the dirty messages of all sync infos, keyed by error type and summing the counts of
     * duplicate types. LinkedHashMap keeps the order in which types are first seen, so the
     * earliest types are the ones shown. Example: messages A:2, B:1, A:3 give A=5, B=1, which
     * become two pieces joined by "&".
     */
    private static String getDirtyReason(List<StatisticSyncInfo> syncInfoList) {
        LinkedHashMap<DirtyDataErrorType, Integer> reasonCount = syncInfoList.stream()
                .map(StatisticSyncInfo::getDirtyMessages)
                .flatMap(Collection::stream)
                .collect(Collectors.toMap(
                        dirtyData -> DirtyDataErrorType.valueOf(dirtyData.getErrorType()),
                        DirtyDataMessageCount::getCount,
                        Integer::sum,
                        LinkedHashMap::new));

        String reasonString = reasonCount.entrySet().stream()
                .limit(ERROR_REASON_LIMIT)
                .map(entry -> String.format("「%s-%s」",
                        InterProviderFactory.getProvider().getLocText(entry.getKey().getTypeKey()),
                        InterProviderFactory.getProvider().getLocText("FDL_DataDev_Dirty_Data_Reason_Piece", new String[]{String.valueOf(entry.getValue())})))
                .collect(Collectors.joining("&"));

        // With four types, reasonString holds the first three and is wrapped in the "etc."
        // template. With three or fewer it is returned as is, and an empty list yields an empty
        // string.
        return reasonCount.size() > ERROR_REASON_LIMIT
                ? InterProviderFactory.getProvider().getLocText("FDL_DataDev_Dirty_Data_Reason_Etc", new String[]{reasonString})
                : reasonString;
    }
}
