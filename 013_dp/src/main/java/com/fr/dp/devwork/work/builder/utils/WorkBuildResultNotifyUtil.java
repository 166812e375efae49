/*
 * Sends a failure notice for a work build whose id carries a version. The id is split into work id
 * and version to load the stored notice settings. Nothing is sent if no settings exist or
 * notification is switched off. Otherwise a subject, a localized body and a JSON parameter map for
 * the SMS template are built from the run's start time, the current time and the given error log,
 * then handed to NoticeUtil. The config's detail flag picks the body template, the suffix and the
 * SMS template code together.
 */
package com.fr.dp.devwork.work.builder.utils;

import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.devwork.instance.application.services.WorkExecRecordServiceHolder;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.work.domain.dataobject.NoticeDOv2;
import com.fr.dp.devwork.work.domain.entities.NoticeDevWorkEntity;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevNoticeDAOv2;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.notice.NoticeContent;
import com.fr.dp.notice.NoticeUtil;
import com.fr.dp.util.TimeUtil;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

/**
 * @Description: 作业构建结果通知工具类
 **/
public class WorkBuildResultNotifyUtil {

    public static void noticeWorkFailed(String workId,
                                        String workName,
                                        String executeId,
                                        String errorLog) {
        DataDevNoticeDAOv2 noticeDAOv2 = DAOFactoryManager.getDAO(DataDevNoticeDAOv2.class);

        // The pair's key and value are used, in that order, as the two lookup arguments of the
        // notice DAO.
        Pair<String, String> workIdWithVersion = WorkVersionUtil.splitWorkVersion(workId);
        NoticeDOv2 noticeDOv2 = noticeDAOv2.get(workIdWithVersion.getKey(), workIdWithVersion.getValue());
        if (noticeDOv2 == null) {
            return;
        }

        NoticeDevWorkEntity notice = noticeDOv2.getNotice();
        // A missing entity and a disabled notice are treated the same way: the method returns
        // without sending.
        if (notice == null || !notice.isNotification()) {
            return;
        }

        String subject = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Notify_Fail_Subject",
                new String[]{workName});

        WorkExecRecordEntity executeRecordEntity = WorkExecRecordServiceHolder.getInstance().get(executeId);
        // A missing execution record does not stop the notice here; the start time just becomes an
        // empty string in both the body and the parameters.
        String startTime = executeRecordEntity == null ? "" : TimeUtil.format(executeRecordEntity.getStartTime());
        // The finish time is the moment the notice is built, not a time stored on the execution
        // record.
        String finishTime = TimeUtil.format(System.currentTimeMillis());
        String suffix = "";
        JSONObject param = JSONObject.create()
                .put("#etltask#", workName)
                .put("#begintime#", startTime)
                .put("#endtime#", finishTime);
        String bodyContent;
        // In the detail branch errorLog must not be null, because replaceAll is called on it
        // below.
        if (notice.getNoticeConfig().isNotifyInDetail()) {
            bodyContent = InterProviderFactory.getProvider()
                    .getLocText("FDL_DataDev_Notify_Fail_Detail_Content_Template",
                            new String[]{workName, startTime, finishTime, errorLog});
            suffix = WorkResultNotifyConstants.WORK_FAIL_SUFFIX;
            // Full-width brackets become ASCII brackets only in the SMS parameter, which is then
            // cut to 100 bytes. The body text keeps the original, untruncated errorLog.
            String errorLogs = errorLog
                    .replaceAll("【", "[")
                    .replaceAll("】", "]");
            param.put("#errormessage#", NoticeUtil.truncateStringByByteLength(errorLogs, 100));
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
        // Unlike WorkExecResultNotifyUtil, no key argument is passed, and the notice is first
        // wrapped through NoticeDevWorkEntity.of.
        NoticeUtil.notice(NoticeDevWorkEntity.of(notice), content);
    }
}
