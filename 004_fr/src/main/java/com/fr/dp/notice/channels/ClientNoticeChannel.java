/*
 * Turns each configured client entry into one robot webhook notice, choosing DingTalk, WeChat or
 * Feishu by the entry's client type and always using the "text" message form. The entity and
 * notice content passed to buildNotice are not read here; only the clients list set during
 * configuration decides what is built.
 */
package com.fr.dp.notice.channels;

import com.fr.dp.notice.ClientType;
import com.fr.dp.notice.DingTalkRobotNotice;
import com.fr.dp.notice.FeishuRobotNotice;
import com.fr.dp.notice.MessageNotice;
import com.fr.dp.notice.NoticeContent;
import com.fr.dp.notice.NoticeEntity;
import com.fr.dp.notice.WeChatRobotNotice;
import com.fr.dp.notice.config.ClientInfo;

import java.util.ArrayList;
import java.util.List;

public class ClientNoticeChannel implements NoticeChannel {
    public static final String TYPE = "client";
    private String type;
    private List<ClientInfo> clients;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public List<MessageNotice> buildNotice(NoticeEntity entity, NoticeContent noticeContent) {
        List<MessageNotice> list = new ArrayList<>();

        // An entry whose type matches none of the three constants adds nothing, and each matching
        // entry yields its own notice, so two DingTalk entries with the same URL give two notices.
        for (ClientInfo clientInfo : getClients()) {
            if (ClientType.DingTalk.equals(clientInfo.getClientType())) {
                DingTalkRobotNotice dingTalkRobotNotice = new DingTalkRobotNotice(clientInfo.getWebhookUrl(), "text");
                list.add(dingTalkRobotNotice);
            }
            if (ClientType.WeChat.equals(clientInfo.getClientType())) {
                WeChatRobotNotice weChatRobotNotice = new WeChatRobotNotice(clientInfo.getWebhookUrl(), "text");
                list.add(weChatRobotNotice);
            }
            if (ClientType.Feishu.equals(clientInfo.getClientType())) {
                FeishuRobotNotice feishuRobotNotice = new FeishuRobotNotice(clientInfo.getWebhookUrl(), "text");
                list.add(feishuRobotNotice);
            }
        }

        return list;
    }


    /**
     * Receives the "type" property that the interface's visible type id leaves in the JSON;
     * getType still returns the constant regardless of what is stored.
     */
    public void setType(String type) {
        this.type = type;
    }

    public List<ClientInfo> getClients() {
        return clients;
    }

    public void setClients(List<ClientInfo> clients) {
        this.clients = clients;
    }

}
