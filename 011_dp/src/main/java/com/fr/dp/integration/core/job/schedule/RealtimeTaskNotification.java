/*
 * Sends task notifications built from the setting.notice section, which the constructor reads once
 * into one shared recipient entity. That entity holds the notify flag, detail config, user group
 * and channels, and the constructor also prepares a localized error-stop message. notifyError
 * sends that prepared message only when notifications are enabled. notifyDdl sends one localized
 * message per DDL result, and here it is gated only by the separate ddl flag.
 */
package com.fr.dp.integration.core.job.schedule;

import com.fr.dp.entity.DPDecisionUserGroupEntity;
import com.fr.dp.integration.core.ddl.DDLResult;
import com.fr.dp.integration.core.job.RealtimeTaskContext;
import com.fr.dp.notice.NoticeContent;
import com.fr.dp.notice.NoticeEntity;
import com.fr.dp.notice.NoticeUtil;
import com.fr.dp.notice.channels.NoticeChannel;
import com.fr.dp.notice.config.NoticeConfig;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;
import com.fr.third.alibaba.fastjson.JSONObject;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RealtimeTaskNotification {
	private final RealtimeTaskContext taskContext;
	/**
	 * Template codes passed to the notice builder with each message; their meaning is defined
	 * outside this class.
	 */
	private static final String ERROR_NOTIFY_ID = "1089";
	private static final String DDL_NOTIFY_ID = "1140";
	/**
	 * Joined with the pipeline task id to form the key passed with the error notice.
	 */
	private static final String DIRTY_DATA_ERROR_SUFFIX = "pipelineDirtyDataError";
	private NoticeEntity noticeEntity;
	private NoticeContent noticeContent;
	private boolean noticeDdl;

	public RealtimeTaskNotification(RealtimeTaskContext taskContext, Configuration configuration) {
		this.taskContext = taskContext;
		Configuration notice = configuration.getConfiguration("setting.notice");
		// The userGroup value is read as a JSON object and converted to the user group entity.
		noticeEntity = NoticeEntity.Builder.aNoticeEntity()
				//是否通知
				.withNotification(notice.getBool("notification", false))
				//通知配置
				.withNoticeConfig(buildNoticeConfig(notice))
				//通知用户组
				.withUserGroup(
						notice.get("userGroup", JSONObject.class)
								.toJavaObject(DPDecisionUserGroupEntity.class))
				//通知渠道
				.withNoticeChannels(buildNoticeChannels(notice))
				.build();
		// Subject and body are localized with the task name; the #jobname# parameter fills the
		// template.
		String subject = InterProviderFactory.getProvider().getLocText("Dec-FDL_Pipeline_Error_Stop_Title", taskContext.getPipelineTaskName());
		String bodyContent = InterProviderFactory.getProvider().getLocText("Dec-FDL_Pipeline_Error_Stop_Content", taskContext.getPipelineTaskName());
		com.fr.json.JSONObject param = com.fr.json.JSONObject.create().put("#jobname#", taskContext.getPipelineTaskName());
		noticeContent = NoticeContent.Builder.aNoticeContent()
				.withSubject(subject)
				.withContent(bodyContent)
				.withTemplateCode(ERROR_NOTIFY_ID)
				.withParam(param)
				.build();
		// DDL notifications are off unless the ddl flag is set.
		noticeDdl = notice.getBool("ddl", false);
	}

	protected void notifyError() {
		if (noticeEntity.isNotification()) {
			// Unlike DDL notices, the error notice is sent with a task-specific key.
			NoticeUtil.notice(noticeEntity, noticeContent, taskContext.getPipelineTaskId() + "_" + DIRTY_DATA_ERROR_SUFFIX);
		}
	}

	protected void notifyDdl(final List<DDLResult> ddlResultList) {
		ddlResultList.forEach(this::notifyDdl);
	}

	private void notifyDdl(final DDLResult ddlResult) {
		final String taskName = taskContext.getPipelineTaskName();
		final String tableName = ddlResult.getSourceTableFullName();
		final String changedNotify = ddlResult.changedNotify();
		final String resultNotify = ddlResult.resultNotify();
		if (noticeDdl) {
			String subject = InterProviderFactory.getProvider().getLocText("FDL_PieplineInte_Change_Notify_Subject");
			String bodyContent = InterProviderFactory.getProvider().getLocText("FDL_PieplineInte_Change_Notify", taskName, tableName, changedNotify, resultNotify);
			// The four placeholders carry task name, table name, change description and apply
			// result into the template.
			com.fr.json.JSONObject param = com.fr.json.JSONObject
					.create()
					.put("#taskname#", taskName)
					.put("#tablename#", tableName)
					.put("#changetype#", changedNotify)
					.put("#applyresult#", resultNotify);
			NoticeContent content = NoticeContent.Builder.aNoticeContent()
					.withSubject(subject)
					.withContent(bodyContent)
					.withTemplateCode(DDL_NOTIFY_ID)
					.withParam(param)
					.build();
			NoticeUtil.notice(noticeEntity, content);
		}
	}


	private NoticeConfig buildNoticeConfig(Configuration notice) {
		NoticeConfig noticeConfig = new NoticeConfig();
		// The notification flag is read again here, so the entity and its config hold the same
		// value.
		noticeConfig.setNotify(notice.getBool("notification", false));
		noticeConfig.setNotifyInDetail(notice.getBool("notifyInDetail", false));
		return noticeConfig;
	}

	/**
	 * 构建通知渠道
	 *
	 * @param notice 参数
	 * @return 通知渠道
	 */
	@SuppressWarnings("unchecked")
	private List<NoticeChannel> buildNoticeChannels(Configuration notice) {
		List<NoticeChannel> noticeChannels = new ArrayList<>();
		ObjectMapper objectMapper = new ObjectMapper();

		// Each list element must be a Map; Jackson converts it to a NoticeChannel. An absent list
		// yields no channels.
		List<Object> configList = notice.getList("noticeChannels");
		if (configList != null) {
			for (Object config : configList) {
				Map<String, Object> configMap = (Map<String, Object>) config;
				NoticeChannel noticeChannel = objectMapper.convertValue(configMap, NoticeChannel.class);
				noticeChannels.add(noticeChannel);
			}
		}
		return noticeChannels;
	}


}
