/*
 * Sends every message entity of a message component through the sender that entity builds, with an
 * optional per-component limit on how often sends may happen. doExecute rebuilds the map from type
 * keys to localized labels, then, when the limit check is on, compares the current time with the
 * last send time recorded for the component id and either throws or sends and records the new
 * time. send tries every entity even after a failure and collects one result line per entity. If
 * any entity failed, it throws once with all the lines. The send time is stored only when send
 * returns without throwing.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.domain.entities.MessageComponent;
import com.fr.dp.component.domain.entities.entity.MessageEntity;
import com.fr.dp.exception.ExecutorErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.notice.config.NoticeLimitConfig;
import com.fr.dp.notice.config.NoticeTimeRecordCache;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageExecutor extends AbstractJobExecutor<MessageComponent> {
    /**
     * Maps an entity's type key to a localized label used at the start of each result line; a type
     * missing from the map is formatted as "null".
     */
    private Map<String, String> messageTypeMap;

    public MessageExecutor() {
        init();
    }

    @Override
    protected void doExecute(Configuration jobConf, MessageComponent component, JobContext context) {
        // Rebuilds the map on every run, replacing the one the constructor built, so labels come
        // from the locale provider as it answers at execution time.
        init();
        final NoticeLimitConfig config = NoticeLimitConfig.getInstance();
        if (config.getCheckOpened()) {
            long currentTime = System.currentTimeMillis();
            // The last send time is kept per component id, so each component is throttled on its
            // own.
            long lastSendTime = NoticeTimeRecordCache.INSTANCE.getOrDefault(component.getId());
            long interval = config.getInterval();
            // interval is configured in seconds
            if ((currentTime - lastSendTime) < interval * 1000L) {
                DPLogger.getLogger().error("Message sending failed, sending frequency has reached the limit !");
                // Example: with an interval of 60 and a last send 45 000 ms ago, 45 000 < 60 000,
                // so the run fails and the localized message carries "60".
                throw FineDPException.asException(ExecutorErrorCode.EXECUTE_ERROR,
                        InterProviderFactory.getProvider().getLocText("FDL_DataDev_Message_Notify_Message_Sending_Frequency_Limit_ERROR", new String[]{String.valueOf(interval)}));
            }
            send(component);
            // Reached only if send did not throw, so a failed send leaves the old time in place
            // and does not start a new waiting period.
            NoticeTimeRecordCache.INSTANCE.put(component.getId(), currentTime);
        } else {
            // With the check off, nothing is recorded, so turning the check on later compares
            // against whatever time was last stored.
            send(component);
        }
    }

    private void init() {
        messageTypeMap = new HashMap<>();
        messageTypeMap.put("email", InterProviderFactory.getProvider().getLocText("FDL_DataDev_Message_Notify_Email"));
        messageTypeMap.put("smsMessage", InterProviderFactory.getProvider().getLocText("FDL_DataDev_Message_Notify_Sms"));
        messageTypeMap.put("WechatRobot", InterProviderFactory.getProvider().getLocText("FDL_DataDev_Message_Notify_WechatRobot"));
        messageTypeMap.put("WechatApplication", InterProviderFactory.getProvider().getLocText("FDL_DataDev_Message_Notify_WechatApplication"));
        messageTypeMap.put("DingTalkRobot", InterProviderFactory.getProvider().getLocText("FDL_DataDev_Message_Notify_DingTalkRobot"));
        messageTypeMap.put("DingTalkApplication", InterProviderFactory.getProvider().getLocText("FDL_DataDev_Message_Notify_DingTalkApplication"));
        messageTypeMap.put("FeishuRobot", InterProviderFactory.getProvider().getLocText("FDL_DataDev_Message_Notify_FeishuRobot"));
        messageTypeMap.put("FeishuApplication", InterProviderFactory.getProvider().getLocText("FDL_DataDev_Message_Notify_FeishuApplication"));
    }

    private void send(MessageComponent component){
        // Becomes true on the first failure and decides whether the method throws after the loop.
        boolean mark = false;
        List<String> errorLogs = new ArrayList<>();
        StringBuilder errorLog = new StringBuilder();
        // Failures do not stop the loop; every entity gets one attempt and one line, in list
        // order.
        for (MessageEntity messageEntity : component.getMessageEntities()) {
            try {
                messageEntity.buildSender().sendMessage();
                errorLogs.add(String.format("[%s] - %s \n", messageTypeMap.get(messageEntity.getType()), InterProviderFactory.getProvider().getLocText("FDL_DataDev_Message_Notify_Success")));
            } catch (Throwable throwable) {
                mark = true;
                FineLoggerFactory.getLogger().error(String.format("%s Message Notify execute failed ! Please check!", messageEntity.getType()), throwable);
                errorLogs.add(String.format("[%s] - %s - %s \n", messageTypeMap.get(messageEntity.getType()), InterProviderFactory.getProvider().getLocText("FDL_DataDev_Message_Notify_Failed_ERROR"), throwable.getMessage()));
            }
        }
        // When all sends succeed, the collected success lines are dropped and nothing is thrown;
        // an empty entity list also returns quietly.
        if (mark) {
            // Success lines are joined in as well, so the exception message reports every entity's
            // outcome, not only the failures.
            errorLogs.forEach(errorLog::append);
            throw FineDPException.asException(ExecutorErrorCode.EXECUTE_ERROR, errorLog.toString());
        }
    }

    public String name() {
        return "MessageNotify";
    }

    public String preferPool() {
        return "FlowJobPool";
    }

    @Override
    protected Class<MessageComponent> componentClass() {
        return MessageComponent.class;
    }
}
