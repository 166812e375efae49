/*
 * Turns a NoticeEntity into channel-specific MessageNotice objects and sends them. getNoticeList
 * asks each NoticeChannel to build notices, and sendNotice dispatches each one by concrete class
 * to its send method. The three-argument notice adds a per-id rate limit backed by
 * NoticeLimitConfig and NoticeTimeRecordCache. Robot channels get their content cut to a UTF-8
 * byte budget by truncateStringByByteLength before the suffix is appended.
 */
package com.fr.dp.notice;

import com.fr.dp.notice.channels.NoticeChannel;
import com.fr.dp.notice.config.NoticeLimitConfig;
import com.fr.dp.notice.config.NoticeTimeRecordCache;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NoticeUtil {

    /**
     * Byte limits, counted in UTF-8, for the content part of robot messages; the suffix appended
     * afterwards is not counted against them.
     */
    public static final int WECHAT_ROBOT_MESSAGE_MAX_LENGTH = 1800;
    public static final int DING_ROBOT_MESSAGE_MAX_LENGTH = 3800;
    public static final int FEISHU_ROBOT_MESSAGE_MAX_LENGTH = 4800;

    /**
     * 通过告警对象组装各渠道的发送信息
     *
     * @param notice 通知对象
     * @param noticeContent 发送内容
     * @return List<MessageNotice> 组装后的各渠道的发送信息
     */
    public static List<MessageNotice> getNoticeList(NoticeEntity notice, NoticeContent noticeContent) {
        List<MessageNotice> messageNotices = new ArrayList<MessageNotice>();
        List<NoticeChannel> noticeChannels = notice.getNoticeChannels();
        noticeChannels.forEach(noticeChannel -> messageNotices.addAll(noticeChannel.buildNotice(notice, noticeContent)));
        return messageNotices;
    }

    /**
     * 提供一个通用的方法模板，方便创建并发送消息通知
     *
     * @param notice 告警对象
     * @param noticeContent 发送内容
     */
    public static void notice(NoticeEntity notice, NoticeContent noticeContent) {
        List<MessageNotice> noticeList = getNoticeList(notice, noticeContent);
        sendNotice(noticeList, noticeContent);
    }

    /**
     * 提供一个通用的方法模板，方便创建并发送消息通知，支持限流
     *
     * @param notice 告警对象
     * @param noticeContent 发送内容
     * @param noticeId 每条消息分配一个id
     */
    public static void notice(NoticeEntity notice, NoticeContent noticeContent, String noticeId) {
        // Notices are built before the limit check, so channel building still runs even when the
        // send is then skipped.
        List<MessageNotice> noticeList = getNoticeList(notice, noticeContent);
        NoticeLimitConfig config =NoticeLimitConfig.getInstance();
        if (config.getCheckOpened()){
            long currentTime = System.currentTimeMillis();
            long lastSendTime = NoticeTimeRecordCache.INSTANCE.getOrDefault(noticeId);
            long interval = config.getInterval();
            // The interval is in seconds and the stored times are in milliseconds. With an
            // interval of 60 and a last send 30000 ms ago, 30000 < 60000, so the message is
            // dropped with only an error log.
            if (currentTime - lastSendTime < interval * 1000L) {
                FineLoggerFactory.getLogger().error("Message sending failed, sending frequency exceeds the limit.");
                return;
            } else {
                sendNotice(noticeList, noticeContent);
                // The time is recorded after sendNotice returns, and sendNotice swallows
                // per-channel failures, so a failed send still starts a new interval.
                NoticeTimeRecordCache.INSTANCE.put(noticeId, currentTime);
            }
        } else {
            sendNotice(noticeList, noticeContent);
        }
    }

    /**
     * Each notice is sent inside its own try, so one channel's exception is logged and the loop
     * moves on to the rest; nothing is rethrown to the caller.
     */
    public static void sendNotice(List<MessageNotice> noticeList, NoticeContent noticeContent){
        for (MessageNotice messageNotice : noticeList) {
            try {
                if (messageNotice instanceof EmailNotice) {
                    EmailNotice emailNotice = (EmailNotice) messageNotice;
                    emailNotice.send();
                }

                if (messageNotice instanceof SMSMessageNotice) {
                    SMSMessageNotice smsMessageNotice = (SMSMessageNotice) messageNotice;
                    // SMS is sent by template: it takes the template code plus the content's JSON
                    // parameters flattened to strings, not the content text.
                    smsMessageNotice.send(noticeContent.getTemplateCode(),  jsonToMap(noticeContent.getParam()));
                }

                String content = noticeContent.getContent();

                if (messageNotice instanceof PlatformMessageNotice) {
                    PlatformMessageNotice platformMessageNotice = (PlatformMessageNotice) messageNotice;
                    // Platform messages receive the full content with no length limit and no
                    // suffix.
                    platformMessageNotice.send(noticeContent.getSubject(), content);
                }

                if (messageNotice instanceof WeChatRobotNotice) {
                    // Truncation reads getContent again instead of the shared content variable, so
                    // each robot branch starts from the untruncated text.
                    content = truncateStringByByteLength(noticeContent.getContent(), WECHAT_ROBOT_MESSAGE_MAX_LENGTH) + noticeContent.getSuffix();
                    WeChatRobotNotice weChatRobotNotice = (WeChatRobotNotice) messageNotice;
                    weChatRobotNotice.send(content);
                }

                if (messageNotice instanceof DingTalkRobotNotice) {
                    content = truncateStringByByteLength(noticeContent.getContent(), DING_ROBOT_MESSAGE_MAX_LENGTH) + noticeContent.getSuffix();
                    DingTalkRobotNotice dingTalkRobotNotice = (DingTalkRobotNotice) messageNotice;
                    dingTalkRobotNotice.send(noticeContent.getSubject(), content);
                }

                if (messageNotice instanceof FeishuRobotNotice) {
                    content = truncateStringByByteLength(noticeContent.getContent(), FEISHU_ROBOT_MESSAGE_MAX_LENGTH) + noticeContent.getSuffix();
                    FeishuRobotNotice feishuRobotNotice = (FeishuRobotNotice) messageNotice;
                    feishuRobotNotice.send(noticeContent.getSubject(), content);
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Copies each top-level key of the JSON object into a string map, reading each value through
     * getString.
     */
    private static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();

        Iterator<String> keys = json.getMap().keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = json.getString(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * 按字节长度截取字符串，避免出现乱码。
     *
     * @param str       原始字符串
     * @param maxBytes  最大字节长度
     * @return 截取后的字符串，可能少于最大字节长度以确保字符编码完整
     */
    public static String truncateStringByByteLength(String str, int maxBytes) {
        // Null, empty text or a non-positive limit all yield an empty string rather than an
        // exception.
        if (str == null || str.isEmpty() || maxBytes <= 0) {
            return "";
        }

        byte[] strBytes = str.getBytes(StandardCharsets.UTF_8);
        if (strBytes.length <= maxBytes) {
            return str;
        }

        // 从最大字节长度往回找，直到截取点落在字符边界
        int endIndex = maxBytes;
        // Bytes of the form 10xxxxxx continue a multi-byte character, so stepping back over them
        // lands on a lead byte. For "a中" (61 E4 B8 AD) and maxBytes 2, index 2 is B8, index 1 is
        // E4, and the cut at 1 yields "a". Indexing at maxBytes is in range because the array is
        // longer than maxBytes at this point.
        while (endIndex > 0 && (strBytes[endIndex] & 0xC0) == 0x80) {
            endIndex--;
        }
        String truncatedStr = new String(strBytes, 0, endIndex, StandardCharsets.UTF_8);

        // 末尾字符是高位代理时去掉最后一个字符，以免留下被截断的残缺字符
        if (truncatedStr.length() > 0 && Character.isHighSurrogate(truncatedStr.charAt(truncatedStr.length() - 1))) {
            truncatedStr = truncatedStr.substring(0, truncatedStr.length() - 1);
        }

        return truncatedStr;
    }
}
