/*
 * Migrates every pipeline's notification settings into the newer bean-based format and stores the
 * result as a "PipelineConfigV1" entity. updateNotify collects the keys of all "PipelineTaskV1"
 * entities and, for each one, reads the matching old "PipelineConfig" entity. It passes that
 * entity's JSON through updateNotifyJson, which calls createNotifyPipelineConfig and
 * createNoticeChannels to turn the old notifyConfig map into a NotifyPipelineConfig. The result
 * overwrites the existing "PipelineConfigV1" entity for that key, or a new one is created. A
 * failure for one id is logged and the loop moves on to the next.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.conf.bean.NotifyContent;
import com.fr.dp.conf.bean.NotifyPipelineConfig;
import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.entity.DPDecisionUserGroupEntity;
import com.fr.dp.log.DPLogger;
import com.fr.dp.notice.channels.EmailNoticeChannel;
import com.fr.dp.notice.channels.NoticeChannel;
import com.fr.dp.notice.channels.PlatformNoticeChannel;
import com.fr.dp.notice.channels.SMSNoticeChannel;
import com.fr.dp.upgrade.deprecate.v2.NotifyTypes;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * @description: 通知管理bean替换后，需要手动将通知信息修改为新格式
 */
@Component
public class PipelineAdaptorActionV23 extends AbstractPipelineAdaptorAction {

    /**
     * The upgrade runs the same way whatever sourceVersion is, and dataMap is not read.
     */
    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        updateNotify();
    }

    private void updateNotify() {
        DPLogger.getLogger().info("update pipeline notify start");
        // task 中的id集合
        List<String> idList = findOnPersist(dao -> dao.getAll("PipelineTaskV1")).stream().map(FineDPPipelinePersistEntity::getKey).collect(Collectors.toList());
        // 加了新通知后的配置中的配置
        Map<String, FineDPPipelinePersistEntity> pipelineConfigV1Map = findOnPersist(dao -> dao.getAll("PipelineConfigV1")).stream().collect(Collectors.toMap(FineDPPipelinePersistEntity::getKey, Function.identity()));
        // Old-format configs keyed by pipeline id are the input of the conversion, while the V1
        // map above supplies existing rows to overwrite; Collectors.toMap throws
        // IllegalStateException on a duplicate key, and since this is outside the loop's try, that
        // would stop the whole action.
        Map<String, FineDPPipelinePersistEntity> pipelineConfigMap = findOnPersist(dao -> dao.getAll("PipelineConfig")).stream().collect(Collectors.toMap(FineDPPipelinePersistEntity::getKey, Function.identity()));
        // Only ids that have a task entity are migrated; a "PipelineConfig" entry with no matching
        // task is never read.
        for (String id : idList) {
            FineDPPipelinePersistEntity entity = pipelineConfigMap.get(id);
            if (entity == null) {
                // 对应的旧配置不存在时记录错误并跳过
                DPLogger.getLogger().error(String.format("update pipeline notify error, id: %s, pipeline config is null", id));
                continue;
            }
            try {
                // A malformed config fails here, for example when controlConfig is absent or not a
                // map, and is logged by the catch below without stopping later ids.
                String notifyJson = updateNotifyJson(entity.getValue());
                FineDPPipelinePersistEntity pipelinePersistEntity = pipelineConfigV1Map.get(id);
                if (pipelinePersistEntity == null) {
                    // No V1 row exists yet, so one is built with a random UUID, the pipeline id as
                    // key and the converted JSON, typed as PipelineConfigEntity under
                    // "PipelineConfigV1".
                    pipelinePersistEntity = new FineDPPipelinePersistEntity(UUID.randomUUID().toString(), id, notifyJson, PipelineConfigEntity.class, "PipelineConfigV1");
                } else {
                    pipelinePersistEntity.setValue(notifyJson);
                }
                // An effectively final copy is needed because the lambda below cannot capture the
                // reassigned variable.
                FineDPPipelinePersistEntity finalPipelinePersistEntity = pipelinePersistEntity;
                optionPersist(LambdaWrapper.rethrowConsumer(dao -> dao.addOrUpdate(finalPipelinePersistEntity)));
            } catch (Exception e) {
                DPLogger.getLogger().error(String.format("update pipeline notify error, id: %s, config: %s", entity.getKey(), entity.getValue()), e);
            }
        }
        DPLogger.getLogger().info("update pipeline notify end");
    }

    /**
     * Builds a fresh JSON holding only id, sourceConfig, targetConfig and controlConfig; any other
     * top-level key of the old config is dropped.
     */
    private String updateNotifyJson(String s) {
        Configuration config = Configuration.from(s);
        Configuration result = Configuration.newDefault();
        result.set("id", config.getString("id"));
        result.set("sourceConfig", config.get("sourceConfig"));
        result.set("targetConfig", config.get("targetConfig"));
        // Inside controlConfig only errorQueueConfig, retry and the converted notifyConfig are
        // carried over.
        Map<String, Object> controlConfigBean = new HashMap<>();
        Map<String, Object> controlConfig = (Map<String, Object>) config.get("controlConfig");
        controlConfigBean.put("errorQueueConfig", controlConfig.get("errorQueueConfig"));
        controlConfigBean.put("retry", controlConfig.get("retry"));
        Map<String, Object> notifyConfigMap = (Map<String, Object>) controlConfig.get("notifyConfig");
        NotifyPipelineConfig notifyPipelineConfig = createNotifyPipelineConfig(notifyConfigMap);
        controlConfigBean.put("notifyConfig", notifyPipelineConfig);
        result.set("controlConfig", controlConfigBean);
        return result.toString();
    }

    /**
     * notifyContent and notifyTypes are turned into typed beans by serializing the raw map value
     * to JSON and parsing it back; the user group is always attached, even when it ends up with no
     * users.
     */
    private NotifyPipelineConfig createNotifyPipelineConfig(Map<String, Object> notifyConfigMap) {
        NotifyPipelineConfig notifyPipelineConfig = new NotifyPipelineConfig();
        NotifyContent notifyContent = JsonUtil.parseToObject(JsonUtil.toJsonString(notifyConfigMap.get("notifyContent")), NotifyContent.class);
        DPDecisionUserGroupEntity userGroup = new DPDecisionUserGroupEntity();

        notifyPipelineConfig.setNotifyContent(notifyContent);
        // A missing notifyOnError becomes false; a present non-Boolean value would throw
        // ClassCastException, which is caught in updateNotify.
        notifyPipelineConfig.setNotification((Boolean) notifyConfigMap.getOrDefault("notifyOnError", false));
        NotifyTypes notifyTypes = JsonUtil.parseToObject(JsonUtil.toJsonString(notifyConfigMap.get("notifyTypes")), NotifyTypes.class);
        // Without notifyTypes no channel list is set on the config.
        if (notifyTypes != null) {
            List<NoticeChannel> noticeChannels = createNoticeChannels(notifyTypes, userGroup);
            notifyPipelineConfig.setNoticeChannels(noticeChannels);
        }
        notifyPipelineConfig.setUserGroup(userGroup);

        return notifyPipelineConfig;
    }

    /**
     * Channels are added in the fixed order email, platform, SMS, and only for the types whose
     * isEnable() is true.
     */
    private List<NoticeChannel> createNoticeChannels(NotifyTypes notifyTypes, DPDecisionUserGroupEntity userGroup) {
        List<NoticeChannel> noticeChannels = new ArrayList<>();
        if (notifyTypes.getEmail().isEnable()) {
            EmailNoticeChannel emailNoticeChannel = createEmailNoticeChannel(notifyTypes.getEmail());
            noticeChannels.add(emailNoticeChannel);
        }
        if (notifyTypes.getPlatform().isEnable()) {
            // Platform recipients are stored on the shared user group passed in, not on the
            // channel itself.
            userGroup.setUsers(notifyTypes.getPlatform().getUserNames());
            PlatformNoticeChannel platformNoticeChannel = new PlatformNoticeChannel();
            noticeChannels.add(platformNoticeChannel);
        }
        if (notifyTypes.getSmsMessage().isEnable()) {
            SMSNoticeChannel smsNoticeChannel = createSMSNoticeChannel(notifyTypes.getSmsMessage());
            noticeChannels.add(smsNoticeChannel);
        }
        return noticeChannels;
    }

    private EmailNoticeChannel createEmailNoticeChannel(NotifyTypes.EmailNotifyConfig email) {
        EmailNoticeChannel emailNoticeChannel = new EmailNoticeChannel();
        // Email goes to the custom addresses only, because sending to the user group is switched
        // off.
        emailNoticeChannel.setEmailNotify(true);
        emailNoticeChannel.setToUserGroup(false);
        emailNoticeChannel.setEmailReceiver(email.getCustomEmails());
        return emailNoticeChannel;
    }

    private SMSNoticeChannel createSMSNoticeChannel(NotifyTypes.SMSMessageNotifyConfig smsMessage) {
        SMSNoticeChannel smsNoticeChannel = new SMSNoticeChannel();
        // As with email, SMS targets only the custom phone numbers and not the user group.
        smsNoticeChannel.setSmsNotify(true);
        smsNoticeChannel.setToUserGroup(false);
        smsNoticeChannel.setSmsReceiver(smsMessage.getCustomPhoneNumbers());
        return smsNoticeChannel;
    }

    @Override
    public DPVersion getVersion() {
        return DPVersion.V23;
    }
}
